/*
 * Turns a list of PlayList menus into pager pages: each position gets a ProgramListFragment built
 * from that entry and the shared cat string, and the entry's name becomes the page title.
 */
package com.calmetix.app.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.calmetix.app.fragments.ProgramListFragment;
import com.calmetix.app.models.PlayList;

import java.util.List;

public class ProgramPagerAdapter extends FragmentPagerAdapter {

    private String cat;
    private List<PlayList> menuList;

    public ProgramPagerAdapter(FragmentManager fm, List<PlayList> mList,String cat) {
        super(fm);
        menuList = mList;
        this.cat=cat;
    }

    /**
     * FragmentPagerAdapter calls this only when no fragment exists yet for the position, so each
     * call builds a new instance.
     */
    @Override
    public Fragment getItem(int position) {
        return ProgramListFragment.newInstance(menuList.get(position),cat);
    }

    @Override
    public int getCount() {
        return menuList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return menuList.get(position).getName();
    }
}
