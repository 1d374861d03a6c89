/*
 * Stand-in for the Flutter embedding (not served): an Android view that Dart shows.
 */
package io.flutter.plugin.platform;

import android.view.View;

public interface PlatformView {
    View getView();
}
