// Stands in for the cowork SDK's (com.vivo.cowork) description of the use of a connection to a nearby device (no members are read).
package com.vivo.cowork.bean.use;

public class CoworkConnUseInfo {
}
