/*
 * Stand-in for the Flutter embedding (not served): where platform view factories are registered.
 */
package io.flutter.plugin.platform;

public interface PlatformViewRegistry {
    boolean registerViewFactory(String viewTypeId, PlatformViewFactory factory);
}
