/*
 * Stand-in for the Flutter embedding (not served): messages are not encoded here; the messenger
 * keeps each channel's handler under the channel's name.
 */
package io.flutter.plugin.common;

public interface BinaryMessenger {
    void setMessageHandler(String channel, Object handler);
}
