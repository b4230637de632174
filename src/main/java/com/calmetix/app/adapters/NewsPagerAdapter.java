/*
 * Gives one news list page per Category, each a NewsListFragment created with that category's id,
 * with tab titles and icons read from the same list. As a FragmentPagerAdapter, it keeps created
 * fragments in the manager and only detaches their views when pages leave view.
 */
package com.calmetix.app.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.calmetix.app.fragments.NewsListFragment;
import com.calmetix.app.models.Category;

import java.util.List;

public class NewsPagerAdapter extends FragmentPagerAdapter {
    private List<Category> menuList;

    public NewsPagerAdapter(FragmentManager fm, List<Category> menuList) {
        super(fm);
        this.menuList = menuList;
    }

    @Override
    public Fragment getItem(int position) {
        return NewsListFragment.newInstance(menuList.get(position).getId());
    }

    @Override
    public int getCount() {
        return menuList.size();
    }

    public int getIcon(int position){
        return menuList.get(position).getIcon();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return menuList.get(position).getName();
    }
}
