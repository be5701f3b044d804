/*
 * Controls audio volume and ringer mode through AudioManager. The step, max and silence methods
 * act on the stream that getStreamType picks from the current audio mode. During calls that is the
 * voice-call stream; with music playing in normal mode it is the music stream; otherwise it is the
 * ring stream. Only the ring stream gets ringer-mode changes and sound feedback. setVolume and
 * getVolume take the stream from the caller instead.
 */
package com.lornerex.device;

import android.content.Context;
import android.media.AudioManager;
import android.util.Log;

public class VolumeController {
    private AudioManager audioManager;
    private int musicMaxVolume;
    private int ringMaxVolume;

    public VolumeController(Context context) {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        ringMaxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_RING);
        musicMaxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

    }

    private void adjustVolumeUp() {
        int streamType = getStreamType();
        // The ring stream also allows ringer-mode changes and plays a sound; other streams only
        // show the UI.
        int flags = streamType == AudioManager.STREAM_RING
                ? AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_ALLOW_RINGER_MODES | AudioManager.FLAG_PLAY_SOUND
                : AudioManager.FLAG_SHOW_UI;
        try {
            audioManager.adjustStreamVolume(streamType, AudioManager.ADJUST_RAISE, flags);
        } catch (SecurityException e1) {
            try {
                // The retry drops FLAG_ALLOW_RINGER_MODES for the ring stream, so the step can no
                // longer change the ringer mode. For other streams it repeats the same call.
                int retryFlags = streamType == AudioManager.STREAM_RING ? AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND : flags;
                audioManager.adjustStreamVolume(streamType, AudioManager.ADJUST_RAISE, retryFlags);
            } catch (SecurityException e2) {
                e2.printStackTrace();
            }
        }
    }

    private void adjustVolumeDown() {
        int streamType = getStreamType();
        int flags = streamType == AudioManager.STREAM_RING
                ? AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_ALLOW_RINGER_MODES | AudioManager.FLAG_PLAY_SOUND
                : AudioManager.FLAG_SHOW_UI;
        try {
            // Lowering adds FLAG_VIBRATE on the first attempt only; the retry flags leave it out.
            audioManager.adjustStreamVolume(streamType, AudioManager.ADJUST_LOWER, flags | AudioManager.FLAG_VIBRATE);
        } catch (SecurityException e1) {
            try {
                int retryFlags = streamType == AudioManager.STREAM_RING ? AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND : flags;
                audioManager.adjustStreamVolume(streamType, AudioManager.ADJUST_LOWER, retryFlags);
            } catch (SecurityException e2) {
                e2.printStackTrace();
            }
        }
    }

    private int getStreamType() {
        int mode = audioManager.getMode();
        int streamAudio = AudioManager.STREAM_VOICE_CALL;
        // MODE_IN_CALL and MODE_IN_COMMUNICATION keep the voice-call default. For example,
        // MODE_NORMAL with music playing gives STREAM_MUSIC, and MODE_RINGTONE gives STREAM_RING.
        if (mode != AudioManager.MODE_IN_CALL && mode != AudioManager.MODE_IN_COMMUNICATION) {
            if (mode == AudioManager.MODE_NORMAL && audioManager.isMusicActive()) {
                streamAudio = AudioManager.STREAM_MUSIC;
            } else {
                streamAudio = AudioManager.STREAM_RING;
            }
        }
        Log.e("XXXXXX", "Mode = " + mode + " streamAudio = " + streamAudio);
        return streamAudio;
    }

    public int getRingerMode() {
        return audioManager.getRingerMode();
    }

    public int getMaxVolume(int stream) {
        return audioManager.getStreamMaxVolume(stream);
    }

    public void setVolume(int stream, int volume) {
        // The ring stream gets ringer-mode changes, sound and vibration; other streams get only
        // the UI and vibration.
        int flags = stream == AudioManager.STREAM_RING ? AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_ALLOW_RINGER_MODES
                | AudioManager.FLAG_PLAY_SOUND | AudioManager.FLAG_VIBRATE : AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_VIBRATE;
        audioManager.setStreamVolume(stream, volume, flags);
    }

    public int getVolume(int stream) {
        return audioManager.getStreamVolume(stream);
    }

    public void toggleRingerMode() {
        // Steps the ringer mode down by one and wraps silent back to normal: normal (2) goes to
        // vibrate (1), vibrate to silent (0), and silent back to normal.
        audioManager.setRingerMode(audioManager.getRingerMode() == AudioManager.RINGER_MODE_SILENT ? AudioManager.RINGER_MODE_NORMAL : audioManager.getRingerMode() - 1);
    }

    public void raiseVolume() {
        adjustVolumeUp();
    }

    public void lowerVolume() {
        adjustVolumeDown();
    }

    public void setVolumeToMax() {
        int streamType = getStreamType();
        int flags = streamType == AudioManager.STREAM_RING
                ? AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_ALLOW_RINGER_MODES | AudioManager.FLAG_PLAY_SOUND
                : AudioManager.FLAG_SHOW_UI;
        // Reads the maximum of whichever stream is chosen at call time.
        audioManager.setStreamVolume(streamType, audioManager.getStreamMaxVolume(streamType), flags);
    }

    public void silence() {
        int streamType = getStreamType();
        // Silencing the ring stream allows a ringer-mode change and gives vibration instead of
        // sound; other streams only show the UI.
        int flags = streamType == AudioManager.STREAM_RING ? AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_ALLOW_RINGER_MODES | AudioManager.FLAG_VIBRATE
                : AudioManager.FLAG_SHOW_UI;
        audioManager.setStreamVolume(streamType, 0, flags);
    }
}
