// Stands in for part of the easy IPC library (com.vivo.aiarch.easyipc): class names in parcels.
package com.vivo.aiarch.easyipc.core.meta;

public final class ClassNames {
    private ClassNames() {
    }

    public static String name(Class<?> type) {
        return type == null ? null : type.getName();
    }

    public static Class<?> forName(String name) {
        if (name == null) {
            return null;
        }
        switch (name) {
            case "int": return int.class;
            case "long": return long.class;
            case "boolean": return boolean.class;
            case "float": return float.class;
            case "double": return double.class;
            case "byte": return byte.class;
            case "short": return short.class;
            case "char": return char.class;
            case "void": return void.class;
            default:
                try {
                    return Class.forName(name);
                } catch (ClassNotFoundException e) {
                    return null;
                }
        }
    }
}
