package com.lornerex.screenrecording;

/**
 * Class to hold constants for status of recording
 */
public class RecordingStatus {

    /**
     * State of the overall session
     */
    public enum State {
        /**
         * A session is in exactly one of these three states.
         */
        RECORDING,
        PAUSED,
        STOPPED
    }
}
