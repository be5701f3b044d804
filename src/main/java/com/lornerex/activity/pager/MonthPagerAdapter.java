package com.lornerex.activity.pager;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * Serves PAGE_COUNT pages. Each page is a new PageFragment given its index in its arguments.
 */
public class MonthPagerAdapter extends FragmentStatePagerAdapter {
    private static final int PAGE_COUNT = 2;

    public MonthPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    // Item position: POSITION_NONE so pages are always recreated.
    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE makes the pager discard and recreate every page when the data
        // set changes.
        return POSITION_NONE;
    }

    // Returns the list fragment for the position.
    @Override
    public Fragment getItem(int position) {

        PageFragment fragment = new PageFragment();

        Bundle args = new Bundle();
        // The index is stored under the "page" key, so any reader of these arguments must use that
        // key.
        args.putInt("page", position);

        fragment.setArguments(args);

        return fragment;
    }

    // Removes the page view from the pager.
    @Override
    public void destroyItem(View container, int position, Object object) {
        Log.d("TEST", "remove");
        View view = (View) object;
        ((ViewPager) container).removeView(view);
    }

    // Returns the number of pages.
    @Override
    public int getCount() {
        return PAGE_COUNT;
    }

    // Returns the page title.
    @Override
    public CharSequence getPageTitle(int position) {
        // Pages are numbered from 1.
        return "Th\u00e1ng " + (position + 1);
    }
}
