/*
 * Stand-in for the PowerInfo iRoom SDK (not rebuilt): a user's video window.
 */
package com.powerinfo.pi_iroom.window;

public class UserWindow {
}
