/*
 * Stand-in for Firebase Remote Config's FirebaseRemoteConfigSettings (obfuscated k, builder k.a_2).
 * The stand-in reads a local file on every fetch, so the interval is kept but nothing waits on it.
 */
package com.google.firebase.remoteconfig;

public class k {
    final long minimumFetchIntervalSeconds;

    private k(long minimumFetchIntervalSeconds) {
        this.minimumFetchIntervalSeconds = minimumFetchIntervalSeconds;
    }

    /** FirebaseRemoteConfigSettings.Builder */
    public static class a_2 {
        private long minimumFetchIntervalSeconds;

        /** setMinimumFetchIntervalInSeconds(long) */
        public a_2 a(long seconds) {
            this.minimumFetchIntervalSeconds = seconds;
            return this;
        }

        /** build() */
        public k a() {
            return new k(minimumFetchIntervalSeconds);
        }
    }
}
