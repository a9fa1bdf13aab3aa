/*
 * 替身：FMOD 音频引擎的 Java 入口（音频引擎不在此处）。
 */
package org.fmod;

import android.content.Context;

public class FMOD {
    /**
     * Empty here, unlike the real FMOD, which sets up audio.
     */
    public static void init(Context context) {
    }

    public static void close() {
    }
}
