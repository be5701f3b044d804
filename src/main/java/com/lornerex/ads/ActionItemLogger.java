package com.lornerex.ads;

import android.util.Log;

import com.lornerex.datamodel.ActionItem;

import java.util.ArrayList;

public class ActionItemLogger {
    /**
     * Null entries are skipped; a null list fails at the size call.
     */
    public static void logActionItems(String str, ArrayList<ActionItem> arrayList) {
        Log.e("TEST", str + " SIZE: " + arrayList.size());
        for (ActionItem matchingAction : arrayList) {
            if (matchingAction != null) {
                Log.d("TEST", "List: id = " + matchingAction.getAction() + " " + matchingAction.getName());
            }
        }
    }
}
