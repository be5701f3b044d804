/*
 * Writes the list's size to the Android log under the "TEST" tag, then each non-null item's action
 * and name.
 */
package com.lornerex.ads;

import android.util.Log;

import com.lornerex.datamodel.ActionItem;

import java.util.ArrayList;

public class ActionItemLogger {
    public static void logActionItems(String label, ArrayList<ActionItem> items) {
        Log.e("TEST", label + " SIZE: " + items.size());
        for (ActionItem item : items) {
            if (item != null) {
                Log.d("TEST", "List: id = " + item.getAction() + " " + item.getName());
            }
        }
    }
}
