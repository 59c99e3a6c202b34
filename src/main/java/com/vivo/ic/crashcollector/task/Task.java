/*
 * Unit of work; TaskFactory reuses an instance only when isCacheable is true.
 */
package com.vivo.ic.crashcollector.task;

public interface Task {

    void execute();

    boolean isCacheable();
}
