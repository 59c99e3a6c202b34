package com.evmerel.account.base.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the account SDK's BackgroundExecutor (part of the bundled account SDK that is not in the sources).
 */
public class BackgroundExecutor {
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    public static ExecutorService getInstance() {
        return EXECUTOR;
    }
}
