/*
 * Binds the list of selectable actions to recycled icon-and-label cells, keeping an
 * ActionSelectHolder in each view's tag after the first inflation. Items with action 2000 get
 * their icon from an ActionSelectIconTask, which asks the PackageManager for the package's
 * application icon on a background thread. The task is stored in the icon's tag, and getView
 * clears that tag on every bind, so a result is drawn only if the icon still belongs to the bind
 * that started it. An entry equal to ActionRegistry.backButton is hidden, a null entry shows the
 * registry's add icon with the "none" label, and some actions are dimmed depending on the running
 * API level.
 */
package com.lornerex.adapter;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.astofr.touchmaster.assistive.touch.R;
import com.lornerex.actions.ActionRegistry;
import com.lornerex.ads.FontHelper;
import com.lornerex.datamodel.ActionItem;

import java.util.ArrayList;

/**
 * Implement ArrayAdapter class for binding select action items into layout
 *
 */
public class ActionSelectAdapter extends ArrayAdapter<ActionItem> {
	//List of action items
	ArrayList<ActionItem> items;
	//Context
	Context context;
	//Android package manager
	PackageManager packageManager;

	/**
	 * Constructor of ActionSelectAdapter class
	 * @param context Context
	 * @param textViewResourceId Id of TextView resource
	 * @param items List of action items
	 */
	public ActionSelectAdapter(Context context, int textViewResourceId, ArrayList<ActionItem> items) {
	       super(context, textViewResourceId, items);
	       this.items = items;
	       this.context = context;
	       // packageManager is read by the inner ActionSelectIconTask when it loads application
	       // icons.
	       packageManager = context.getPackageManager();
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
        ActionSelectHolder holder;
        
        if (v == null) {
            LayoutInflater vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = vi.inflate(R.layout.custom_action_select_layout, null);
                holder = new ActionSelectHolder();

                holder.icon = v.findViewById(R.id.custom_button_layout_img);
                holder.label = v.findViewById(R.id.custom_button_layout_text);

                v.setTag(holder);
        } else holder = (ActionSelectHolder)v.getTag();

        ActionItem item=items.get(position);
        // A load still running for the row's earlier item no longer owns its icon.
        holder.icon.setTag(null);
        
        // Items equal to ActionRegistry.backButton fall through to the hidden branch below.
        if (item!= null && !item.equals(ActionRegistry.backButton)) {
        	v.setVisibility(View.VISIBLE);
        	holder.icon.setVisibility(View.VISIBLE);
        	holder.label.setVisibility(View.VISIBLE);
        	holder.label.setText(items.get(position).getName());
        	if (item.getAction() == 2000) {
        		// A new task is made on each bind; since the icon's tag now points to it, an older
        		// task for this ImageView finds a different tag and draws nothing.
        		ActionSelectIconTask task = new ActionSelectIconTask(holder.icon);
        		holder.icon.setTag(task);
        		// The package name is the only parameter; loadIcon reads index 0.
        		task.execute(new String[]{item.getPackageName()});
        	} else {
        		holder.icon.setImageDrawable(items.get(position).getIcon());        		
        	}
            // Dim actions not supported by the running API level
            float alpha = 1.0f;
            // && binds tighter than ||, so this reads: 1021 or 1023 below LOLLIPOP, or 1030 below
            // LOLLIPOP_MR1. On LOLLIPOP, action 1030 gets 0.5 while 1021 keeps 1.0.
            if ((item.getAction() == 1021 || item.getAction() == 1023) && !FontHelper.isApiLevelAtLeast(Build.VERSION_CODES.LOLLIPOP)
            		|| (item.getAction() == 1030 && !FontHelper.isApiLevelAtLeast(Build.VERSION_CODES.LOLLIPOP_MR1))) {
            	alpha = 0.5f;
            }
            // Alpha is set on every pass, here and for null entries, so a reused view never keeps
            // an earlier dimming.
            holder.icon.setAlpha(alpha);
            holder.label.setAlpha(alpha);
            // An empty name removes the label from the layout; getName must not return null here,
            // since equals is called on it.
            if (items.get(position).getName().equals("")) {
            	holder.label.setVisibility(View.GONE);
        	} else {
        		holder.label.setVisibility(View.VISIBLE);
        	}
	
            // Runs after the name is set, so the fixed labels for 1012 and 1008 replace it; the
            // toggle actions always show image level 1 here, whatever isChecked holds.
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
            
            // Rotation is written for every item so a reused row drops the tilt of 1022 or 1009.
            if (item.getAction() == 1022) {
                holder.icon.setRotation(90);
            } else if (item.getAction() == 1009) {
                holder.icon.setRotation(-45);
            } else {
                holder.icon.setRotation(0);
            }
        } else if (item != null && item.equals(ActionRegistry.backButton)) {
            // A hidden entry still returns its view, collapsed with GONE.
            v.setVisibility(View.GONE);
            holder.icon.setVisibility(View.GONE);
            holder.label.setVisibility(View.GONE);
        } else {
        	// No action assigned
        	v.setVisibility(View.VISIBLE);
        	holder.icon.setVisibility(View.VISIBLE);
        	holder.label.setVisibility(View.VISIBLE);
        	holder.label.setText(context.getString(R.string.str_action_none));
        	// Alpha and rotation are reset here as well, since the last item bound to this view
        	// may have dimmed or tilted the icon.
        	holder.icon.setImageDrawable(ActionRegistry.add.getIcon());
        	holder.icon.setAlpha(1.0f);
        	holder.label.setAlpha(1.0f);
        	holder.icon.setRotation(0);
        }
        
        return v;
	}
	
	/**
	 * AsyncTask that loads the application icon for a package name
	 *
	 */
	class ActionSelectIconTask extends AsyncTask {

        /**
         * The ImageView this load was started for; its tag is compared with the task when the load
         * finishes.
         */
        private ImageView icon;

        public ActionSelectIconTask(ImageView icon) {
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
            // The raw AsyncTask type passes Object[]; the array built in getView is a String[], so
            // the cast succeeds.
            return loadIcon((String[])params);
        }

        /**
         * Called on the main thread with the value doInBackground returned.
         */
        @Override
        protected void onPostExecute(Object result) {
            // A row reused for another item since this load began keeps its new icon.
            if (icon.getTag() == this) showIcon((Drawable)result);
        }

    }

    /**
     * Custom ViewHolder class for binding data into layout
     */
    private static class ActionSelectHolder {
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
