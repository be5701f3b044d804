/*
 * Lets the floating window helper and the popup reach back into their owner for page navigation,
 * the popup's creation and display, refreshes, and the double-click action as an int.
 */
package com.lornerex.view.floatingview;

import com.lornerex.datamodel.ActionItem;

/**
 * What the floating button's owner (the service) does for the window helper and the popup.
 */
public interface FloatingViewCallback {
    void switchPage(int page, boolean noAnimation, int pos);

    void updateChecked(ActionItem item);

    int getDoubleClickAction();

    void showPopup();

    void createPopup();

    void refreshSettings();

    void notifyAdapters();
}
