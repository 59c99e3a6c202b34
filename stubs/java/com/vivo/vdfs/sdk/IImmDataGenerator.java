// Stands in for the vdfs SDK's (com.vivo.vdfs) generator by which the app fills the reply to an
// instant-data request of a nearby device; true when the reply is to be sent.
package com.vivo.vdfs.sdk;

import com.vivo.vdfs.data.bean.ImmDataBean;

public interface IImmDataGenerator {
    boolean genImmData(ImmDataBean request, ImmDataBean reply);
}
