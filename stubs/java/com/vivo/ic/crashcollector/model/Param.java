// Stands in for the crash collector's Param: marks a field of a record with the JSON name it is
// written and read under.
package com.vivo.ic.crashcollector.model;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Param {
    String name();
}
