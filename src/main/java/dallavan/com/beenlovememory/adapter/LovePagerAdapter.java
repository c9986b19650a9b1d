/*
 * Supplies the fragments for a three-page pager: ListLoveFragment, BeenLoveMemoryFragment and
 * SettingFragment, in that order. FragmentPagerAdapter calls getItem only when a position has no
 * fragment yet, and getCount limits positions to 0 through 2.
 */
package dallavan.com.beenlovememory.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import dallavan.com.beenlovememory.fragment.BaseFragment;
import dallavan.com.beenlovememory.fragment.BeenLoveMemoryFragment;
import dallavan.com.beenlovememory.fragment.ListLoveFragment;
import dallavan.com.beenlovememory.fragment.SettingFragment;

public class LovePagerAdapter extends FragmentPagerAdapter {
    /**
     * Page indices matched by the switch in getItem.
     */
    public static final int PAGE_FIRST = 0;
    public static final int PAGE_SECOND = 1;
    public static final int PAGE_THIRD = 2;
    public static final int PAGE_FOURTH = 3;

    public LovePagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        BaseFragment frag = null;
        switch (position) {
            case PAGE_FIRST:
                frag = new ListLoveFragment();
                break;
            case PAGE_SECOND:
                frag = new BeenLoveMemoryFragment();
                break;
            case PAGE_THIRD:
                frag = new SettingFragment();
                break;
        }
        return frag;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Every page gets an empty title.
        return "";
    }

    @Override
    public int getCount() {
        // Must agree with the cases in getItem, which cover positions 0 to 2.
        return 3;
    }
}
