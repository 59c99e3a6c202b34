package com.evmerel.account.base.utils;

import android.os.Build;

import java.util.Locale;

/**
 * Stand-in for the account SDK's AccountSystemProperties (part of the bundled account SDK that is not in the sources).
 */
public class AccountSystemProperties {
    private static final AccountSystemProperties INSTANCE = new AccountSystemProperties();

    public static AccountSystemProperties getInstance() {
        return INSTANCE;
    }

    /** The product series (brand line) of the device, e.g. iQOO. */
    public String getProductSeries() {
        return Build.BRAND;
    }

    public boolean isOverseas() {
        return EnvironmentUtils.getInstance().isOversea;
    }

    /** The country of the device's locale, e.g. CN. */
    public String getCountryCode() {
        return Locale.getDefault().getCountry();
    }
}
