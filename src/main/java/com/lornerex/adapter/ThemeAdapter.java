/*
 * Shows theme previews, one cell per IconItem, each with a lock or "use" badge. getCount follows
 * the list size, while getItem returns null and getItemId returns 0 for every position, so callers
 * have to read themes from their own list by position. getView reuses a ThemeHolder stored in each
 * view's tag, loads the item's drawable resource, and falls back to theme_blue when that id is not
 * found.
 */
package com.lornerex.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.astofr.touchmaster.assistive.touch.R;
import com.lornerex.activity.MainActivity;
import com.lornerex.datamodel.IconItem;

import java.util.ArrayList;

/**
 * Implement BaseAdapter for binding themes into layout.
 *
 */
public class ThemeAdapter extends BaseAdapter {
	//List of themes
	private ArrayList<IconItem> items;
	//Context
	private Context context;
	
	/**
	 * Constructor of ThemeAdapter class
	 * @param context Context
	 * @param items List of theme items
	 */
	public ThemeAdapter(Context context, ArrayList<IconItem> items) {
		this.items = items;
		this.context = context;
	}

	@Override
	public int getCount() {
		Log.d("TEST", "Theme size: " + items.size());
		// The size is read on every call, so list changes show after notifyDataSetChanged.
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
        ThemeHolder holder;
        
        if (v == null) {
            LayoutInflater vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = vi.inflate(R.layout.theme_item_layout, null);
                holder = new ThemeHolder();

                holder.icon = v.findViewById(R.id.theme_item_layout_img);
                holder.statusIcon = v.findViewById(R.id.iv_status);
                holder.statusText = v.findViewById(R.id.tv_status);
                holder.statusContainer = v.findViewById(R.id.tv_status_container);
                v.setTag(holder);
        } else holder = (ThemeHolder)v.getTag();

        IconItem item=items.get(position);
        
        // res_id is used as a drawable resource id below.
        int res_id = item.getRes_id();
        
        Log.d("TEST", "Theme: " + item.getId() + " " + res_id);
        
		try {
        	// getDrawable(int) throws Resources.NotFoundException for an unknown id, which the
        	// catch turns into the default preview.
        	holder.icon.setImageDrawable(context.getResources().getDrawable(res_id));
        } catch (Resources.NotFoundException e) {
        	holder.icon.setImageDrawable(context.getResources().getDrawable(R.drawable.theme_blue));
		}
        
        // Unlocked when MainActivity.isPremium is set or the item's expire millis is nonzero;
        // otherwise the lock badge with the number 300 is shown. Both branches write all three
        // status views, so a recycled cell never keeps the other state.
        if (MainActivity.isPremium || item.getExpire_millis() != 0) {
	        holder.statusIcon.setVisibility(View.GONE);
	        holder.statusText.setText(context.getString(R.string.str_use));
	        holder.statusContainer.setBackgroundResource(R.drawable.theme_item_unlock);
        } else {
        	holder.statusIcon.setVisibility(View.VISIBLE);
        	holder.statusText.setText(String.valueOf(300));
        	holder.statusContainer.setBackgroundResource(R.drawable.theme_item_lock);
        }
        
        return v;
	}
	
	/**
     * Custom ViewHolder class for binding data into layout
     */
    private static class ThemeHolder {
        /**
         * Theme layout
         */
        ImageView icon;
        /**
         * Status icon layout
         */
        ImageView statusIcon;
        /**
         * Status text layout
         */
        TextView statusText;
        /**
         * Status container layout
         */
        ViewGroup statusContainer;
    }
}
