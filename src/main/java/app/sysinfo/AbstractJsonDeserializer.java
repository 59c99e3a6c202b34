/*
 * Gson deserializer that parses with its own plain Gson, then passes the result to the subclass
 * hook postProcess, logging and swallowing any exception the hook throws.
 */
package app.sysinfo;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.vivo.tipshelper.util.common.SLog;

import java.lang.reflect.Type;

public abstract class AbstractJsonDeserializer implements JsonDeserializer<Object> {

    public static final Gson gson = new Gson();

    @Override
    public Object deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
            {
        // This Gson has no adapters registered, so parsing never re-enters this deserializer, and
        // adapters on the outer Gson are not applied here.
        Object target = gson.fromJson(json, typeOfT);
        try {
            postProcess(target);
        } catch (Exception e) {
            SLog.e("AbstractJsonDeserialize", "deserialize:", e);
        }
        return target;
    }

    public abstract void postProcess(Object target);
}
