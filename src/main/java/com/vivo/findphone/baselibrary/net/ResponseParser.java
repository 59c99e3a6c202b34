/*
 * Base type that turns a reply string into a BaseData of a given class.
 */
package com.vivo.findphone.baselibrary.net;

public abstract class ResponseParser {
    public abstract BaseData parseData(String json, Class clazz);
}
