/*
 * Empty interface with no methods, so implementing it adds no behaviour.
 */
package com.vivo.findphone;

public interface FindPhoneMarker {
}
