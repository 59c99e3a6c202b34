// Stands in for the crash collector's saved recover choice: which way the user chose on the
// recover screen, kept in a file.
package com.vivo.ic.crashcollector.model;

import java.io.Serializable;

public class PreloadManager implements Serializable {
    private static final long serialVersionUID = 1L;
    private int saveWay;

    public int getSaveWay() {
        return saveWay;
    }

    public void setSaveWay(int saveWay) {
        this.saveWay = saveWay;
    }
}
