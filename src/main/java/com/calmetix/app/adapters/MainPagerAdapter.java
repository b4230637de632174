/*
 * Builds the pages of the top-level pager. The fragment at each position comes from a fixed
 * switch, while the Menu list supplies the page count, icons, colors and titles. Because
 * FragmentStatePagerAdapter is used, fragments for pages out of view can be destroyed with their
 * state saved, then recreated through getItem.
 */
package com.calmetix.app.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.calmetix.app.fragments.MoreFragment;
import com.calmetix.app.fragments.NewsListFragment;
import com.calmetix.app.fragments.PlayListFragment;
import com.calmetix.app.fragments.PodcastListFragment;
import com.calmetix.app.fragments.RadioFragment;
import com.calmetix.app.models.Menu;

import java.util.List;

public class MainPagerAdapter extends FragmentStatePagerAdapter {
    private List<Menu> menuList;

    public MainPagerAdapter(FragmentManager fm, List<Menu> menuList) {
        super(fm);
        this.menuList = menuList;
    }

    @Override
    public Fragment getItem(int position) {
        // Positions 0 to 3 map to fixed fragments, and position 4 and every later position get
        // MoreFragment, so menuList entries must be ordered to match this switch.
        switch (position){
            case 0:
                return NewsListFragment.newInstance(100);
            case 1:
                return PlayListFragment.newInstance();
            case 2:
                return RadioFragment.newInstance("radio");
            case 3:
                return PodcastListFragment.newInstance();
            default:
                return MoreFragment.newInstance();
        }
    }

    @Override
    public int getCount() {
        return menuList.size();
    }

    public int getIcon(int position){
        return menuList.get(position).getIcon();
    }

    public int getColor(int position){
        return menuList.get(position).getColor();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return menuList.get(position).getName();
    }
}
