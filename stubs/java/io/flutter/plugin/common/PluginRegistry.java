/*
 * 替身：旧版 Flutter 插件注册接口，宿主交给插件的 Registrar。
 */
package io.flutter.plugin.common;

import android.content.Context;

public interface PluginRegistry {
    interface Registrar {
        BinaryMessenger messenger();

        Context context();
    }
}
