package com.lornerex.service;

import android.app.admin.DeviceAdminReceiver;

/**
 * The device admin that lets the app lock the screen.
 */
public class LorneRexDeviceAdminReceiver extends DeviceAdminReceiver {
}
