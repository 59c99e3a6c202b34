package com.vivo.findphone.baselibrary.utils;

import android.net.Uri;

/**
 * Puts a link in the form that routing compares: surrounding blanks removed and the scheme in
 * lower case, as RFC 3986 defines schemes to be case-insensitive.
 */
public abstract class UriNormalizer {

    public static String normalize(String uri) {
        if (uri == null) {
            return "";
        }
        return Uri.parse(uri.trim()).normalizeScheme().toString();
    }
}
