/*
 * Stand-in for the Flutter embedding (not served): the older plugin API, whose Registrar the
 * program that loads a plugin hands to its registerWith.
 */
package io.flutter.plugin.common;

import android.app.Activity;
import android.content.Context;

import io.flutter.plugin.platform.PlatformViewRegistry;

public interface PluginRegistry {
    interface Registrar {
        Activity activity();

        Context context();

        BinaryMessenger messenger();

        PlatformViewRegistry platformViewRegistry();
    }
}
