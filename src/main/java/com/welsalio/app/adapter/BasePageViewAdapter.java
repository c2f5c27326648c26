/*
 * Feeds a ViewPager2 from a list of ready-made fragments, one page per element. The list can be
 * swapped or appended to, and a null list gives no pages.
 */
package com.welsalio.app.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import java.util.List;

public class BasePageViewAdapter extends FragmentStateAdapter {

    private List<Fragment> fragmentList;

    public BasePageViewAdapter(@NonNull FragmentManager fragmentManager, @NonNull Lifecycle lifecycle, List<Fragment> fragmentList) {
        super(fragmentManager, lifecycle);
        this.fragmentList = fragmentList;
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        // Returns the stored instance instead of creating one, so each fragment object may appear
        // in the list only once.
        return fragmentList.get(position);
    }

    @Override
    public int getItemCount() {
        return fragmentList == null ? 0 : fragmentList.size();
    }

    public void setFragmentList(List<Fragment> fragmentList) {
        this.fragmentList = fragmentList;
    }

    /**
     * Appends a page; the caller notifies the adapter.
     */
    public void addItem(Fragment fragment) {
        fragmentList.add(fragment);
    }

    public Fragment getFragment(int position) {
        return fragmentList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so a page is keyed by its slot. After setFragmentList the adapter
        // may keep fragments it already created for known positions.
        return position;
    }
}
