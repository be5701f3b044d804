/*
 * Binds each ActionItem in the list to a recycled icon-and-label cell, choosing its icon, size,
 * label, dimming, blink and rotation from the item's action number and its isChecked value.
 * getView inflates custom_action_layout only when no recycled view is given, and keeps an
 * ActionHolder in the view's tag so later calls reuse the same ImageView and TextView. Every
 * property that one case changes is written again on each pass, because a recycled cell still
 * carries what its previous item left on it. Icons for every action other than 2000 come from
 * ActionRegistry.getActionsById(), so each such action number in the list needs an entry there.
 */
package com.lornerex.adapter;

import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.astofr.touchmaster.assistive.touch.R;
import com.lornerex.actions.ActionRegistry;
import com.lornerex.datamodel.ActionItem;

import java.util.ArrayList;

/**
 * Implement ArrayAdapter class for binding action items into layout
 *
 */
public class ActionItemAdapter extends ArrayAdapter<ActionItem> {
	//List of action items
	ArrayList<ActionItem> items;
	//Context
	Context context;
	//Android package manager
	PackageManager packageManager;
	
	/**
	 * Constructor of ActionItemAdapter class
	 * @param context Context
	 * @param textViewResourceId Id of TextView resource
	 * @param items List of action items
	 */
	public ActionItemAdapter(Context context, int textViewResourceId, ArrayList<ActionItem> items) {
	       super(context, textViewResourceId, items);
	       // getView reads items directly by position rather than through getItem.
	       this.items = items;
	       this.context = context;
	       packageManager = context.getPackageManager();
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
        ActionHolder holder;
        
        // A null convertView means no recycled cell is available, so the holder is built and
        // attached once here; afterwards it is read back from the tag.
        if (v == null) {
            LayoutInflater vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = vi.inflate(R.layout.custom_action_layout, null);
                holder = new ActionHolder();
                holder.icon = v.findViewById(R.id.custom_button_layout_img);
                holder.label = v.findViewById(R.id.custom_button_layout_text);
                v.setTag(holder);
        } else holder = (ActionHolder)v.getTag();
        // A null entry is allowed; it hides the whole cell in the last branch instead of binding
        // anything.
        ActionItem item=items.get(position);
        if (item!= null) {
        	v.setVisibility(View.VISIBLE);
        	holder.icon.setVisibility(View.VISIBLE);
        	holder.label.setVisibility(View.VISIBLE);
        	holder.label.setText(items.get(position).getName());
        	// getDimension returns pixels for the current density and the cast truncates, so 52.5
        	// becomes 52.
        	int icon_size = (int) context.getResources().getDimension(R.dimen.size_action);
        	int app_size = (int) context.getResources().getDimension(R.dimen.size_app);
        	// Action 2000 takes its icon from the item itself at app size; every other action
        	// takes the icon of the registry entry with the same action number.
        	if (item.getAction() == 2000) {
        		holder.icon.setImageDrawable(item.getIcon());
        		// getLayoutParams is changed in place, and every branch writes both height and
        		// width so a reused cell never keeps its previous item's size.
        		holder.icon.getLayoutParams().height = app_size;
            	holder.icon.getLayoutParams().width = app_size;
        	} else {
        		ActionItem resItem = ActionRegistry.getActionsById().get(items.get(position).getAction());
        		holder.icon.setImageDrawable(resItem.getIcon());  
                // Action 1013 shows only its icon, at app size, and removes the label from the
                // layout.
                if (item.getAction() == 1013) {
                	holder.icon.getLayoutParams().height = app_size;
                	holder.icon.getLayoutParams().width = app_size;
                	holder.label.setVisibility(View.GONE);
                } else {
                	holder.icon.getLayoutParams().height = icon_size;
                	holder.icon.getLayoutParams().width = icon_size;
                	holder.label.setVisibility(View.VISIBLE);
                }
        	}
        	// A reused cell may still blink or be dimmed from its earlier item, so both are reset
        	// before the cases below set their own.
        	holder.icon.clearAnimation();
        	holder.icon.setAlpha(1.0f);
        	// The cases below may replace the icon and label chosen above, so this switch must run
        	// after them.
        	switch (item.getAction()) {
                case 1004:
                case 1005:
                case 1006:
                case 1007:
                case 1010:
                	// Dim toggles that are switched off
                	if (item.isChecked() != 1) {
                        // Only an isChecked of exactly 1 counts as on; 0 or any other value dims
                        // the icon to half opacity.
                        holder.icon.setAlpha(0.5f);
                    } else {
                        holder.icon.setAlpha(1.0f);
                    }
                	break;
                case 1012:
                	// There are three states: silent and vibrate each have their own label and icon,
                	// and any other value shows the normal mode.
                	if (item.isChecked() == AudioManager.RINGER_MODE_SILENT) {
                		// Both label and icon are replaced, overriding the item name and the
                		// registry icon set above.
                		holder.label.setText(context.getString(R.string.str_sound_mode_Silent));
                        holder.icon.setImageResource(R.drawable.ic_notifications_off_vector);
                    } else if (item.isChecked() == AudioManager.RINGER_MODE_VIBRATE) {
                    	holder.label.setText(context.getString(R.string.str_sound_mode_Vibrate));
                        holder.icon.setImageResource(R.drawable.ic_notifications_paused_vector);
                    } else {
                    	holder.label.setText(context.getString(R.string.str_sound_mode_Normal));
                        holder.icon.setImageResource(R.drawable.ic_notifications_active_vector);
                    }
                    break;
                case 1008:
                	holder.icon.setImageLevel(item.isChecked());
                	// A value of exactly 1 shows the rotation icon and label; 0 or any other value
                	// shows the portrait lock pair.
                	if (item.isChecked() == 1) {
                		holder.label.setText(context.getString(R.string.str_action_rote));
                        holder.icon.setImageResource(R.drawable.ic_screen_rotation_vector);
                    } else {
                    	holder.label.setText(context.getString(R.string.str_action_lock_rote));
                        holder.icon.setImageResource(R.drawable.ic_screen_lock_portrait_vector);
                    }
                	break;
                case 1011:
                case 1014:
                	// These actions show only the icon, although the label was made visible above.
                	holder.label.setVisibility(View.GONE);
                	break;
                // The blink runs only while checked.
                case 1030:
                    if (item.isChecked() == 1) {
                        // A new blink is loaded on every bind of a checked item; the
                        // clearAnimation call above has already stopped any earlier one on this
                        // icon.
                        Animation anim = AnimationUtils.loadAnimation(context, R.anim.blink);
                        holder.icon.startAnimation(anim);
                    	holder.icon.setImageResource(R.drawable.ic_recorder_48dp_red);
                    } else {
                    	holder.icon.clearAnimation();
                        holder.icon.setImageResource(R.drawable.ic_recorder_48dp_white);
                    }
                    break;
            }
            // Rotation is always written, so the 0 for other actions undoes the 90 or -45 degrees
            // left by a reused cell that showed 1022 or 1009.
            if (item.getAction() == 1022) {
                holder.icon.setRotation(90);
            } else if (item.getAction() == 1009) {
                holder.icon.setRotation(-45);
            } else {
                holder.icon.setRotation(0);
            }
        } else {
            // A null entry hides the cell and both children; the next non-null bind sets all three
            // back to VISIBLE.
            v.setVisibility(View.GONE);
            holder.icon.setVisibility(View.GONE);
            holder.label.setVisibility(View.GONE);
        }
        return v;
	}
	/**
	 * Custom ViewHolder class for binding data into layout
	 *
	 */
	private static class ActionHolder {
        /**
         * Icon
         */
		ImageView icon;
        /**
         * Name
         */
        TextView label;
    }
}
