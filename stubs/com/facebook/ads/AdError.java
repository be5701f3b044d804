// Stand-in for Facebook Audience Network's AdError: the error handed to onError; the app reads nothing from it.
package com.facebook.ads;

/**
 * Lacks the library's getErrorCode and getErrorMessage.
 */
public class AdError {
    /** No ad is available (the network's "no fill" code). */
    static final AdError NO_FILL = new AdError(1001, "No fill");

    private final int errorCode;
    private final String errorMessage;

    AdError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }
}
