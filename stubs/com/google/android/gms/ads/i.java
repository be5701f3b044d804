// Stand-in for the AdMob SDK's VideoController (written i by the app): the controller of an ad without video.
package com.google.android.gms.ads;

public class i {
    private a_2 callbacks;

    i() {
    }

    /** setVideoLifecycleCallbacks */
    public void a(a_2 callbacks) {
        this.callbacks = callbacks;
    }

    /** hasVideoContent */
    public boolean b() {
        return false;
    }

    /**
     * Stand-in for VideoController.VideoLifecycleCallbacks (written i.a_2): an empty callback the
     * app may override.
     */
    public abstract static class a_2 {

        /** onVideoEnd */
        public void a() {
        }
    }
}
