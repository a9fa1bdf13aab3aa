/*
 * OAID provider that OaidHelper uses when SDKSupportHelper reports the 13 variant. loadJniLibs
 * calls JLibrary.InitEntry and swallows any exception. callFromReflect starts
 * MdidSdkHelper.InitSdk; its callback logs the support flag, OAID, VAID and AAID, then passes the
 * OAID to the listener. When no id supplier arrives, the listener gets an empty string instead.
 */
package com.zalvidor.sdklib.oaid;

import android.content.Context;

import com.bun.miitmdid.core.JLibrary;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.zalvidor.sdklib.utils.SDKLogPrinter;

/*******************************************************************************
 * File         : OaidInit13Version.java
 * Description  : OaidInit13Version sdk
 ******************************************************************************/
public class OaidInit13Version implements IOaidInitListener {

    @Override
    public void loadJniLibs(Context context) {
        try {
            // OaidHelper.loadJniLibs calls this when it picks this variant, before callFromReflect
            // can reach the provider.
            JLibrary.InitEntry(context);
        } catch (Exception e) {
            // A failure is only printed, and callFromReflect is still allowed to run afterwards.
            e.printStackTrace();
        }
    }

    @Override
    public void callFromReflect(Context context, OaidHelper.OaidListener listener) {
        MdidSdkHelper.InitSdk(context, true, (supported, idSupplier) -> {
            if (idSupplier == null) {

                SDKLogPrinter.print("OaidInit13Version------------> idSupplier is null");
                if (listener != null) {
                    // An empty string marks failure; OaidHelper caches it, and getOAID reports
                    // unknown for it.
                    listener.onOaidResult("");
                }
                return;
            }
            String oaid = idSupplier.getOAID();
            String vaid = idSupplier.getVAID();
            String aaid = idSupplier.getAAID();
            StringBuilder builder = new StringBuilder();
            // Support is read from idSupplier.isSupported() here, not from the callback's
            // supported argument.
            builder.append("support: ").append(idSupplier.isSupported() ? "true" : "false").append("\n");
            builder.append("OAID: ").append(oaid).append("\n");
            builder.append("VAID: ").append(vaid).append("\n");
            builder.append("AAID: ").append(aaid).append("\n");
            SDKLogPrinter.print("OaidInit13Version------------" + builder);

            if (listener != null) {
                // Queries getOAID a second time instead of reusing the oaid value logged above.
                listener.onOaidResult(idSupplier.getOAID());
            }
        });
    }
}
