// Stands in for the analytics SDK's StoreField: a field of a BaseStore, kept under this key
// (encrypt marks values the SDK seals; this stand-in keeps them in the app's private storage).
package com.vivo.analytics.base.storage;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface StoreField {
    String value();

    boolean encrypt() default false;
}
