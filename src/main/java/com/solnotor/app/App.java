/*
 * Starts the Sensors Data analytics SDK once per process, when the Flutter application object is
 * created. The endpoint depends on whether the installed package is marked debuggable, so debug
 * and release builds report to different projects. Any failure during setup is printed and
 * swallowed, so app startup continues without analytics.
 */
package com.solnotor.app;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.sensorsdata.analytics.android.sdk.SAConfigOptions;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import io.flutter.app.FlutterApplication;

public class App extends FlutterApplication {
    private boolean isDebugMode;
    static final String SA_SERVER_URL_RELEASE = "https://log.sample.example/sa?project=app_global_production";
    static final String SA_SERVER_URL_DEBUG = "https://log.sample.example/sa?project=app_global_test";
    @Override
    public void onCreate() {
        super.onCreate();
        initSensorsDataSDK(this);
    }

    private void initSensorsDataSDK(Context context){
        try {
            // The FLAG_DEBUGGABLE bit picks the endpoint: when that bit is set in the flags, the
            // AND is nonzero and the debug URL is used; otherwise the release URL is used.
            String SA_SERVER_URL = isDebugMode(context) ?  SA_SERVER_URL_DEBUG: SA_SERVER_URL_RELEASE;
            SAConfigOptions configOptions = new SAConfigOptions(SA_SERVER_URL);
            // The OR merges four auto-track event types into one bit mask, which the SDK reads bit
            // by bit.
            int flag = SensorsDataAPI.AutoTrackEventType.APP_START |
                    SensorsDataAPI.AutoTrackEventType.APP_END |
                    SensorsDataAPI.AutoTrackEventType.APP_VIEW_SCREEN |
                    SensorsDataAPI.AutoTrackEventType.APP_CLICK;
            configOptions.setAutoTrackEventType(flag);
            configOptions.enableJavaScriptBridge(true);
            SensorsDataAPI.startWithConfigOptions(this, configOptions);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Returns false instead of throwing when the application info cannot be read, and that sends
     * analytics to the release endpoint.
     */
    public static boolean isDebugMode(Context context){
        try{
            return ((context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        }catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }
}
