/*
 * Binds the action slots of the settings screen to recycled icon-and-label cells, keeping an
 * ActionSettingHolder in each view's tag. Items with action 2000 load their application icon
 * through ActionSettingIconTask on a background thread; the icon's tag names the one task allowed
 * to draw into it, and getView resets that tag on every bind. A null entry is drawn as an empty
 * slot with an add icon and a background on the icon's parent, an entry equal to
 * ActionRegistry.backButton is hidden, and every other item shows its own icon and name. Each bind
 * ends by clearing any color filter on the icon's current drawable.
 */
package com.lornerex.adapter;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.astofr.touchmaster.assistive.touch.R;
import com.lornerex.actions.ActionRegistry;
import com.lornerex.datamodel.ActionItem;

import java.util.ArrayList;

/**
 * Implement ArrayAdapter class for binding setting action items into layout
 *
 */
public class ActionSettingAdapter extends ArrayAdapter<ActionItem> {
	//List of action items
	ArrayList<ActionItem> items;
	//Context
	Context context;
	//Android package manager
	PackageManager packageManager;
	
	/**
	 * Constructor of ActionSettingAdapter class
	 * @param context Context
	 * @param textViewResourceId Id of TextView resource
	 * @param items List of action items
	 */
	public ActionSettingAdapter(Context context, int textViewResourceId, ArrayList<ActionItem> items) {
	       super(context, textViewResourceId, items);
	       this.items = items;
	       this.context = context;
	       // packageManager is read by the inner ActionSettingIconTask when it loads application
	       // icons.
	       packageManager = context.getPackageManager();
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
        ActionSettingHolder holder;
        
        if (v == null) {
            LayoutInflater vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = vi.inflate(R.layout.custom_action_setting_layout, null);
                holder = new ActionSettingHolder();

                holder.icon = v.findViewById(R.id.custom_button_layout_img);
                holder.label = v.findViewById(R.id.custom_button_layout_text);

                v.setTag(holder);
        } else holder = (ActionSettingHolder)v.getTag();

        ActionItem item=items.get(position);
        // A load still running for the slot's earlier item no longer owns its icon.
        holder.icon.setTag(null);

        if (item!= null && !item.equals(ActionRegistry.backButton)) {
        	v.setVisibility(View.VISIBLE);
        	holder.icon.setVisibility(View.VISIBLE);
        	holder.label.setVisibility(View.VISIBLE);
        	holder.label.setText(items.get(position).getName());
        	// Drops the empty-slot background that a reused view may still have.
        	((View) holder.icon.getParent()).setBackgroundResource(0);
        	if (item.getAction() == 2000) {
        		ActionSettingIconTask task = new ActionSettingIconTask(holder.icon);
        		holder.icon.setTag(task);
        		// The package name is passed as the task's only parameter; loadIcon reads index 0.
        		task.execute(new String[]{item.getPackageName()});
            } else {
                ActionItem resItem = ActionRegistry.getActionsById().get(items.get(position).getAction());
                // Other items show the icon stored on the item itself.
                holder.icon.setImageDrawable(items.get(position).getIcon());
            }
        	// The fixed labels for 1012 and 1008 replace the name set above; the toggle actions
        	// always show image level 1, whatever isChecked holds.
        	switch (item.getAction()) {
	            case 1004:
	            case 1005:
	            case 1006:
	            case 1007:
	            case 1010:
	            	holder.icon.setImageLevel(1);
	            	break;
	            case 1012:
	            	holder.icon.setImageLevel(item.isChecked());
	            	holder.label.setText(context.getString(R.string.str_action_sound_mode));
	            	break;
	            case 1008:
	            	holder.icon.setImageLevel(item.isChecked());
	            	holder.label.setText(context.getString(R.string.str_action_rote));
	            	break;
            }
            
            // Rotation is written for every filled slot so a reused view drops the tilt of 1022 or
            // 1009.
            if (item.getAction() == 1022) {
                holder.icon.setRotation(90);
            } else if (item.getAction() == 1009) {
                holder.icon.setRotation(-45);
            } else {
                holder.icon.setRotation(0);
            }
        } else if (item != null && item.equals(ActionRegistry.backButton)) {
            v.setVisibility(View.GONE);
            holder.icon.setVisibility(View.GONE);
            holder.label.setVisibility(View.GONE);
        } else {
        	// Show add icon for an empty slot
        	v.setVisibility(View.VISIBLE);
        	v.setVisibility(View.VISIBLE);
        	holder.icon.setVisibility(View.VISIBLE);
        	holder.label.setVisibility(View.VISIBLE);
        	// The label stays visible but blank, so an empty slot keeps the label's space in the
        	// layout.
        	holder.label.setText("");
        	holder.icon.setImageResource(R.drawable.ic_add_padding);
        	View background = (View) holder.icon.getParent();
        	// This background remains until a filled item binds the same view and clears it at the
        	// top of the first branch.
        	background.setBackgroundResource(R.drawable.action_setting_bg);
        }
        
        // Runs after every branch, hidden ones included; if getDrawable returns null, the
        // resulting exception is caught and logged, and the view is still returned.
        try {
			holder.icon.getDrawable().clearColorFilter();
		} catch (Exception e) {
			Log.e("TEST", e.toString());
		}
        
        return v;
	}
	
	/**
	 * AsyncTask that loads the application icon for a package name
	 *
	 */
	class ActionSettingIconTask extends AsyncTask {

        private ImageView icon;

        public ActionSettingIconTask(ImageView icon) {
            // The ImageView this load was started for; its tag is compared with the task when the
            // load finishes.
            this.icon = icon;
        }

        /**
         * Runs on the background thread; when no installed package has that name, the stack trace
         * is printed and null is returned.
         */
        protected Drawable loadIcon(String... packageNames) {
            Drawable drawable = null;
            try {
                drawable = packageManager.getApplicationIcon(packageNames[0]);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            return drawable;
        }

        /**
         * Runs on the main thread; a null drawable shows the action_add resource instead.
         */
        protected void showIcon(Drawable icon_drawable) {
            if (icon_drawable == null || icon == null) {
                icon.setImageResource(R.drawable.action_add);
            } else {
            	icon.setImageDrawable(icon_drawable);
            }
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // The raw AsyncTask type passes Object[]; getView passes a String[], so the cast
            // succeeds.
            return loadIcon((String[])params);
        }

        @Override
        protected void onPostExecute(Object result) {
            // A slot reused for another item since this load began keeps its new icon.
            if (icon.getTag() == this) showIcon((Drawable)result);
        }

    }
	
	/**
     * Custom ViewHolder class for binding data into layout
     */
    private static class ActionSettingHolder {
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
