/*
 * Stand-in for Play services Tasks' Task (obfuscated com.google.android.gms.c.h): a task that is
 * already complete when it is handed out (the stand-ins that return one do their work at once).
 * A completion listener is called later on the main looper, as the real Task does.
 */
package com.google.android.gms.c;

import android.os.Handler;
import android.os.Looper;

public class h<TResult> {

    /** addOnCompleteListener(OnCompleteListener) */
    public h<TResult> a(final c_2<TResult> listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.a(h.this);
            }
        });
        return this;
    }
}
