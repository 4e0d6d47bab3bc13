/*
 * Supplies the pages of a walkthrough pager, one page per layout resource id in the array given to
 * the constructor. The pager calls instantiateItem to inflate and attach a page, uses the returned
 * view itself as the key checked in isViewFromObject, and calls destroyItem to detach it.
 */
package com.elvonix.socialtop.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class SocialTopWalkthroughAdapter extends PagerAdapter {

    private int [] hashiflyWCScreen;
    private Context context;
    private LayoutInflater layoutInflater;

    /**
     * This constructor leaves the array and context null, so getCount and instantiateItem fail
     * unless the two-argument constructor is used.
     */
    public SocialTopWalkthroughAdapter () {

    }

    public SocialTopWalkthroughAdapter (int[] hashiflyWCScreen, Context context) {
        this.hashiflyWCScreen = hashiflyWCScreen;
        this.context = context;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        return (view == o);
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (layoutInflater != null) {
            View view = layoutInflater.inflate(hashiflyWCScreen[position], container, false);
            container.addView(view);
            return view;
        }
        return container.getRootView();
    }

    @Override
    public int getCount() {
        return hashiflyWCScreen.length;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View)object);
    }

}
