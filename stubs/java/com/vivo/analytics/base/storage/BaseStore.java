// Stands in for the analytics SDK's BaseStore: keeps a subclass's @StoreField fields (strings,
// booleans, ints, longs) in the app's shared preferences named by @StoreName and the app id;
// save() writes them, auto-load reads them back.
package com.vivo.analytics.base.storage;

import android.content.Context;
import android.content.SharedPreferences;

import java.lang.reflect.Field;

public class BaseStore {
    private final SharedPreferences prefs;

    public BaseStore(Context context, String appId, String suffix, int version) {
        StoreName name = getClass().getAnnotation(StoreName.class);
        String base = name == null ? getClass().getSimpleName() : name.value();
        prefs = context.getSharedPreferences(base + "_" + appId + suffix + "_v" + version, Context.MODE_PRIVATE);
    }

    public void setAutoLoad(boolean autoLoad) {
        if (autoLoad) {
            load();
        }
    }

    public void load() {
        for (Field field : getClass().getDeclaredFields()) {
            StoreField key = field.getAnnotation(StoreField.class);
            if (key == null || !prefs.contains(key.value())) {
                continue;
            }
            field.setAccessible(true);
            try {
                Class<?> type = field.getType();
                if (type == String.class) {
                    field.set(this, prefs.getString(key.value(), null));
                } else if (type == boolean.class) {
                    field.setBoolean(this, prefs.getBoolean(key.value(), false));
                } else if (type == int.class) {
                    field.setInt(this, prefs.getInt(key.value(), 0));
                } else if (type == long.class) {
                    field.setLong(this, prefs.getLong(key.value(), 0L));
                }
            } catch (IllegalAccessException e) {
                // a field that cannot be set keeps its value
            }
        }
    }

    public void save() {
        SharedPreferences.Editor editor = prefs.edit();
        for (Field field : getClass().getDeclaredFields()) {
            StoreField key = field.getAnnotation(StoreField.class);
            if (key == null) {
                continue;
            }
            field.setAccessible(true);
            try {
                Object value = field.get(this);
                if (value instanceof String) {
                    editor.putString(key.value(), (String) value);
                } else if (value instanceof Boolean) {
                    editor.putBoolean(key.value(), (Boolean) value);
                } else if (value instanceof Integer) {
                    editor.putInt(key.value(), (Integer) value);
                } else if (value instanceof Long) {
                    editor.putLong(key.value(), (Long) value);
                }
            } catch (IllegalAccessException e) {
                // a field that cannot be read is not written
            }
        }
        editor.apply();
    }
}
