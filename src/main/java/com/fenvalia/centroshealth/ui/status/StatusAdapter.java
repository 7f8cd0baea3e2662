/*
 * Pages over a list of status fragments that can be swapped at runtime. notifyDataSetChanged(list)
 * stores the new list before the refresh reads getCount. getItemPosition returns POSITION_NONE, so
 * every refresh drops the old pages and rebuilds them from the new list. A null or empty list
 * gives zero pages.
 */
package com.fenvalia.centroshealth.ui.status;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.List;

public class StatusAdapter extends FragmentStatePagerAdapter {

    List<Fragment> activeFragments;

    public StatusAdapter(FragmentManager fragmentManager, List<Fragment> fragments) {
        super(fragmentManager);
        this.activeFragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return activeFragments.get(position);
    }

    @Override
    public int getCount() {
        if(activeFragments!=null && !activeFragments.isEmpty()){
            return activeFragments.size();
        }
        return 0;
    }

    public void notifyDataSetChanged(List<Fragment> fragments){
        activeFragments = fragments;
        super.notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
