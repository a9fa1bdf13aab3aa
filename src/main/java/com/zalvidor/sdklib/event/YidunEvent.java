/*
 * Holds a text value and a byte array given at construction and returns them through getters;
 * toString prints the bytes as a list of numbers.
 */
package com.zalvidor.sdklib.event;

import java.util.Arrays;

public class YidunEvent {

    public YidunEvent(String info, byte[] bytes) {
        this.info = info;
        this.cryptInfo = bytes;
    }

    String info;
    byte[] cryptInfo;

    public String getInfo() {
        return info;
    }

    /**
     * Returns the array the constructor received, so a caller that changes it changes this event.
     */
    public byte[] getCryptInfo() {
        return cryptInfo;
    }

    @Override
    public String toString() {
        return "YidunEvent{" +
                "info='" + info + '\'' +
                ", cryptInfo=" + Arrays.toString(cryptInfo) +
                '}';
    }


}
