/*
 * Stand-in for Play services Tasks' OnCompleteListener (obfuscated com.google.android.gms.c.c_2).
 */
package com.google.android.gms.c;

public interface c_2<TResult> {
    /** onComplete(Task) */
    void a(h<TResult> task);
}
