/*
 * Stand-in for the Flutter embedding (not served): routes channels by name, without encoding, and
 * keeps the registered platform view factories. The Dart side (tests, the start) calls a method on
 * a channel, listens on an event channel with its own sink, and creates a platform view by type.
 */
package io.flutter.embedding.engine.dart;

import android.content.Context;
import android.view.View;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.platform.PlatformViewFactory;
import io.flutter.plugin.platform.PlatformViewRegistry;

import java.util.HashMap;
import java.util.Map;

public class DartExecutor implements BinaryMessenger, PlatformViewRegistry {
    /** The reply of a method that the channel's handler does not implement, or of a channel without one. */
    public static final Object NOT_IMPLEMENTED = new Object() {
        @Override
        public String toString() {
            return "notImplemented";
        }
    };

    private static final Object NO_REPLY = new Object();

    private final Context context;
    private final Map<String, Object> handlers = new HashMap<>();
    private final Map<String, PlatformViewFactory> factories = new HashMap<>();

    public DartExecutor(Context context) {
        this.context = context;
    }

    @Override
    public void setMessageHandler(String channel, Object handler) {
        handlers.put(channel, handler);
    }

    @Override
    public boolean registerViewFactory(String viewTypeId, PlatformViewFactory factory) {
        return factories.putIfAbsent(viewTypeId, factory) == null;
    }

    /**
     * Returns the value the handler replied with, or NOT_IMPLEMENTED. A call left unanswered would
     * never complete in Dart, so it throws.
     */
    public Object invokeMethod(String channel, String method, Object arguments) {
        final Object[] reply = {NO_REPLY};
        MethodChannel.Result result = new MethodChannel.Result() {
            @Override
            public void success(Object value) {
                reply[0] = value;
            }

            @Override
            public void notImplemented() {
                reply[0] = NOT_IMPLEMENTED;
            }
        };
        Object handler = handlers.get(channel);
        if (handler instanceof MethodChannel.MethodCallHandler) {
            ((MethodChannel.MethodCallHandler) handler).onMethodCall(new MethodCall(method, arguments), result);
        } else {
            result.notImplemented();
        }
        if (reply[0] == NO_REPLY) {
            throw new IllegalStateException(method + " on " + channel + " was never answered");
        }
        return reply[0];
    }

    public void listen(String channel, Object arguments, EventChannel.EventSink sink) {
        ((EventChannel.StreamHandler) handlers.get(channel)).onListen(arguments, sink);
    }

    public View createPlatformView(String viewType, int viewId, Object args) {
        return factories.get(viewType).create(context, viewId, args).getView();
    }
}
