/*
 * Adds nothing to BasePageViewAdapter; it passes the fragment manager, lifecycle and fragment list
 * straight through, so all paging behavior is that class's.
 */
package com.welsalio.global.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;

import com.welsalio.app.adapter.BasePageViewAdapter;

import java.util.List;

/**
 * ViewPager2 页面适配器，同 BasePageViewAdapter
 */
public class ViewPgaer2ContentAdapter extends BasePageViewAdapter {

    public ViewPgaer2ContentAdapter(@NonNull FragmentManager fragmentManager, @NonNull Lifecycle lifecycle, List<Fragment> fragmentList) {
        super(fragmentManager, lifecycle, fragmentList);
    }
}
