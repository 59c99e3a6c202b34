/*
 * Empty abstract base type with no fields or methods.
 */
package com.vivo.systemlighteffect.smear;

public abstract class SmearBase {
}
