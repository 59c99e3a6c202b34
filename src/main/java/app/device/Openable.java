/*
 * Declares one no-argument method, open(), for implementers to enter their open state.
 */
package app.device;

public interface Openable {
    /**
     * 打开状态
     */
    void open();
}
