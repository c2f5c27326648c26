/*
 * Provides a test screen with two buttons: one starts a fixed sample download, the other logs each
 * task the download library knows about. The fragment registers with Aria in onCreate and
 * unregisters in onDestroy, so download callbacks are tied to its lifetime. onCreateView inflates
 * the layout once. It then runs initView, which finds the list, wires both buttons and calls
 * initData. initData switches between the empty-state text and the list.
 */
package downloader.view.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.arialyy.aria.core.Aria;
import com.arialyy.aria.core.common.AbsEntity;

import downloader.R;
import downloader.core.AriaFileDownload;
import downloader.entry.VideoDownEntity;

import java.util.List;

public class TestFragment extends Fragment {

    private View rootView;
    private List entityList;
    private RecyclerView listView;


    /**
     * Exactly one of the text view and the list is visible at a time. A non-empty entityList shows
     * the list, and anything else, including null, shows the text.
     */
    private void updateEmptyState() {
        if (entityList != null && entityList.size() > 0) {
            rootView.findViewById(R.id.text).setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        } else {
            rootView.findViewById(R.id.text).setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }
    }
    private void initData() {
        updateEmptyState();
    }
    private void initView() {
        listView = rootView.findViewById(R.id.list);

        rootView.findViewById(R.id.btn_down).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A fresh entity is built on each tap, so repeated taps hand the same name and URL
                // to AriaFileDownload again.
                VideoDownEntity entity = new VideoDownEntity();
                entity.setName("测试资源.mp4");
                entity.setDownloadUrl("https://media.example/upload/a.mp4");

                AriaFileDownload.download(entity);
            }
        });
        rootView.findViewById(R.id.btn_list).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the full task list from Aria and prints one log line per task. Nothing is
                // printed when the list is empty.
                List<? extends AbsEntity> absEntities = Aria.download(this).getTotalTaskList();
                if (absEntities.size() > 0) {
                    for (AbsEntity entity : absEntities){
                        Log.e("测试信息", String.format("%s\t%s\t%n", entity.getId(), entity.getFileSize(), entity.getSpeed()));
                    }
                }
            }
        });
        initData();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration here is paired with unRegister in onDestroy, and both use the fragment's
        // context.
        Aria.download(getContext())
                .register();
    }

    @Override
    public void onDestroy() {
        Aria.download(getContext()).unRegister();
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView is kept across view recreation, so the layout is inflated only once. initView
        // still runs on every call, which reattaches both click listeners.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_test, container, false);
        }
        initView();
        return rootView;
    }

}
