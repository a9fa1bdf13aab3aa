/*
 * Static facade that picks one OAID provider and caches the last OAID it reports. loadJniLibs must
 * run first: it uses SDKSupportHelper to choose OaidInit13Version or OaidInit25Version and stores
 * the choice in the shared listener field. callFromReflect returns silently while that field is
 * still null. Each result is stored in CURRENT_OAID before it is passed on, and getOAID reads that
 * cache.
 */
package com.zalvidor.sdklib.oaid;

import android.content.Context;
import android.text.TextUtils;

import com.zalvidor.sdklib.utils.SDKLogPrinter;
import com.zalvidor.sdklib.utils.SDKSupportHelper;

/*******************************************************************************
 * File         : OaidHelper.java
 * Description  : OaidHelper sdk
 ******************************************************************************/
public class OaidHelper {

    /**
     * Stays unknown until a provider reports, so getOAID called before that returns this
     * placeholder.
     */
    private static String CURRENT_OAID = "unknown";

    private static IOaidInitListener listener;

    private OaidHelper() {

    }

    public static void loadJniLibs(Context context) {
        if (SDKSupportHelper.isSupportOaid13Version()) {
            listener = new OaidInit13Version();
            SDKLogPrinter.print("OaidHelper---------------use oaid 1.0.13 version");
        } else {
            listener = new OaidInit25Version();
            SDKLogPrinter.print("OaidHelper---------------use oaid 1.0.25 version");
        }
        if (listener != null) {
            listener.loadJniLibs(context);
        }
    }

    public static void callFromReflect(Context context, OaidListener listener) {
        if (OaidHelper.listener == null) {
            return;
        }
        // The listener parameter shadows the static field, which is why the provider is reached
        // through OaidHelper.listener.
        OaidHelper.listener.callFromReflect(context, oaid -> {
            // An empty result from a provider also overwrites the cache; getOAID then returns
            // unknown for it.
            CURRENT_OAID = oaid;
            if (listener != null) {
                listener.onOaidResult(oaid);
            }
        });
    }

    public static String getOAID() {
        if (TextUtils.isEmpty(CURRENT_OAID)) {
            return "unknown";
        } else {
            return CURRENT_OAID;
        }
    }

    public interface OaidListener {

        void onOaidResult(String oaid);
    }
}
