package com.solnotor.app;

import io.flutter.embedding.engine.dart.DartExecutor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * Plays the Dart side: starts the app as Android does (App, then MainActivity) and talks to the
 * channels of the engine that MainActivity set up.
 */
public class DartSide {
    public final ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
    public final MainActivity activity = controller.get();
    public final DartExecutor dart = activity.getFlutterEngine().getDartExecutor();

    public Object call(String channel, String method, Object... keysAndValues) {
        Map<String, Object> arguments = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            arguments.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return dart.invokeMethod(channel, method, arguments);
    }

    public List<Object> listen(String channel) {
        List<Object> events = new ArrayList<>();
        dart.listen(channel, null, events::add);
        return events;
    }
}
