/*
 * RadioButton that draws its own blue-tinted icons and swaps between a filled and an empty
 * drawable as its state changes. Each of the four constructors loads the drawables through
 * initDrawables. The setChecked override updates the icon before passing the state to RadioButton,
 * so a change made by a RadioGroup or a tap also changes the icon.
 */
package com.lornerex.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.RadioButton;

import androidx.core.content.ContextCompat;

import com.astofr.touchmaster.assistive.touch.R;

public class ExtendRadioButton extends RadioButton {

    private Drawable checkedDrawable;
    private Drawable uncheckedDrawable;

    public ExtendRadioButton(Context context) {
        super(context);
        initDrawables(context);
    }

    public ExtendRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDrawables(context);
    }

    public ExtendRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initDrawables(context);
    }

    /**
     * The four-argument superclass constructor exists only from API 21, so this constructor may be
     * called only on such devices.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ExtendRadioButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initDrawables(context);
    }

    private void initDrawables(Context context) {

        checkedDrawable = ContextCompat.getDrawable(context,R.drawable.ic_radio_button_checked_white_24dp);
        uncheckedDrawable = ContextCompat.getDrawable(context,R.drawable.ic_radio_button_unchecked_white_24dp);

        checkedDrawable.setColorFilter(getResources().getColor(R.color.icon_blue), PorterDuff.Mode.SRC_ATOP);
        // Both icons get the same color, so the checked and unchecked states differ only by shape.
        uncheckedDrawable.setColorFilter(getResources().getColor(R.color.icon_blue), PorterDuff.Mode.SRC_ATOP);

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
