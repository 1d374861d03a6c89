/*
 * Stand-in for the PowerInfo transcoder (not rebuilt): capture settings, all left at defaults.
 */
package com.powerinfo.transcoder;

public class CaptureParam {
    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        public CaptureParam build() {
            return new CaptureParam();
        }
    }
}
