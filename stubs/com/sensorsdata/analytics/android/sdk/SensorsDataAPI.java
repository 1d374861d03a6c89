/*
 * Stand-in for the Sensors Data analytics SDK (no served version has the int AutoTrackEventType
 * flags that App uses): keeps the options it was started with and the events tracked, with their
 * properties, and sends nothing.
 */
package com.sensorsdata.analytics.android.sdk;

import android.content.Context;

import org.json.JSONObject;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SensorsDataAPI {
    public static final class AutoTrackEventType {
        public static final int APP_START = 1;
        public static final int APP_END = 1 << 1;
        public static final int APP_CLICK = 1 << 2;
        public static final int APP_VIEW_SCREEN = 1 << 3;
    }

    private static SensorsDataAPI instance = new SensorsDataAPI(null);

    public final SAConfigOptions configOptions;
    public final List<Map.Entry<String, JSONObject>> events = new ArrayList<>();

    private SensorsDataAPI(SAConfigOptions configOptions) {
        this.configOptions = configOptions;
    }

    public static void startWithConfigOptions(Context context, SAConfigOptions configOptions) {
        instance = new SensorsDataAPI(configOptions);
    }

    public static SensorsDataAPI sharedInstance() {
        return instance;
    }

    public void trackInstallation(String eventName, JSONObject properties) {
        events.add(new AbstractMap.SimpleEntry<>(eventName, properties));
    }
}
