/*
 * Adapts a list of ready-made views to a ViewPager. Each page's view is added on instantiate and
 * removed on destroy, and the view itself is the page's key.
 */
package com.vv.jiaweishi.play_tool;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pages a list of views; the list is the caller's and is read at every call.
 */
public class MyPagerAdapter extends PagerAdapter {

    private List<View> views;

    /**
     * The list is kept by reference; after changing it the caller must call notifyDataSetChanged
     * so the pager reads the new count.
     */
    public MyPagerAdapter(List<View> views) {
        this.views = views;
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View v = views.get(position);
        // A view can have only one parent, so it must already be off any other container or
        // addView throws.
        container.addView(v);
        return v;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
