/*
 * 替身：Flutter 引擎的消息通道。MethodChannel 以通道名把处理者登记在这里，
 * 宿主（引擎一侧）用 invokeMethod 把 Dart 的调用交给它。
 */
package io.flutter.plugin.common;

import java.util.HashMap;
import java.util.Map;

/**
 * Flutter's BinaryMessenger is an interface that passes encoded bytes; this class hands MethodCall
 * objects straight to handlers.
 */
public class BinaryMessenger {
    private final Map<String, MethodChannel.MethodCallHandler> handlers = new HashMap<>();

    void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler) {
        if (handler == null) {
            handlers.remove(channel);
        } else {
            handlers.put(channel, handler);
        }
    }

    /** 把一次调用交给通道的处理者；通道没有处理者时回答 notImplemented。 */
    public void invokeMethod(String channel, String method, Object arguments, MethodChannel.Result result) {
        MethodChannel.MethodCallHandler handler = handlers.get(channel);
        if (handler == null) {
            result.notImplemented();
        } else {
            handler.onMethodCall(new MethodCall(method, arguments), result);
        }
    }
}
