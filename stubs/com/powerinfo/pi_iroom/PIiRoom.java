/*
 * Stand-in for the PowerInfo iRoom SDK (a media server and renderer, not rebuilt): initialization
 * and the layout settings. See PIiRoomPeer.
 */
package com.powerinfo.pi_iroom;

import android.content.Context;
import android.text.TextUtils;

public class PIiRoom {
    static Context appContext;

    /** Answers 0 when given a context and an app key, else -1. */
    public static int initialize(Context context, String appKey, int appType, int sigAreaCode, int lalAreaCode,
                                 String lalHost, int lalPort, String httpDNSToken, int mediaMode,
                                 boolean debugMode, int logLevel) {
        if (context == null || TextUtils.isEmpty(appKey)) {
            return -1;
        }
        appContext = context.getApplicationContext();
        return 0;
    }

    public static class LayoutConfig {
        public int layoutType;

        public static Builder builder() {
            return new Builder();
        }

        public static class Builder {
            private final LayoutConfig config = new LayoutConfig();

            public Builder layoutType(int layoutType) {
                config.layoutType = layoutType;
                return this;
            }

            public LayoutConfig build() {
                return config;
            }
        }
    }
}
