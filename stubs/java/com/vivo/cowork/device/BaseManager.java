// Stands in for the cowork SDK's (com.vivo.cowork) base of the managers that the SDK clients give out.
package com.vivo.cowork.device;

public abstract class BaseManager {
}
