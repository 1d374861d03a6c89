/*
 * Checks how the app starts: the analytics setup in App, the install events that MainActivity
 * tracks, and both plugins answering on the engine. The plugins are registered both through the
 * engine and through the older Registrar path. DartSide starts the activity and makes the channel
 * calls in every test except the first.
 */
package com.solnotor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;

import com.almefen.cece_live_plugin.CeceAlmeFen;
import com.sensorsdata.analytics.android.sdk.SAConfigOptions;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.solnotor.cecepingpayplugin.CecepingpaypluginPlugin;
import com.solnotor.cecepingpayplugin.WillPayPingActivity;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.PluginRegistry;
import io.flutter.plugin.platform.PlatformViewRegistry;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

/** The start: App, then MainActivity with both plugins registered. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void appStartsAnalyticsOnTheUrlOfItsBuild() {
        // The App was already created and its onCreate has run, so the release settings are in
        // place before anything is changed here.
        App app = (App) RuntimeEnvironment.getApplication();
        SAConfigOptions release = SensorsDataAPI.sharedInstance().configOptions;
        assertEquals(App.SA_SERVER_URL_RELEASE, release.serverUrl);
        assertEquals(0b1111, release.autoTrackEventType);
        assertTrue(release.javaScriptBridge);

        // Marking the app debuggable and running onCreate again switches the server URL. This
        // shows that the choice is made from the flag each time onCreate runs.
        app.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        app.onCreate();
        assertEquals(App.SA_SERVER_URL_DEBUG, SensorsDataAPI.sharedInstance().configOptions.serverUrl);
    }

    @Test
    public void mainActivityTracksInstallOnCreatePermissionResultAndDestroy() throws Exception {
        DartSide app = new DartSide();
        // An empty result with request code 2020 is enough to produce a tracked event. The three
        // events come from create, this permission result and destroy.
        app.activity.onRequestPermissionsResult(2020, new String[0], new int[0]);
        app.controller.destroy();

        assertEquals(3, SensorsDataAPI.sharedInstance().events.size());
        for (Map.Entry<String, JSONObject> event : SensorsDataAPI.sharedInstance().events) {
            // All three events share one name and the same two properties, so the test doesn't
            // depend on their order.
            assertEquals("AppInstall", event.getKey());
            assertEquals("google", event.getValue().getString("DownloadChannel"));
            assertEquals("示例国际版", event.getValue().getString("product_name"));
        }
    }

    @Test
    public void bothPluginsAnswerDartThroughTheEngine() {
        DartSide app = new DartSide();
        // Both event channels are opened first, as Dart would open them, before any method call.
        app.listen("com.solnotor.live_sdkEventChannel");
        app.listen("native_to_flutter");

        assertEquals("Android " + Build.VERSION.RELEASE, app.call("flutter_to_native", "getPlatformVersion"));
        // Unknown methods on either channel are answered with NOT_IMPLEMENTED. The live plugin's
        // init, on the other hand, answers null.
        assertSame(DartExecutor.NOT_IMPLEMENTED, app.call("flutter_to_native", "unknown"));
        assertNull(app.call("cece_live_plugin", "init"));
        assertSame(DartExecutor.NOT_IMPLEMENTED, app.call("cece_live_plugin", "unknown"));
        assertEquals(0, app.call("cece_live_plugin", "initQldd"));
    }

    @Test
    public void olderRegistrarPathRegistersBothPlugins() {
        DartSide app = new DartSide();
        // The Registrar serves the test's activity, and the executor is used both as messenger and
        // as platform view registry, so both plugins attach to the same engine they were already
        // added to.
        PluginRegistry.Registrar registrar = new PluginRegistry.Registrar() {
            public Activity activity() { return app.activity; }
            public Context context() { return app.activity; }
            public BinaryMessenger messenger() { return app.dart; }
            public PlatformViewRegistry platformViewRegistry() { return app.dart; }
        };
        CeceAlmeFen.registerWith(registrar);
        CecepingpaypluginPlugin.registerWith(registrar);
        app.listen("com.solnotor.live_sdkEventChannel");

        assertEquals(0, app.call("cece_live_plugin", "initQldd"));
        assertEquals("Android " + Build.VERSION.RELEASE, app.call("flutter_to_native", "getPlatformVersion"));
        // payPing++ with amount 100 answers a status string at once, and the payment itself goes
        // on in WillPayPingActivity.
        assertEquals("支付中", app.call("flutter_to_native", "payPing++", "amount", 100));
        assertEquals(WillPayPingActivity.class.getName(), shadowOf(app.activity).getNextStartedActivity().getComponent().getClassName());
    }
}
