package com.lornerex.datamodel;

/**
 * Told which item of a picker dialog was chosen.
 */
public interface DialogSelectListener {
    void onSelected(int index);
}
