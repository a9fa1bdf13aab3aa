/*
 * Contract for an OAID provider: loadJniLibs prepares native support, and callFromReflect hands
 * the OAID to an OaidHelper.OaidListener through a callback.
 */
package com.zalvidor.sdklib.oaid;

import android.content.Context;

/*******************************************************************************
 * File         : IOaidInitListener.java
 * Description  : 获取oaid接口  兼容13版本和25版本
 ******************************************************************************/
public interface IOaidInitListener {

    void callFromReflect(Context context, OaidHelper.OaidListener listener);

    void loadJniLibs(Context context);


}
