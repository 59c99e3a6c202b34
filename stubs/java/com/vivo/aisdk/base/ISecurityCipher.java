// Stands in for part of the AI SDK (com.vivo.aisdk), the client of the system AI engine: the
// cipher that the app may hand the SDK for its cloud requests.
package com.vivo.aisdk.base;

public interface ISecurityCipher {
}
