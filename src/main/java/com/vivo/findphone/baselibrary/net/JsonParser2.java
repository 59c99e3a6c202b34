/*
 * Base type for parsers that turn a JSON string into an object.
 */
package com.vivo.findphone.baselibrary.net;

import org.json.JSONException;

public abstract class JsonParser2 {
    public abstract Object parseJson(String json) throws JSONException;
}
