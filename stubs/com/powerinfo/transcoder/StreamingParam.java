/*
 * Stand-in for the PowerInfo transcoder (not rebuilt): push settings, the encoder lists alone;
 * each encoder is left at its defaults.
 */
package com.powerinfo.transcoder;

import java.util.List;

public class StreamingParam {
    public List<VideoEncParam> videoEncParams;
    public List<AudioEncParam> audioEncParams;

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private final StreamingParam param = new StreamingParam();

        public Builder videoEncParams(List<VideoEncParam> videoEncParams) {
            param.videoEncParams = videoEncParams;
            return this;
        }

        public Builder audioEncParams(List<AudioEncParam> audioEncParams) {
            param.audioEncParams = audioEncParams;
            return this;
        }

        public StreamingParam build() {
            return param;
        }
    }

    public static class VideoEncParam {
        public static Builder builder() {
            return new Builder();
        }

        public static class Builder {
            public VideoEncParam build() {
                return new VideoEncParam();
            }
        }
    }

    public static class AudioEncParam {
        public static Builder builder() {
            return new Builder();
        }

        public static class Builder {
            public AudioEncParam build() {
                return new AudioEncParam();
            }
        }
    }
}
