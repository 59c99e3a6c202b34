/*
 * One step of a find-network flow. execute runs it on the shared info and role and returns whether
 * it passed, and isRequired returns a fixed flag.
 */
package com.vivo.findphone.findnetwork.function.task;

import app.findnetwork.role.BaseFindNetWorkRole;
import com.vivo.findphone.findnetwork.data.FindNetWorkInfo;

public interface FindNetWorkTask {
    boolean execute(FindNetWorkInfo findNetWorkInfo, BaseFindNetWorkRole role);

    boolean isRequired();
}
