// Stands in for the crash collector's report result callback: whether a record was reported.
package com.vivo.ic.crashcollector.upload2;

import com.vivo.ic.crashcollector.model.CollectorInfo;

public interface ActivityUtils {
    void onResult(CollectorInfo collectorInfo, boolean success);
}
