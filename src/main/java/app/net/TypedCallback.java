package app.net;

/**
 * Called on the HandlerHolder handler; onSuccess may receive null.
 */
public interface TypedCallback<T> {
    /**
     * 请求结果成功处理函数
     * @param data 请求对应的解析数据
     */
    void onSuccess(T data);

    /**
     * 请求异常处理函数
     * @param error 错误码
     * @param desc 错误信息
     */
    void onError(int error, String desc);
}
