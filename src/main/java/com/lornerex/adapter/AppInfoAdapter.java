package com.lornerex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.astofr.touchmaster.assistive.touch.R;
import com.lornerex.datamodel.AppInfo;

import java.util.ArrayList;

/**
 * Implement ArrayAdapter class for binding application items into layout.
 *
 */
public class AppInfoAdapter extends ArrayAdapter<AppInfo> {
	//List of application item
	ArrayList<AppInfo> items;
	//Context
	Context context;
	
	/**
	 * Constructor of AppInfoAdapter class
	 * @param context Context
	 * @param textViewResourceId Id of TextView resource
	 * @param items List of application items
	 */
	public AppInfoAdapter(Context context, int textViewResourceId, ArrayList<AppInfo> items) {
	       super(context, textViewResourceId, items);
	       this.items = items;
	       this.context = context;
	}

	/**
	 * Binds one application row. A reused view keeps its holder in the tag, so only the label and
	 * icon are rebound.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
        AppHolder holder;
        
        if (v == null) {
            LayoutInflater vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = vi.inflate(R.layout.custom_app_layout, null);
                holder = new AppHolder();

                holder.label = v.findViewById(R.id.custom_button_layout_text);
                holder.icon = v.findViewById(R.id.custom_button_layout_img);
                
                v.setTag(holder);
        } else holder = (AppHolder)v.getTag();

        // Entries must be non-null, because this adapter has no null check before reading name and
        // icon.
        AppInfo item=items.get(position);
        holder.label.setText(item.getName());
        holder.icon.setImageDrawable(item.getIcon());  
        
        return v;
	}
	
	/**
     * Custom ViewHolder class for binding data into layout
     */
    private static class AppHolder {
        ImageView icon;
        TextView label;
    }
}
