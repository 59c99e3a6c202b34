/*
 * Holds the id of one raw resource, read as unprocessed bytes at run time.
 */
package com.vivo.findphone.baselibrary;

public final class R$raw {
    public static int default_setting = 2131623952;

    private R$raw() {}
}
