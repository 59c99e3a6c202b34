package com.evmerel.account.base.utils;

import java.io.Serializable;

/**
 * Stand-in for the account SDK's JumpToStoreParams (part of the bundled account SDK that is not in the sources).
 */
public class JumpToStoreParams implements Serializable {
    private static final long serialVersionUID = 1L;
}
