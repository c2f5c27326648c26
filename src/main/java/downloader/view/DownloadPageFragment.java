/*
 * Hosts the download center: a tab pager whose first page lists running downloads and whose second
 * lists finished ones. notifyGlobal sends a broadcast through AriaFileDownload.context; while this
 * fragment has a view, refreshReceiver, registered in onCreateView and removed in onDestroyView,
 * catches it and calls refreshList on both pages. showCheckBox and updateFragment act on whichever
 * page the pager shows, so they need initViews to have run.
 */
package downloader.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import downloader.R;
import downloader.core.AriaFileDownload;
import downloader.view.adapter.DownloadCenterPagerAdapter;

import java.util.ArrayList;

public class DownloadPageFragment extends Fragment {
    /**
     * Sender and receiver filter both use this action, so the broadcast only reaches
     * refreshReceiver while it is registered.
     */
    private static String refreshAction = "acton_refresh";

    private DownloadItemList doneList;
    private DownloadingItemList downloadingList;
    private ViewPager viewPager;
    private ArrayList<Fragment> fragments;
    private Context receiverContext;

    private void initViews(View view)  {
        TabLayout tabLayout = view.findViewById(R.id.tablayout);
        viewPager = view.findViewById(R.id.tab_vp);
        fragments = new ArrayList<>();


        downloadingList = new DownloadingItemList();
        doneList = new DownloadItemList();
        // Insertion order sets the page positions: 0 for downloads in progress, 1 for finished
        // ones, which updateFragment and showCheckBox rely on.
        fragments.add(downloadingList);

        fragments.add(doneList);

        DownloadCenterPagerAdapter adapter = new DownloadCenterPagerAdapter(getChildFragmentManager(),
                fragments,
                getActivity());
        // Every callback is empty, so page changes trigger no extra work.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            @RequiresApi(api = Build.VERSION_CODES.N)
            public void onPageSelected(int position) {


            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);

    }

    /**
     * Static so any code can request a refresh; if no receiver is registered at that moment, the
     * broadcast has no effect here.
     */
    public static void notifyGlobal() {
        Intent intent = new Intent();
        intent.setAction(refreshAction);
        AriaFileDownload.context.sendBroadcast(intent);
    }

    public DownloadingItemList getDownloadingItemList() {
        return downloadingList;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.download_page_layout, container, false);

        initViews(view);

        IntentFilter intentFilter = new IntentFilter(refreshAction);
        // Registers only when attached to an activity, and remembers that context so onDestroyView
        // unregisters exactly where it registered.
        if (getActivity() != null) {
            receiverContext = getActivity();
            receiverContext.registerReceiver(refreshReceiver, intentFilter);
        }

        return view;
    }

    @Override
    public void onDestroyView() {
        if (receiverContext != null) {
            receiverContext.unregisterReceiver(refreshReceiver);
            // Cleared so a second onDestroyView does not unregister twice.
            receiverContext = null;
        }
        super.onDestroyView();
    }


    BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        @RequiresApi(api = Build.VERSION_CODES.N)
        public void onReceive(Context context, Intent intent) {
            // Both pages are refreshed, running and finished, so a change in one status shows on
            // both tabs.
            if (intent.getAction().equals(refreshAction)) {
                if (downloadingList != null) {
                    downloadingList.refreshList();
                }

                if (doneList != null) {
                    doneList.refreshList();
                }
            }
        }
    };


    public void showCheckBox() {

        // The pager's current position indexes fragments directly, so only the visible page
        // toggles its checkboxes.
        Fragment fragment = fragments.get(viewPager.getCurrentItem());
        if (fragment instanceof DownloadingItemList) {
            DownloadingItemList itemList = (DownloadingItemList) fragment;
            itemList.showBox();
        }
        if (fragment instanceof DownloadItemList) {
            DownloadItemList itemList = (DownloadItemList) fragment;
            itemList.showBox();
        }
    }

    public void updateFragment(int position) {
        // Passing false jumps to the page without the scroll animation.
        viewPager.setCurrentItem(position, false);
    }
}
