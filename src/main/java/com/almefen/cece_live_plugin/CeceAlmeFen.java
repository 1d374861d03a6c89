/*
 * Registers the live-streaming plugin with Flutter in three parts. A method channel passes every
 * call to a shared handler. A platform view factory provides the live video view. An event channel
 * hands its sink to the live client singleton, so SDK events reach Dart. The application and a
 * weak activity reference come from the bindings and go with every delegated call. The embedding
 * API and the older registrar path set up the same three parts.
 */
package com.almefen.cece_live_plugin;

import android.app.Activity;
import android.app.Application;

import androidx.annotation.NonNull;

import com.almefen.cece_live_plugin.live.qldd.QlddLiveClient;
import com.almefen.cece_live_plugin.view.LiveViewFractory;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

import java.lang.ref.WeakReference;

public class CeceAlmeFen implements MethodChannel.MethodCallHandler,FlutterPlugin, ActivityAware {

  /**
   * Weak so that the plugin does not keep a destroyed activity alive; it is set to null when the
   * activity detaches.
   */
  private WeakReference<Activity> mActivity;
  private MethodChannel mMethodChannel;
  private Application mApplication;

  @Override
  public void onAttachedToEngine(@NonNull FlutterPlugin.FlutterPluginBinding binding) {
    MethodChannel channel = new MethodChannel(binding.getBinaryMessenger(), Constants.CECE_LIVE_PLUGIN);
    channel.setMethodCallHandler(this);
    // The application context from the binding is cast to Application so that it can be passed to
    // the handler.
    mApplication = (Application) binding.getApplicationContext();
    binding.getPlatformViewRegistry().registerViewFactory(Constants.CECE_LIVE_VIEW, new LiveViewFractory(binding.getBinaryMessenger()));
    registerLiveSDKEvent(binding.getBinaryMessenger());
  }

  /**
   * Used by the registrar path to fill the fields that the embedding path gets from lifecycle
   * callbacks; returns this so the call can be chained.
   */
  public CeceAlmeFen initPlugin(MethodChannel channel, PluginRegistry.Registrar registrar){
    mMethodChannel = channel;
    mApplication = (Application) registrar.context().getApplicationContext();
    mActivity = new WeakReference<>(registrar.activity());
    return this;
  }

  @Override
  public void onAttachedToActivity(@NonNull ActivityPluginBinding binding) {
    mActivity = new WeakReference<>(binding.getActivity());
  }

  @Override
  public void onDetachedFromEngine(@NonNull FlutterPlugin.FlutterPluginBinding binding) {
  }
  @Override
  public void onDetachedFromActivityForConfigChanges() {

  }

  @Override
  public void onReattachedToActivityForConfigChanges(@NonNull ActivityPluginBinding binding) {
    mActivity = new WeakReference<>(binding.getActivity());
  }

  @Override
  public void onDetachedFromActivity() {
    mActivity = null;
  }


  /**
   * Plugin registration for the pre-embedding plugin API.
   * @param registrar the registrar of the hosting app
   */
  public static void registerWith(PluginRegistry.Registrar registrar) {
    MethodChannel channel = new MethodChannel(registrar.messenger(), Constants.CECE_LIVE_PLUGIN);
    channel.setMethodCallHandler(new CeceAlmeFen());
    // A channel keeps only its latest handler, so the instance built by initPlugin, which holds
    // the application and activity, is the one that receives calls.
    channel.setMethodCallHandler(new CeceAlmeFen().initPlugin(channel,registrar));
    registrar.platformViewRegistry().registerViewFactory(Constants.CECE_LIVE_VIEW,new LiveViewFractory(registrar.messenger()));
    registerLiveSDKEvent(registrar.messenger());
  }

  @Override
  public void onMethodCall(MethodCall call, MethodChannel.Result result) {
    // Every method name goes to the shared handler along with the stored context; this class never
    // checks call.method itself. With no activity attached, the handler gets null.
    FlutterMethodHandler.getInstance().callMethod(mApplication, mActivity != null ? mActivity.get() : null, call, result);
  }

  private static void registerLiveSDKEvent(BinaryMessenger messenger){
    EventChannel eventChannel = new EventChannel(messenger, Constants.CECE_LIVE_EVENT_CHANNEL);
    eventChannel.setStreamHandler(new EventChannel.StreamHandler() {
      @Override
      public void onListen(Object o, EventChannel.EventSink eventSink) {
        // Each new listener replaces the sink held by the live client; onCancel does nothing.
        QlddLiveClient.getInstance().setLiveEventChannel(eventSink);
      }

      @Override
      public void onCancel(Object o) {

      }
    });
  }

}
