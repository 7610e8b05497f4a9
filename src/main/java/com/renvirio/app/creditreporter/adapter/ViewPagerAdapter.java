/*
 * Backs a ViewPager with one fragment per Pages entry in the given list, created on demand by
 * FragmentStatePagerAdapter. Each created fragment receives its position in its arguments under
 * POSITION. It is kept in a map until destroyItem removes it, so getFragment can reach pages that
 * are currently alive and returns null for any other position.
 */
package com.renvirio.app.creditreporter.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.renvirio.app.creditreporter.ui.fragment.ActionsFragment;
import com.renvirio.app.creditreporter.ui.fragment.AlertsFragment;
import com.renvirio.app.creditreporter.ui.fragment.MoreFragment;
import com.renvirio.app.creditreporter.ui.fragment.ProfileFragment;
import com.renvirio.app.creditreporter.ui.fragment.ScoresFragment;
import com.renvirio.app.creditreporter.ui.fragment.TabBaseFragment;

import java.util.HashMap;
import java.util.List;

public class ViewPagerAdapter extends FragmentStatePagerAdapter {

    public static final String POSITION = "position";
    private List<Pages> pagesList;
    private HashMap<Integer, TabBaseFragment> mPageReferenceMap = new HashMap<>();

    public ViewPagerAdapter(FragmentManager fm, List<Pages> pagesList) {
        super(fm);
        this.pagesList = pagesList;
    }

    @Override
    public int getCount() {
        return pagesList.size();
    }

    @Override
    public Fragment getItem(int position) {
        // Every Pages fragment must extend TabBaseFragment, or this cast throws.
        TabBaseFragment fragment = (TabBaseFragment )pagesList.get(position).createFragment();
        mPageReferenceMap.put(position, fragment);
        Bundle data = new Bundle();
        // Fragments read their tab index here; for example, the third page in the list receives 2.
        data.putInt(POSITION, position);
        fragment.setArguments(data);
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
        // Keeps the map limited to live pages; getFragment returns null for this position until
        // getItem runs for it again.
        mPageReferenceMap.remove(position);
    }

    public TabBaseFragment getFragment(int key) {
        return mPageReferenceMap.get(key);
    }

    public enum Pages {
        Scores("SCORES") {
            public Fragment createFragment() {
                return new ScoresFragment();
            }
        },
        Alerts("ALERTS") {
            public Fragment createFragment() {
                return new AlertsFragment();
            }
        },
        Actions("ACTIONS") {
            public Fragment createFragment() {
                return new ActionsFragment();
            }
        },
        Profile("PROFILE") {
            public Fragment createFragment() {
                return new ProfileFragment();
            }
        },
        More("MORE") {
            public Fragment createFragment() {
                return new MoreFragment();
            }
        };

        /**
         * Tab label, separate from Enum.name(): Scores.name holds "SCORES", while Scores.name()
         * returns "Scores".
         */
        public String name ;

        private Pages(String name) {
            this.name = name;
        }

        /**
         * Each constant builds a new fragment on every call; nothing here caches it.
         */
        public abstract Fragment createFragment();
    }
}
