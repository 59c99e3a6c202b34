/*
 * Holds the outcome of one task: a value on success or a Throwable on failure. Which constructor
 * runs fixes success, and the public fields stay writable afterwards.
 */
package com.vivo.tipshelper.data.bean;

/**
 * 执行结果：成功时携带返回值，失败时携带异常
 */
public final class TaskResult {
    public Object value;
    public Throwable throwable;
    public boolean success;

    /**
     * A bare null literal picks the Throwable constructor, as the more specific type, and so gives
     * a failure. ofValue(null) reaches this constructor instead and gives a success.
     */
    public TaskResult(Object value) {
        this.value = value;
        success = true;
    }

    public TaskResult(Throwable throwable) {
        this.throwable = throwable;
        success = false;
    }

    public static TaskResult ofError(Throwable throwable) {
        return new TaskResult(throwable);
    }

    public static TaskResult ofValue(Object value) {
        return new TaskResult(value);
    }

    /**
     * Task返回异常
     * @return
     */
    public Throwable getThrowable() {
        return throwable;
    }

    /**
     * Task返回结果
     * @return
     */
    public Object getValue() {
        return value;
    }

    /**
     * Task是否执行成功
     * @return
     */
    public boolean isSuccess() {
        return success;
    }
}
