package com.lornerex.device;

import android.content.Context;

/**
 * Held by DeviceControls; nothing is called on it.
 */
public class ExtraController {
    public ExtraController(Context context) {
    }
}
