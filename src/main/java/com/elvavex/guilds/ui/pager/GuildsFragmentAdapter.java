/*
 * Tab pager whose page count and titles come from `FeatureRepository.titles` and whose fragments
 * are built by `FragmentFactory` for each position.
 */
package com.elvavex.guilds.ui.pager;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.elvavex.guilds.config.FeatureRepository;
import com.elvavex.guilds.fragments.tabs.FragmentFactory;

public class GuildsFragmentAdapter extends FragmentPagerAdapter {

    public GuildsFragmentAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public int getCount() {
        // Positions from 0 to `titles.size()-1` reach both `getPageTitle` and
        // `FragmentFactory.create`.
        return FeatureRepository.titles.size();
    }

    @Override
    public Fragment getItem(int position) {
        // `FragmentPagerAdapter` keeps the fragments it has created in the `FragmentManager`, so
        // this is called only for a position that has no fragment yet.
        return FragmentFactory.create(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return FeatureRepository.titles.get(position);
    }
}
