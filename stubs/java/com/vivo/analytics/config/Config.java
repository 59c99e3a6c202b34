// Stands in for the analytics SDK's Config: the SDK's settings object, handed on to the identifier
// readers; it holds nothing they read.
package com.vivo.analytics.config;

public class Config {
}
