/*
 * 替身：设备的 OAID 服务。这台替身设备的 OAID 是进程内固定的一个随机 UUID。
 */
package com.bun.miitmdid.core;

import android.content.Context;

import java.util.UUID;

public class MdidSdkHelper {
    private static final IdSupplier DEVICE = new IdSupplier(UUID.randomUUID().toString());

    public static void InitSdk(Context context, boolean isLogOn, IdentifierListener listener) {
        listener.onSupport(true, DEVICE);
    }

    public interface IdentifierListener {
        void onSupport(boolean supported, IdSupplier idSupplier);
    }
}
