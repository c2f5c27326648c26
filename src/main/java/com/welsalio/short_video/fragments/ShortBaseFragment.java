/*
 * Base for the app's fragments. It inflates the layout once, runs initView and then initData, and
 * offers a hook for work on each resume after the first.
 */
package com.welsalio.short_video.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

public abstract class ShortBaseFragment extends Fragment {


    /**
     * Kept across view recreation, so onCreateView returns the same view and the init steps run
     * only once per fragment instance.
     */
    private View root;
    private boolean first = true;

    @Override
    public void onResume() {
        super.onResume();
        if (first) {
            first = false;
        } else {
            // lazy runs on the second and later resumes only, and only when a subclass returns
            // true from isLazy.
            if (isLazy()) lazy();
        }
    }

    /**
     * Searches within the inflated root, so it works only from initView onward.
     */
    public <T extends View> T findViewById(int id) {
        return root.findViewById(id);
    }


    public View getRoot(){
        return root;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        if(root == null){
            root = inflater.inflate(getLayout(), container, false);
            initView();
            initData();
        }

        return root;
    }

    public abstract int getLayout();
    public abstract void initView();

    public void initData() {

    }

    public boolean isLazy() {
        return false;
    }

    public void lazy() {

    }
}
