/*
 * 替身：OAID 服务给出的设备标识。
 */
package com.bun.miitmdid.core;

public class IdSupplier {
    private final String oaid;

    IdSupplier(String oaid) {
        this.oaid = oaid;
    }

    /**
     * Always true in this stub. The real supplier reports whether the device offers these ids.
     */
    public boolean isSupported() {
        return true;
    }

    public String getOAID() {
        return oaid;
    }

    public String getVAID() {
        return "";
    }

    public String getAAID() {
        return "";
    }
}
