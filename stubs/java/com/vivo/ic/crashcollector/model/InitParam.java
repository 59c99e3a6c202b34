// Stands in for the crash collector's InitParam: optional extras the app gives at init (a quick
// app's package name, and extra text sent with each record).
package com.vivo.ic.crashcollector.model;

public class InitParam {
    private RpkPkgNameInter rpkPkgNameInter;
    private InitExtraParams initExtraParams;

    public interface RpkPkgNameInter {
        String getRpkPkgName();
    }

    public interface InitExtraParams {
        String getExtraParams();
    }

    public RpkPkgNameInter getRpkPkgNameInter() {
        return rpkPkgNameInter;
    }

    public void setRpkPkgNameInter(RpkPkgNameInter rpkPkgNameInter) {
        this.rpkPkgNameInter = rpkPkgNameInter;
    }

    public InitExtraParams getInitExtraParams() {
        return initExtraParams;
    }

    public void setInitExtraParams(InitExtraParams initExtraParams) {
        this.initExtraParams = initExtraParams;
    }
}
