/*
 * A string name-value pair in which only the value can change after construction; toString renders
 * it as name(value), so name "os" and value "11" give "os(11)".
 */
package com.vivo.ic.crashcollector.model;

public class KeyValuePair {

    private String name;
    private String value;

    public KeyValuePair(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    @Override
    public String toString() {
        // new StringBuilder(null) throws NullPointerException, while a null value prints as
        // "null".
        StringBuilder sb = new StringBuilder(name);
        sb.append("(").append(value).append(")");

        return sb.toString();
    }

    public void setValue(String value) {
        this.value = value;
    }
}
