// Stands in for the cowork SDK's (com.vivo.cowork) description of the bind state of a nearby device (no members are read).
package com.vivo.cowork.bean.bind;

public class CoworkBindInfo {
}
