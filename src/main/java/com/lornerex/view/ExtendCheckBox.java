/*
 * CheckBox that draws its own tinted icons, switching between a checked and an unchecked drawable
 * whenever its state changes. Each constructor loads and tints both drawables through
 * initDrawables, and the setChecked override keeps the shown icon in step with the state it hands
 * to CheckBox.
 */
package com.lornerex.view;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.CheckBox;

import androidx.core.content.ContextCompat;

import com.astofr.touchmaster.assistive.touch.R;

public class ExtendCheckBox extends CheckBox {

    private Drawable checkedDrawable;
    private Drawable uncheckedDrawable;

    public ExtendCheckBox(Context context) {
        super(context);
        initDrawables(context);
    }

    public ExtendCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDrawables(context);
    }

    public ExtendCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initDrawables(context);
    }

    private void initDrawables(Context context) {
        checkedDrawable = ContextCompat.getDrawable(context,R.drawable.ic_check_box_white_24dp);
        uncheckedDrawable = ContextCompat.getDrawable(context,R.drawable.ic_check_box_outline_blank_white_24dp);

        // SRC_ATOP keeps each icon's shape and fills it with the color resource, so the two states
        // differ in both shape and color.
        checkedDrawable.setColorFilter(getResources().getColor(R.color.check_box_color_checked), PorterDuff.Mode.SRC_ATOP);
        uncheckedDrawable.setColorFilter(getResources().getColor(R.color.check_box_color), PorterDuff.Mode.SRC_ATOP);

        setButtonDrawable(checkedDrawable);
        // This runs after the super constructor, which set the state declared in the layout
        // before these drawables existed, so the icon is matched to that state here.
        setChecked(isChecked());
    }

    @Override
    public void    setChecked(boolean checked){
        // The superclass constructor's call reaches this override while both fields are still
        // null, so no icon is set until initDrawables runs.
        setButtonDrawable(checked ? checkedDrawable : uncheckedDrawable);
        super.setChecked(checked);
    }
}
