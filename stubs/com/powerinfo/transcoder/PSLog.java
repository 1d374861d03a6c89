/*
 * Stand-in for the PowerInfo transcoder (not rebuilt): its log switch.
 */
package com.powerinfo.transcoder;

public class PSLog {
    public static boolean logToConsole;

    public static void setLogToConsole(boolean enable) {
        logToConsole = enable;
    }
}
