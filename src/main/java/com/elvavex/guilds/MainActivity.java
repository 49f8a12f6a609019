/*
 * Start screen: inflates activity_main and hands its ViewPager a GuildsFragmentAdapter built on
 * the support fragment manager, so every tab page is a tool fragment owned by this activity.
 */
package com.elvavex.guilds;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;

import com.elvavex.NeyshaburGardi.R;
import com.elvavex.guilds.ui.pager.GuildsFragmentAdapter;

/**
 * Start activity: the tool tabs in a ViewPager.
 */
public class MainActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ViewPager pager = findViewById(R.id.pager);
        // The tab fragments live in the support fragment manager, which is where the tests look
        // for the events list fragment.
        pager.setAdapter(new GuildsFragmentAdapter(getSupportFragmentManager()));
    }
}
