package com.welsalio.app.view.ad.adapter.index;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;

import com.welsalio.app.adapter.BasePageViewAdapter;

import java.util.List;

/**
 * The pager adapter under the name the tab pages use; all of it is BasePageViewAdapter's.
 */
public class ViewPgaer2ContentAdapter extends BasePageViewAdapter {
    public ViewPgaer2ContentAdapter(@NonNull FragmentManager fragmentManager, @NonNull Lifecycle lifecycle, List<Fragment> fragmentList) {
        super(fragmentManager, lifecycle, fragmentList);
    }
}
