/*
 * Turns a Throwable into a serializable crash record: the type and top stack frame of the deepest
 * cause that has a stack trace, the full printed trace, a count and a timestamp. Instances come
 * only from fromThrowable. The count and day limit can be changed afterwards, while equals
 * compares class, method and line, so two records from the same throw site match.
 */
package com.vivo.ic.crashcollector.model;

import java.io.PrintWriter;
import java.io.Serializable;
import java.io.StringWriter;

public class ExceptionData implements Serializable {
    /**
     * 类名
     */
    private String mClassName;
    /**
     * 异常类型
     */
    private String mType;

    /**
     * 方法名
     */
    private String mMethodName;

    /**
     * 行号
     */
    private int mLineNumber;

    /**
     * 崩溃次数
     */
    private int mCrashumber;

    /**
     * 崩溃时间
     */
    private long mCrashTime;

    private int mDayLimit;

    private String errorLog;

    /**
     * Example: for A caused by B (with frames) caused by C (no frames), the loop visits B and then
     * C and leaves cause at B. If no deeper cause has frames, cause stays at the outermost
     * throwable.
     */
    private ExceptionData(Throwable throwable) {
        // 取异常链中最深一层带堆栈的异常，throwable最终指向根异常
        Throwable cause = throwable;
        while (throwable.getCause() != null) {
            throwable = throwable.getCause();
            if (throwable.getStackTrace() != null && throwable.getStackTrace().length > 0) {
                cause = throwable;
            }
        }
        mType = cause.getClass().getName();
        // A throwable without frames gets placeholder location values and count 0, and errorLog is
        // never assigned, so it stays null.
        if(cause.getStackTrace().length > 0) {
            StackTraceElement stackTraceElement = cause.getStackTrace()[0];
            mClassName = stackTraceElement.getClassName();
            mMethodName = stackTraceElement.getMethodName();
            mLineNumber = stackTraceElement.getLineNumber();
            mCrashumber = 1;
            mCrashTime = System.currentTimeMillis();
            mDayLimit = 0;
            errorLog = stackTraceToString(cause);
        } else {
            mClassName = "unknown";
            mMethodName = "unknown";
            mLineNumber = 0;
            mCrashumber = 0;
            mCrashTime = System.currentTimeMillis();
            mDayLimit = 0;
        }
    }

    public String getClassName() {
        return mClassName;
    }

    public long getCrashTime() {
        return mCrashTime;
    }

    public int getCrashCount() {
        return mCrashumber;
    }

    public int getDayLimit() {
        return mDayLimit;
    }

    public String getErrorLog() {
        return errorLog;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ExceptionData)) {
            return false;
        }
        // Both constructor branches assign mClassName and mMethodName; the comparison ignores
        // mType, time, count and day limit.
        return this.mClassName.equals(((ExceptionData) o).mClassName)
                && this.mLineNumber == ((ExceptionData) o).mLineNumber
                && this.mMethodName.equals(((ExceptionData) o).mMethodName);
    }

    public String getType() {
        return mType;
    }

    @Override
    public String toString() {
        return "ExceptionData{" +
                "mClassName='" + mClassName + '\'' +
                ", mType='" + mType + '\'' +
                ", mMethodName='" + mMethodName + '\'' +
                ", mLineNumber=" + mLineNumber +
                ", mCrashumber=" + mCrashumber +
                ", mDayLimit=" + mDayLimit +
                '}';
    }

    public void setCrashCount(int crashCount) {
        mCrashumber = crashCount;
    }

    public void setDayLimit(int dayLimit) {
        this.mDayLimit = dayLimit;
    }

    /**
     * Closing the PrintWriter in finally also closes the StringWriter, and the text is read before
     * the close.
     */
    private String stackTraceToString(Throwable exp) {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        try {
            exp.printStackTrace(pw);
            return sw.toString();
        } finally {
            pw.close();
        }
    }

    /**
     * This is the only way to build an instance, since the constructor is private; a null argument
     * fails on its first getCause call.
     */
    public static ExceptionData fromThrowable(Throwable throwable) {
        return new ExceptionData(throwable);
    }
}
