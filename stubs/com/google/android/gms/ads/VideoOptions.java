// Stand-in for the AdMob SDK's VideoOptions: holds the start-muted choice.
package com.google.android.gms.ads;

public class VideoOptions {
    /**
     * Unlike AdMob's class, no getStartMuted reads this back.
     */
    private final boolean startMuted;

    VideoOptions(boolean startMuted) {
        this.startMuted = startMuted;
    }

    public static class Builder {
        private boolean startMuted = true;

        public Builder setStartMuted(boolean startMuted) {
            this.startMuted = startMuted;
            return this;
        }

        public VideoOptions build() {
            return new VideoOptions(startMuted);
        }
    }
}
