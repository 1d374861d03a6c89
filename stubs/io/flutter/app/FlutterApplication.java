/*
 * Stand-in for the Flutter embedding (not served): the application class that Flutter apps extend.
 */
package io.flutter.app;

import android.app.Application;

public class FlutterApplication extends Application {
}
