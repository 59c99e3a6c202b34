package com.evmerel.account.base.net;

/**
 * Stand-in for the account SDK's HttpMethod (part of the bundled account SDK that is not in the sources).
 */
public enum HttpMethod {
    GET,
    POST
}
