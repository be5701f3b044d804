package com.lornerex.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.astofr.touchmaster.assistive.touch.R;

/**
 * Implement ArrayAdapter class for binding colors into layout
 *
 */
public class ColorAdapter extends ArrayAdapter<Integer> {
	//List of colors
	private Integer[] colors;
	//Context
	private Context context = null;
	//Selected color
	private int selectedColor = 0;
	
	/**
	 * Constructor of ColorAdapter class
	 * @param context Context
	 * @param textViewResourceId Id of TextView resource
	 * @param colors List of colors
	 * @param selectedColor Selected color
	 */
	public ColorAdapter(Context context, int textViewResourceId, Integer[] colors, int selectedColor) {
	       super(context, textViewResourceId, colors);
	       this.colors = colors;
	       this.context = context;
	       this.selectedColor = selectedColor;
	}

	/**
	 * Binds one color swatch and shows the check mark on the swatch that matches selectedColor.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
        ColorHolder holder;
        
        if (v == null) {
            LayoutInflater vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = vi.inflate(R.layout.item_color_layout, null);
                holder = new ColorHolder();

                holder.swatch = v.findViewById(R.id.color_item_layout_img);
                holder.checkmark = v.findViewById(R.id.color_item_layout_checked);
                v.setTag(holder);
        } else holder = (ColorHolder)v.getTag();
        
        Log.d("TEST", "Color " + position + " = " + (colors[position] & 0xFFFFFF) + " " + (selectedColor & 0xFFFFFF));
       
        // Compare RGB only, ignoring alpha
        if ((colors[position] & 0xFFFFFF) == (selectedColor & 0xFFFFFF)) {
            // For example, 0xFF2196F3 and 0x802196F3 both match, since only the low 24 bits are
            // compared.
            holder.checkmark.setVisibility(View.VISIBLE);
        } else {
        	holder.checkmark.setVisibility(View.GONE);
        }
        // The swatch background must be a GradientDrawable, or this cast throws
        // ClassCastException.
        GradientDrawable swatch = (GradientDrawable) holder.swatch.getBackground();
        // Subtracting 0x0E000000 changes only the top byte, so 0xFF2196F3 becomes 0xF12196F3 with
        // the RGB part unchanged.
        swatch.setColor(colors[position] - 0x0E000000);

        return v;
	}
	
	/**
     * Custom ViewHolder class for binding data into layout
     */
    private static class ColorHolder {
        /**
         * Color layout
         */
        ImageView swatch;
        /**
         * Checked layout
         */
        FrameLayout checkmark;
    }
    
}
