package com.vivo.upgradelibrary.common.upgrademode.install.silenttiming;

/**
 * SilentTiming 抽象类
 */
public abstract class SilentTimingBase {
}
