package com.vivo.findphone.utils.lifecycle;

/**
 * 生命周期事件
 *
 */
public enum LifecycleEvent {
    /**创建*/
    ON_CREATE,
    /**开始*/
    ON_START,
    /**恢复*/
    ON_RESUME,
    /**暂停*/
    ON_PAUSE,
    /**停止*/
    ON_STOP,
    /**销毁*/
    ON_DESTROY,
}
