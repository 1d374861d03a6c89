/*
 * Bridges Dart and Android for payment: a method channel takes calls from Dart, and an event
 * channel carries payment results back. A pay call answers Dart at once, then opens a separate
 * activity with the charge body. That activity later reports the final result through the static
 * event sink, which is stored when Dart starts listening. Pay calls need an activity from
 * onAttachedToActivity or the registrar, and results can only be delivered after Dart has
 * subscribed to the event channel.
 */
package com.solnotor.cecepingpayplugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import androidx.annotation.NonNull;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

public class CecepingpaypluginPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler, ActivityAware, EventChannel.StreamHandler {

    private Context mContext;

    private Activity mActivity;

    /**
     * Static so that WillPayPingActivity can push results without holding a reference to this
     * plugin; it holds the sink of the most recent listener.
     */
    public static EventChannel.EventSink mEventSink;

    private String TAG = "webSocket";

    @Override
    public void onAttachedToEngine(@NonNull FlutterPlugin.FlutterPluginBinding flutterPluginBinding) {
        // Both channel names must match the names used on the Dart side, because messages are
        // routed by these strings.
        MethodChannel channel = new MethodChannel(flutterPluginBinding.getFlutterEngine().getDartExecutor(), "flutter_to_native");
        mContext = flutterPluginBinding.getApplicationContext();
        Log.i(TAG, "mContext = " + mContext);

        channel.setMethodCallHandler(this);

        EventChannel eventChannel = new EventChannel(flutterPluginBinding.getFlutterEngine().getDartExecutor(), "native_to_flutter");
        eventChannel.setStreamHandler(this);

    }

    // Registration for the pre-embedding plugin API: both channels, with the registrar's activity.
    public static void registerWith(PluginRegistry.Registrar registrar) {
        final MethodChannel channel = new MethodChannel(registrar.messenger(), "flutter_to_native");
        CecepingpaypluginPlugin plugin = new CecepingpaypluginPlugin();
        plugin.mActivity = registrar.activity();
        channel.setMethodCallHandler(plugin);
        new EventChannel(registrar.messenger(), "native_to_flutter").setStreamHandler(plugin);
    }

    @Override
    public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        if (call.method.equals("getPlatformVersion")) {
            result.success("Android " + android.os.Build.VERSION.RELEASE);
        } else if(call.method.equals("payPing++")){
            // The reply goes out before the payment starts, so Dart learns the real outcome only
            // later, through the event channel.
            result.success("支付中");
            Intent intent = new Intent(mActivity, WillPayPingActivity.class);
            // The arguments are turned into one string and stored under "chargeBody", the key that
            // WillPayPingActivity reads in onCreate.
            intent.putExtra("chargeBody", call.arguments.toString());
            mActivity.startActivity(intent);
        } else {
            result.notImplemented();
        }
    }

    @Override
    public void onDetachedFromEngine(@NonNull FlutterPlugin.FlutterPluginBinding binding) {

    }

    @Override
    public void onAttachedToActivity(ActivityPluginBinding binding) {
        // Kept so that pay calls can start the payment activity from an activity context.
        mActivity = binding.getActivity();
        Log.i(TAG, "mActivity = " + mActivity);

    }

    @Override
    public void onDetachedFromActivityForConfigChanges() {

    }

    @Override
    public void onReattachedToActivityForConfigChanges(ActivityPluginBinding binding) {
        mActivity = binding.getActivity();
    }

    @Override
    public void onDetachedFromActivity() {

    }

    @Override
    public void onListen(Object object, EventChannel.EventSink eventSink) {
        Log.i(TAG, "onListen object = " + object + " eventSink = " + eventSink);
        // Replaces any earlier sink; onCancel leaves the stored sink in place.
        mEventSink = eventSink;
    }

    @Override
    public void onCancel(Object object) {
        Log.i(TAG, "onCancel object = " + object);
    }
}
