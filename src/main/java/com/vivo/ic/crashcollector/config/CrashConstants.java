/*
 * Holds two public constants: a tag taken from a class name and a fixed code stored as a string.
 */
package com.vivo.ic.crashcollector.config;

import app.belvera.BelveRa;

/**
 * 对外输出所有常量
 */
public class CrashConstants {


    public static final String TAG = BelveRa.class.getName();
    public static final String CODE = String.valueOf(3905);
}
