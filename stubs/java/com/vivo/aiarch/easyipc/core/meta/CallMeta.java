// Stands in for part of the easy IPC library (com.vivo.aiarch.easyipc): the method of a
// call: its declaring interface, name and parameter types.
package com.vivo.aiarch.easyipc.core.meta;

import android.os.Parcel;
import android.os.Parcelable;

import java.lang.reflect.Method;

public class CallMeta implements Parcelable {
    private final Class<?> clazz;
    private final String methodName;
    private final Class<?>[] paramTypes;

    public CallMeta(Class<?> clazz, String methodName, Class<?>[] paramTypes) {
        this.clazz = clazz;
        this.methodName = methodName;
        this.paramTypes = paramTypes;
    }

    public CallMeta(Method method) {
        this(method.getDeclaringClass(), method.getName(), method.getParameterTypes());
    }

    public Class<?> getClazz() {
        return clazz;
    }

    public String getMethodName() {
        return methodName;
    }

    public Class<?>[] getParamTypes() {
        return paramTypes;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(ClassNames.name(clazz));
        dest.writeString(methodName);
        dest.writeInt(paramTypes.length);
        for (Class<?> type : paramTypes) {
            dest.writeString(ClassNames.name(type));
        }
    }

    public static final Creator<CallMeta> CREATOR = new Creator<CallMeta>() {
        @Override
        public CallMeta createFromParcel(Parcel source) {
            Class<?> clazz = ClassNames.forName(source.readString());
            String name = source.readString();
            Class<?>[] types = new Class<?>[source.readInt()];
            for (int i = 0; i < types.length; i++) {
                types[i] = ClassNames.forName(source.readString());
            }
            return new CallMeta(clazz, name, types);
        }

        @Override
        public CallMeta[] newArray(int size) {
            return new CallMeta[size];
        }
    };
}
