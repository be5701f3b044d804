/*
 * Publishes itself through the static instance from onServiceConnected and clears it in onUnbind,
 * so callers reach the service only through that field and must check it for null. Accessibility
 * events and interrupts are ignored.
 */
package com.lornerex.service;

import android.accessibilityservice.AccessibilityService;
import android.content.Intent;
import android.view.accessibility.AccessibilityEvent;

/**
 * Accessibility service used only for global actions (back, recents, notifications, power,
 * lock, screenshot). instance is set while the system has it connected.
 */
public class NavigationService extends AccessibilityService {
    public static NavigationService instance;

    @Override
    protected void onServiceConnected() {
        super.onServiceConnected();
        instance = this;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        instance = null;
        return super.onUnbind(intent);
    }

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
    }

    @Override
    public void onInterrupt() {
    }
}
