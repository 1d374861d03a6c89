/*
 * Stand-in for the PowerInfo iRoom SDK (not rebuilt): the room settings of a peer.
 */
package com.powerinfo.pi_iroom.data;

public class PIiRoomConfig {
    public int sigMode;
    public boolean pushVideo;
    public boolean stopPlayOnPause;

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private final PIiRoomConfig config = new PIiRoomConfig();

        public Builder sigMode(int sigMode) {
            config.sigMode = sigMode;
            return this;
        }

        public Builder pushVideo(boolean pushVideo) {
            config.pushVideo = pushVideo;
            return this;
        }

        public Builder stopPlayOnPause(boolean stopPlayOnPause) {
            config.stopPlayOnPause = stopPlayOnPause;
            return this;
        }

        public PIiRoomConfig build() {
            return config;
        }
    }
}
