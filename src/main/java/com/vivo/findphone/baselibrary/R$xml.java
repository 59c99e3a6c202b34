/*
 * Holds the id of one XML resource, parsed at run time through a resource XML parser.
 */
package com.vivo.findphone.baselibrary;

public final class R$xml {
    public static int connect_service_capacity = 2131886080;

    private R$xml() {}
}
