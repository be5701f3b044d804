package com.lornerex.activity.pager;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.f;
import androidx.fragment.app.i;
import androidx.viewpager.widget.ViewPager;

/**
 * Serves MONTH_COUNT pages. Each page is a new PageFragment given its index in its arguments.
 */
public class MonthPagerAdapter extends i {
    private static final int MONTH_COUNT = 2;

    public MonthPagerAdapter(f fm) {
        super(fm);
    }

    // Item position: -2 (POSITION_NONE) so pages are always recreated.
    @Override
    public int a(Object object) {
        // Returning -2 (POSITION_NONE) makes the pager discard and recreate every page when the
        // data set changes.
        return -2;
    }

    // Returns the list fragment for the position.
    @Override
    public Fragment a(int position) {

        PageFragment mf = new PageFragment();

        Bundle args = new Bundle();
        // The index is stored under the "page" key, so any reader of these arguments must use that
        // key.
        args.putInt("page", position);

        mf.g(args);

        return mf;
    }

    // Removes the page view from the pager.
    @Override
    public void a(View container, int position, Object object) {
        Log.d("TEST", "remove");
        View view = (View) object;
        ((ViewPager) container).removeView(view);
    }

    // Returns the number of pages.
    @Override
    public int b() {
        return MONTH_COUNT;
    }

    // Returns the page title.
    @Override
    public CharSequence b(int position) {
        // The position is ignored, so every page gets the same title.
        return "Th\u00e1ng ";
    }
}
