/*
 * Stand-in for the Flutter embedding (not served): values cross channels unencoded here, so a
 * codec only names itself.
 */
package io.flutter.plugin.common;

public interface MessageCodec<T> {
}
