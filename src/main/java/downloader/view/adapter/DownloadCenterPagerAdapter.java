/*
 * Feeds a pager with the caller's fragments and gives the tabs fixed titles for the downloading
 * and finished pages.
 */
package downloader.view.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Build;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

public class DownloadCenterPagerAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragments;
    /**
     * Titles are indexed by page position, so the pager should hold at most two fragments; a third
     * position would fall outside this array.
     */
    private String[] titles = new String[]{"正在下载","已完成"};
    private Context context;

    public DownloadCenterPagerAdapter(FragmentManager fm, List<Fragment> listfragment, Activity activity){
        super(fm);
        fragments = listfragment;
        context = activity;
    }

    @Override
    public int getCount(){
        // The page count comes from the fragment list, not from the titles.
        return fragments.size();
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    public Fragment getItem(int i){
        return fragments.get(i);
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }

}
