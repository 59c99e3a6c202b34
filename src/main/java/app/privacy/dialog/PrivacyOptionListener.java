/*
 * Callbacks for the positive and negative actions and for checkbox state changes.
 */
package app.privacy.dialog;

public interface PrivacyOptionListener {
    void onPrePositive();
    // 添加处理复选框状态变化的方法
    void onCheckChanged(String key, boolean isChecked);
    void onPreNegative();

}
