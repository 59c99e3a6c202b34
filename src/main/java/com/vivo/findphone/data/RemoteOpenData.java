/*
 * Carries remote unlock settings: a key expiration period, a public key for encrypting the lock, a
 * lock password used for verification, and whether the SMS switch must be turned on. It only
 * stores what its setters are given and checks nothing.
 */
package com.vivo.findphone.data;

public class RemoteOpenData {

    /***
     * 秘钥过期时长
     */
    private long mKeyExpirationPeriod;
    /***
     * 开锁加密公钥
     */
    private String mLockEncryptPublicKey;
    /***
     * 用于验证的开锁密码
     */
    private String mLockPasswordForVerify;
    /***
     * 是否需要打开短信开关
     */
    private Boolean mNeedOpenSmsSwitch;

    public long getKeyExpirationPeriod() {
        return mKeyExpirationPeriod;
    }

    public String getLockEncryptPublicKey() {
        return mLockEncryptPublicKey;
    }

    public String getLockPasswordForVerify() {
        return mLockPasswordForVerify;
    }

    /**
     * This returns a boxed Boolean that stays null until it is set. A caller that unboxes it to
     * boolean without a null check gets a NullPointerException.
     */
    public Boolean getNeedOpenSmsSwitch() {
        return mNeedOpenSmsSwitch;
    }


    public void setKeyExpirationPeriod(long keyExpirationPeriod) {
        mKeyExpirationPeriod = keyExpirationPeriod;
    }

    public void setLockEncryptPublicKey(String lockEncryptPublicKey) {
        mLockEncryptPublicKey = lockEncryptPublicKey;
    }

    public void setLockPasswordForVerify(String lockPasswordForVerify) {
        mLockPasswordForVerify = lockPasswordForVerify;
    }

    public void setNeedOpenSmsSwitch(Boolean needOpenSmsSwitch) {
        mNeedOpenSmsSwitch = needOpenSmsSwitch;
    }
}
