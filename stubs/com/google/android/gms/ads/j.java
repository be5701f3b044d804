// Stand-in for the AdMob SDK's VideoOptions (written j by the app): holds the start-muted choice.
package com.google.android.gms.ads;

public class j {
    private final boolean startMuted;

    j(boolean startMuted) {
        this.startMuted = startMuted;
    }

    /**
     * Stand-in for VideoOptions.Builder (written j.a_2).
     */
    public static class a_2 {
        private boolean startMuted = true;

        /** setStartMuted */
        public a_2 a(boolean startMuted) {
            this.startMuted = startMuted;
            return this;
        }

        /** build */
        public j a() {
            return new j(startMuted);
        }
    }
}
