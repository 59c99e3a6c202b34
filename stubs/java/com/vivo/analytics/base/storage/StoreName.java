// Stands in for the analytics SDK's StoreName: the name a BaseStore subclass is kept under.
package com.vivo.analytics.base.storage;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface StoreName {
    String value();
}
