package dialog2;

/**
 * 密码验证结果回调
 */
public interface ResultCallback {

    /**
     * 验证密码返回结果
     *
     * @param switchState 关闭查找手机状态
     *                    1：关闭成功
     *                    0：未关闭
     */
    void onResult(int switchState);
}
