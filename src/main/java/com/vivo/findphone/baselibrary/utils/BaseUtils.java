/*
 * Declares an empty abstract utility class with no members.
 */
package com.vivo.findphone.baselibrary.utils;

public abstract class BaseUtils {
}
