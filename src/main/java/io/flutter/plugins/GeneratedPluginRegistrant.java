/*
 * The app's plugin list, as Flutter's tool generates it: each plugin is added to the engine.
 */
package io.flutter.plugins;

import androidx.annotation.NonNull;

import io.flutter.embedding.engine.FlutterEngine;

public final class GeneratedPluginRegistrant {
  public static void registerWith(@NonNull FlutterEngine flutterEngine) {
    flutterEngine.getPlugins().add(new com.almefen.cece_live_plugin.CeceAlmeFen());
    flutterEngine.getPlugins().add(new com.solnotor.cecepingpayplugin.CecepingpaypluginPlugin());
  }
}
