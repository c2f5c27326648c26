/*
 * Shows a video's episodes as buttons in a RecyclerView and downloads tapped episodes, either one
 * at a time or as a queued multi-selection. A tap runs selectDownLoad on the row's holder, which
 * either starts a chain at once or queues a DownloadOriginal that multiSelectDownload later starts
 * on that row's holder. A chain asks analysisService for an address using one parse prefix. On
 * failure it steps to the next prefix and then the next source in playSourcesList, and it hands an
 * address starting with http to AriaFileDownload. sources, parseIndex and sourcesIndex are shared
 * by all holders, and setPlaySourcesList must run before setSources or any source switch.
 */
package com.welsalio.app.view.ad.adapter.video.collection;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ToastUtils;
import com.welsalio.Constant;
import com.welsalio.app.api.callback.MyCallback;
import com.welsalio.app.api.interfaces.AnalysisNetWorkService;
import com.welsalio.app.api.interfaces.DataTransition;
import com.welsalio.app.api.pojo.transition.BaseTransition;
import com.welsalio.app.api.pojo.transition.IQIYITransition;
import com.welsalio.app.api.pojo.transition.MangoTransition;
import com.welsalio.app.api.pojo.transition.TencentTransition;
import com.welsalio.app.api.pojo.transition.YouKuTransition;
import com.welsalio.app.api.pojo.video.DownloadOriginal;
import com.welsalio.app.api.pojo.video.PictureQualityProperties;
import com.welsalio.app.api.pojo.video.PlaySources;
import com.welsalio.app.api.pojo.video.SetNumber;
import com.welsalio.app.api.pojo.video.VideoAnalysis;
import com.welsalio.app.api.pojo.video.VideoInformation;
import com.welsalio.app.view.fragment.video.DetailsFragment;
import com.welsalio.app.view.obj.VideoCollectionButtonTag;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.impl.LoadingPopupView;
import com.xiafantv.app.R;

import downloader.core.AriaFileDownload;
import downloader.db.DownloadDbUtils;
import downloader.entry.VideoDownEntity;
import downloader.util.Utils;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class BaseDownLoadDetailsAdapter extends RecyclerView.Adapter<BaseDownLoadDetailsAdapter.BaseDetailsAdapterHolder> {

    /**
     * Index into sources.parse of the parse prefix the running chain is trying; setSources and
     * each source switch reset it to 0, and every holder reads and advances the same value.
     */
    private int parseIndex = 0;
    /**
     * 当前选择的源
     */
    public PlaySources sources;
    /**
     * Position of sources within playSourcesList while a chain runs; each exhausted source moves
     * it one step on, and it is set back to 0 once the chosen source sits in slot 0.
     */
    private int sourcesIndex = 0;
    /**
     * Episode currently playing; onBindViewHolder highlights the row whose name, position and,
     * when present, source name match it.
     */
    public SetNumber currentSetNumber;
    public Context context;
    private DetailsFragment fragment;
    private VideoInformation videoInfo;
    public int selectCollectionIndex;
    /**
     * One TextView per row, used only for its tag and its hashCode; its length is the item count.
     */
    public TextView[] anthologyListArray;
    AnalysisNetWorkService analysisService;
    private int layoutResId;
    private List<PlaySources> playSourcesList;
    /**
     * In-progress entries from the download database, read at construction and refreshed by
     * updateDownLoadList and after each started download; a row whose video id matches one is
     * shown selected and animated.
     */
    private List<VideoDownEntity> downloadingList;
    private boolean multiSelect;
    /**
     * Every holder created since the last setAnthologyListArray; holderAt searches it by view type
     * to reach a row's views from outside onBindViewHolder.
     */
    private List<BaseDetailsAdapterHolder> holders = new ArrayList<>();
    /**
     * Episodes queued in multi-select mode; downLoad refuses new ones once the size reaches
     * Constant.downLoadMaxSize.
     */
    private List<DownloadOriginal> selectedDownloads = new ArrayList<>();
    /**
     * Next index in selectedDownloads for multiSelectDownload to start; clearMultiSelectDownload
     * resets it to 0.
     */
    private int multiSelectCursor;
    /**
     * Built once in the constructor; multiSelectDownload dismisses it when the queue is used up.
     */
    public LoadingPopupView baseLoading;
    /**
     * Chosen per response from the current source id in requestVideoAnalysis and kept in the field
     * until the next choice.
     */
    BaseTransition transition;

    @Override
    public long getItemId(int position) {
        // Each row's view type is its TextView's hashCode, so rows practically never share a view
        // type and a holder is not rebound to another position. Finding a row's holder in holders
        // by its view type relies on this.
        return anthologyListArray[position].hashCode();
    }

    @Override
    public int getItemViewType(int position) {
        return anthologyListArray[position].hashCode();
    }

    /**
     * The old holders are dropped from the lookup list because their view types came from the
     * replaced TextViews.
     */
    public void setAnthologyListArray(TextView[] anthologyListArray) {
        this.anthologyListArray = anthologyListArray;

        holders.clear();
    }

    public void setSources(PlaySources sources) {
        this.sources = sources;
        parseIndex=0;
        int firstIndex=0;
        // The chosen source is swapped into slot 0, and the previous first source goes to the slot
        // the chosen source held. Slots from 1 onward are then sorted by sort, highest first.
        int chosenIndex = this.sourcesIndex;
        // If no id matches, chosenIndex keeps the old sourcesIndex. Example: ids [a, b, c] with c
        // chosen puts c in slot 0 and a in slot 2, giving [c, b, a] before slots from 1 are
        // sorted.
        for (int index = 0; index < playSourcesList.size(); index++) {
            if (playSourcesList.get(index).id.equals(sources.id)) {
                chosenIndex = index;
                break;
            }
        }
        PlaySources first = playSourcesList.get(firstIndex);

        playSourcesList.set(firstIndex,sources);
        playSourcesList.set(chosenIndex,first);

        sortPlaySourcesFrom(1);
        // A chain started after this begins with slot 0, which now holds the chosen source.
        this.sourcesIndex = 0;
    }

    public void setSelectCollectionIndex(int selectCollectionIndex) {
        this.selectCollectionIndex = selectCollectionIndex;
    }
    /**
     * With no array set the list is simply empty.
     */
    public int getItemCount() {
        return anthologyListArray == null ? 0 : anthologyListArray.length;
    }

    /**
     * Reads the in-progress downloads once and builds the queue popup; playSourcesList is still
     * null here and is only set by setPlaySourcesList.
     */
    public BaseDownLoadDetailsAdapter(Context context, PlaySources sources, SetNumber setNumber, TextView[] anthologyListArray, int layoutResId, AnalysisNetWorkService analysisService, DetailsFragment fragment, VideoInformation videoInformation, int selectCollectionIndex) {
        this.context = context;
        this.sources = sources;
        this.currentSetNumber = setNumber;
        this.anthologyListArray = anthologyListArray;
        this.layoutResId = layoutResId;
        this.analysisService = analysisService;
        this.fragment = fragment;
        this.videoInfo = videoInformation;
        this.selectCollectionIndex = selectCollectionIndex;
        this.downloadingList = DownloadDbUtils.getDownloadingList();
        this.baseLoading = new XPopup.Builder(context).asLoading("正在请求列表中所有的视频信息，请稍等...");
    }

    /**
     * The caller's list itself is kept, so the reordering done here and in setSources changes that
     * same list.
     */
    public void setPlaySourcesList(List<PlaySources> playSourcesList) {
        this.playSourcesList = playSourcesList;
        moveCurrentSourceToFront();
    }

    /**
     * Matches by id, swaps sources into slot 0 and the previous first entry into the found slot;
     * if no id matches, the list and sourcesIndex stay as they were.
     */
    private void moveCurrentSourceToFront() {
        for (int index = 0; index < playSourcesList.size(); index++) {
            if (playSourcesList.get(index).id.equals(this.sources.id)) {
                PlaySources first = playSourcesList.get(0);

                playSourcesList.set(0, this.sources);
                playSourcesList.set(index, first);

                this.sourcesIndex = 0;

                return;
            }

        }
    }

    /**
     * Selection sort by descending sort from startIndex: each pass finds the largest remaining
     * value and swaps it into place. Example: sorts [9, 2, 5, 5] from 1 become [9, 5, 2, 5] after
     * the first pass and [9, 5, 5, 2] after the second, while slot 0 is untouched.
     */
    private void sortPlaySourcesFrom(int startIndex) {
        for (int index = startIndex; index < playSourcesList.size() - 1; index++) {

            int max = index;
            //存储最大值
            for (int next = index + 1; next < playSourcesList.size(); next++) {
                if (playSourcesList.get(next).sort <= playSourcesList.get(max).sort) {
                    continue;
                }
                max = next;
            }

            if (index != max) {
                PlaySources before = playSourcesList.get(index);
                PlaySources after = playSourcesList.get(max);

                playSourcesList.set(index, after);
                playSourcesList.set(max, before);

            }

        }
    }

    /**
     * Only changes the mode; entries already queued stay until cleared.
     */
    public void setMultiSelect(boolean multiSelect) {
        this.multiSelect = multiSelect;
    }

    public boolean isMultiSelect() {
        return multiSelect;
    }

    /**
     * 是否当前取消多选下载
     */
    public void cancelMultiSelectDownload() {
        if (this.selectedDownloads.size() == 0) {
            return;
        }
        for (int index = 0; index < this.selectedDownloads.size(); index++) {
            DownloadOriginal old = this.selectedDownloads.get(index);
            // A row's holder is found by its view type, which is unique per position.
            BaseDetailsAdapterHolder holder = holderAt(old.getPosition());
            // Positions past the item count, or rows with no created holder, keep their look, yet
            // their entries are still dropped by the clear below.
            if (holder == null) {
                continue;
            }

            holder.downloadIcon.setVisibility(View.GONE);

            holder.anthologyButton.setSelected(false);
        }
        clearMultiSelectDownload();
    }

    /**
     * 清除当前多选下载列表，不会重置多选状态
     */
    public void clearMultiSelectDownload() {
        // The cursor is reset together with the list, so a later queue starts from its first
        // entry.
        this.multiSelectCursor = 0;
        this.selectedDownloads.clear();
    }

    /**
     * 当前多选下载列表是不是为空
     */
    public boolean multiListIsEmpty() {
        return this.selectedDownloads.size() == 0;
    }

    public void setCurrentSetNumber(SetNumber setNumber) {
        this.currentSetNumber = setNumber;
    }

    /**
     * Selection sort of the queue by ascending position, so queued episodes start in row order.
     * Example: positions [4, 1, 3] become [1, 4, 3] after the first pass and [1, 3, 4] after the
     * second.
     */
    public void sort() {
        for (int index = 0; index < selectedDownloads.size() - 1; index++) {

            int min = index;
            //存储最小值
            for (int next = index + 1; next < selectedDownloads.size(); next++) {
                DownloadOriginal originalMin = selectedDownloads.get(min);
                DownloadOriginal originalNext = selectedDownloads.get(next);

                int minPosition = originalMin.getPosition();
                int nextPosition = originalNext.getPosition();

                if (minPosition < nextPosition) {
                    continue;
                }
                min = next;
            }

            if (index != min) {
                DownloadOriginal before = selectedDownloads.get(index);
                DownloadOriginal after = selectedDownloads.get(min);

                selectedDownloads.set(index, after);
                selectedDownloads.set(min, before);

            }

        }
    }

    /**
     * Starts the entry at multiSelectCursor and advances the cursor. Each started chain calls back
     * here once it has an http address or runs out of sources, so the queue moves one entry per
     * finished lookup. On an empty queue, or once the cursor passes the end, the queue is cleared
     * and the popup dismissed.
     */
    public void multiSelectDownload() {

        if (multiSelectCursor > this.selectedDownloads.size() - 1) {
            clearMultiSelectDownload();
            baseLoading.dismiss();
            return;
        }
        DownloadOriginal select = this.selectedDownloads.get(multiSelectCursor++);

        BaseDetailsAdapterHolder holder = holderAt(select.getPosition());
        // An entry whose row has no holder is skipped by recursing; each call advances the cursor,
        // so the depth is at most the queue size.
        if (holder == null) {
            multiSelectDownload();
            return;
        }
        // Runs on that row's holder, so the chain's popup, icon and timer belong to that row.
        holder.downLoadListDownLoad(select.getTag(), select.getVideoUrl(), select.getAnalysisUrl(), select.getPosition(), select.getSource_id());
    }

    /**
     * Finds the holder made for a position by matching view types, returning null past the item
     * count or for rows never created.
     */
    private BaseDetailsAdapterHolder holderAt(int position) {
        if (position >= getItemCount()) {
            return null;
        }
        int viewType = getItemViewType(position);
        for (BaseDetailsAdapterHolder holder : holders) {
            if (holder.getItemViewType() == viewType) {
                return holder;
            }
        }
        return null;
    }

    /**
     * Only binds that happen after this call see the new list.
     */
    public void updateDownLoadList(){
        this.downloadingList = DownloadDbUtils.getDownloadingList();
    }

    @Override
    public void onBindViewHolder(BaseDetailsAdapterHolder holder, int position) {
        VideoCollectionButtonTag tag = (VideoCollectionButtonTag) (anthologyListArray[position].getTag());
        SetNumber collection = tag.setNumber;

        holder.anthologyButton.setTag(tag);
        holder.anthologyButton.setText(collection.name);

        // Uses the key vod_id-position, the same video id that startDownload gives the download
        // entry, so a row shows the done sign once its file exists.
        if (Utils.checkFIleIsExist(this.fragment.data.vod_id + "-" + position)) {
            holder.downloadSignIcon.setVisibility(View.VISIBLE);
        } else {
            holder.downloadSignIcon.setVisibility(View.GONE);
        }
        // A holder may carry another row's state from an earlier bind, so the icon and selection
        // are reset before the checks below.
        holder.downloadIcon.setVisibility(View.GONE);
        holder.anthologyButton.setSelected(false);

        // Stops the poll from an earlier bind of this holder before a new one may start.
        if (holder.bindTimer != null) {
            holder.bindTimer.cancel();
        }
        // Only the first in-progress entry with this row's id makes the row selected and animated,
        // and the loop stops there; a row with no match ends with the icon hidden.
        for (int index = 0; index < this.downloadingList.size(); index++) {
            VideoDownEntity entity = this.downloadingList.get(index);
            if (!entity.getVideoId().equals(this.fragment.data.vod_id + "-" + position)) {
                holder.downloadIcon.setVisibility(View.GONE);
                continue;
            }

            holder.anthologyButton.setSelected(true);

            holder.downloadIcon.setVisibility(View.VISIBLE);
            holder.downloadIcon.startAnimation(AnimationUtils.loadAnimation(context, R.anim.download_alpha));
            //开启定时器去定时查看下载状态并更新UI
            Timer timer;
            timer = new Timer();
            holder.bindTimer = timer;
            // Polls every 500 ms from the start. Once the file exists, the entry is removed from
            // downloadingList through the handler, the handler's message shows the finished toast
            // and rebinds, and the timer stops.
            timer.schedule(new TimerTask() {
                @RequiresApi(api = Build.VERSION_CODES.N)
                @Override
                public void run() {
                    if (Utils.checkFIleIsExist(BaseDownLoadDetailsAdapter.this.fragment.data.vod_id + "-" + position)) {
                        holder.handler.post(() -> downloadingList.remove(entity));
                        holder.handler.sendEmptyMessage(0);
                        timer.cancel();
                    }
                }
            }, 0, 500);
            break;
        }
        // Queued rows get the icon back on rebind, so a multi-selection stays visible while
        // scrolling.
        for (int index = 0; index < this.selectedDownloads.size(); index++) {
            if (position == this.selectedDownloads.get(index).getPosition()) {
                holder.downloadIcon.setVisibility(View.VISIBLE);
                break;
            }
        }

        // The highlighted row must match the current episode by name and by position; source names
        // are also compared, but only when the current episode's source has a name. Every other
        // row gets the plain background and black text.
        if (currentSetNumber.getSources().name != null) {
            if (currentSetNumber.getSources().name.equals(collection.getSources().name) && currentSetNumber.name.equals(collection.name) && position == selectCollectionIndex) {
                holder.anthologyButton.setBackground(context.getDrawable(R.drawable.sources_button_select_style));
                holder.anthologyButton.setTextColor(Color.parseColor("#3cabea"));
            } else {
                holder.anthologyButton.setBackground(context.getDrawable(R.drawable.bg_video_source));
                holder.anthologyButton.setTextColor(Color.BLACK);
            }
        } else {
            if (currentSetNumber.name.equals(collection.name) && position == selectCollectionIndex) {
                holder.anthologyButton.setBackground(context.getDrawable(R.drawable.sources_button_select_style));
                holder.anthologyButton.setTextColor(Color.parseColor("#3cabea"));
            } else {
                holder.anthologyButton.setBackground(context.getDrawable(R.drawable.bg_video_source));
                holder.anthologyButton.setTextColor(Color.BLACK);
            }
        }

    }

    @NonNull
    @Override
    public BaseDetailsAdapterHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Each holder is also recorded in holders for holderAt, and with one view type per row
        // each row shown gets its own holder.
        BaseDetailsAdapterHolder holder = new BaseDetailsAdapterHolder(LayoutInflater.from(context).inflate(layoutResId, parent, false));
        holders.add(holder);
        return holder;
    }

    /**
     * Holds one row's views and its chain state: the timer and loading popup made by downLoad or
     * downLoadListDownLoad, and the bind timer made by onBindViewHolder.
     */
    public class BaseDetailsAdapterHolder extends RecyclerView.ViewHolder {

        TextView anthologyButton;
        ImageView downloadIcon;
        ImageView downloadSignIcon;

        Timer timer;
        Timer bindTimer;
        LoadingPopupView loadingPopup;

        /**
         * Bound to the looper of the thread that builds the holder; timer threads send to it so
         * the finish steps run on that thread.
         */
        public Handler handler = new Handler() {

            @Override
            public void handleMessage(@NonNull Message msg) {
                showMessage("下载完成，可在下载中心中查看下载内容");
                downloadSignIcon.setVisibility(View.VISIBLE);
                // Rebinds the fragment's collection adapter so its rows pick up the finished file.
                fragment.videoCollectionAdapter.notifyDataSetChanged();
            }
        };

        @RequiresApi(api = Build.VERSION_CODES.N)
        public BaseDetailsAdapterHolder(@NonNull View root) {
            super(root);
            anthologyButton = (TextView) root.findViewById(R.id.anthology_button);
            downloadIcon = (ImageView) root.findViewById(R.id.download_icon);
            downloadSignIcon = (ImageView) root.findViewById(R.id.download_sign_icon);
            // A tap only proceeds when the fragment's censorPermissions check passes.
            anthologyButton.setOnClickListener(view -> {
                if (fragment.censorPermissions()) {
                    selectDownLoad();
                }
            });
        }

        final void startDownload(String videoName, String url, String originalUrl, Map<String, String> header, int position, String analysisUrl) {
            // In multi-select mode, the next queued item is requested as soon as this one has an
            // http address, before this one is handed off; a failed chain requests it when its
            // sources run out.
            if (multiSelect && url.startsWith("http")) {
                multiSelectDownload();
            }

            String imageUrl = videoInfo.vod_pic;
            // Any address not starting with http counts as a failed parse: the next prefix or
            // source is tried, and the button stays selected meanwhile.
            if (url.startsWith("http")) {
                VideoDownEntity videoDownEntity = new VideoDownEntity();
                videoDownEntity.setVideoId(fragment.data.vod_id + "-" + position);
                videoDownEntity.setName(videoName);
                videoDownEntity.setOriginalUrl(originalUrl);
                videoDownEntity.setDownloadUrl(url);
                videoDownEntity.setPictureUrl(imageUrl);
                videoDownEntity.setHeader(header);
                videoDownEntity.setPosition(position);
                videoDownEntity.setSourceId(sources.id);
                videoDownEntity.setPlayer_core(sources.player_core);
                // The parse prefix that produced this address is stored with the source id, player
                // core and page address, together with the video id that the bind check and polls
                // use.
                videoDownEntity.setAnalysisUrl(analysisUrl);
                AriaFileDownload.download(videoDownEntity);
            } else {
                tryNextParse(videoName, originalUrl, position);
                anthologyButton.setSelected(true);
                return;
            }

            // Only single downloads showed loadingPopup, so only they close it here.
            if (!multiSelect) {
                loadingPopup.dismiss();
            }

            downloadIcon.setVisibility(View.VISIBLE);
            downloadIcon.startAnimation(AnimationUtils.loadAnimation(context, R.anim.download_alpha));
            // Refreshed so later binds see the new entry and keep the row animated.
            downloadingList = DownloadDbUtils.getDownloadingList();
            //开启定时器去定时查看下载状态并更新UI
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    if (Utils.checkFIleIsExist(fragment.data.vod_id + "-" + (position))) {
                        handler.sendEmptyMessage(0);
                        timer.cancel();
                    }
                }
            }, 0, 500);
        }

        /**
         * Requests parse + url, with the prefix joined directly to the page address. A failed
         * call, or a reply without an address, goes to tryNextParse. An HTTP-type reply is
         * converted by a transition, and any other type passes data.url straight to startDownload.
         */
        private void requestVideoAnalysis(String videoName, String url, String parse, int position) {

            analysisService.getVideoAnalysis(parse + url).enqueue(new MyCallback<VideoAnalysis>() {
                @Override
                public void error(String msg) {
                    tryNextParse(videoName, url, position);
                }

                @Override
                public void success(VideoAnalysis data) {
                    if (data == null || data.url == null) {
                        error("未获取到下载地址");
                        return;
                    }
                    // Four fixed source ids each pick a transition class; for any other id the
                    // field keeps the transition it already held.
                    if (data.type != null && "HTTP".equals(data.type)) {
                        if ("youku".equals(fragment.getCurrentSources().id)) {
                            transition = new YouKuTransition(analysisService);
                        } else if ("qq".equals(fragment.getCurrentSources().id)) {
                            transition = new TencentTransition(analysisService);
                        } else if ("qiyi".equals(fragment.getCurrentSources().id)) {
                            transition = new IQIYITransition(analysisService);
                        } else if ("mgtv".equals(fragment.getCurrentSources().id)) {
                            transition = new MangoTransition(analysisService);
                        }
                        transition.transition(url, data.url, data.header, new DataTransition.TransitionListener() {
                            @Override
                            public void error(String e) {
                                tryNextParse(videoName, url, position);

                            }

                            @Override
                            public void success(String m3u8Url, List<PictureQualityProperties> list) {
                                // The converted address replaces data.url, while the reply's
                                // header and the parse prefix are kept for the download entry.
                                startDownload(videoName, m3u8Url, url, data.header, position, parse);
                            }
                        });
                    } else {
                        startDownload(videoName, data.url, url, data.header, position, parse);
                    }
                }
            });

        }


        private void switchToNextSource(String videoName, String originUrl, int position) {
            // When the last source is exhausted, the popup closes and the chain for this episode
            // stops without a download; in multi-select mode the next queued item is requested.
            if (sourcesIndex >= playSourcesList.size() - 1) {
                loadingPopup.dismiss();
                anthologyButton.setSelected(false);
                downloadIcon.clearAnimation();
                downloadIcon.setVisibility(View.GONE);
                if (multiSelect) {
                    multiSelectDownload();
                }
                //那就不再进行操作
                return;
            }
            // The new source's parse list is tried from its first entry. Example: with three
            // sources and sourcesIndex 1, the index moves to 2, and a later failure there ends the
            // chain, because 2 >= 3 - 1.
            parseIndex = 0;
            sourcesIndex += 1;//源加加

            sources = playSourcesList.get(sourcesIndex);

            requestVideoAnalysis(videoName, originUrl, sources.parse.get(parseIndex), position);
        }

        /**
         * Steps through the current source's parse list and switches source after its last entry.
         * Example: with two prefixes, parseIndex 0 moves to 1 and the request is repeated; at 1
         * the test 1 >= 1 passes and the next source is tried.
         */
        final void tryNextParse(String videoName, String url, int position) {
            if (parseIndex >= sources.parse.size() - 1) {
                switchToNextSource(videoName, url, position);
                return;
            }
            parseIndex += 1;//解析加加

            requestVideoAnalysis(videoName, url, sources.parse.get(parseIndex), position);
        }

        /**
         * Shows a short toast and returns the row to its idle look: button unselected, icon
         * animation stopped and icon hidden.
         */
        private void showMessage(String m) {
            ToastUtils.showShort(m);
            anthologyButton.setSelected(false);
            downloadIcon.clearAnimation();
            downloadIcon.setVisibility(View.GONE);
        }

        /**
         * Makes a fresh timer and popup for this row. In multi-select mode the episode is only
         * queued, with the current source's id and player core. Otherwise the popup is shown and
         * the chain starts at once.
         */
        public void downLoad(VideoCollectionButtonTag tag, String url, String analysisUrl, int position) {
            timer = new Timer();
            loadingPopup = new XPopup.Builder(context).asLoading("正在获取下载地址");
            if (multiSelect) {
                if (selectedDownloads.size() >= Constant.downLoadMaxSize) {
                    Toasty.warning(context, "最多一次性只支持加载" + Constant.downLoadMaxSize + "集", Toast.LENGTH_LONG).show();
                    anthologyButton.setSelected(false);
                    return;
                }
                downloadIcon.setVisibility(View.VISIBLE);
                selectedDownloads.add(new DownloadOriginal(
                        tag, url, analysisUrl, position, sources.id, sources.player_core
                ));
            } else {
                loadingPopup.show();
                String name;
                // The episode name goes inside the wrapping text unless either type id equals 1 or
                // 3; in that case it appears bare inside the parentheses.
                if (videoInfo.type_id != 1 && videoInfo.type_id_1 != 1 && videoInfo.type_id != 3 && videoInfo.type_id_1 != 3) {

                    name = videoInfo.vod_name + " (第" + tag.setNumber.name + "集)";
                } else {
                    name = videoInfo.vod_name + " (" + tag.setNumber.name + ")";
                }
                requestVideoAnalysis(name, url, analysisUrl, position);
            }
        }

        /**
         * Queue variant of downLoad: it builds the name the same way and starts the chain, without
         * showing the popup or checking the queue size.
         */
        public void downLoadListDownLoad(VideoCollectionButtonTag tag, String url, String analysisUrl, int position, String sourceId) {
            timer = new Timer();
            loadingPopup = new XPopup.Builder(context).asLoading("正在获取下载地址");

            String name;
            if (videoInfo.type_id != 1 && videoInfo.type_id_1 != 1 && videoInfo.type_id != 3 && videoInfo.type_id_1 != 3) {

                name = videoInfo.vod_name + " (第" + tag.setNumber.name + "集)";
            } else {
                name = videoInfo.vod_name + " (" + tag.setNumber.name + ")";
            }
            requestVideoAnalysis(name, url, analysisUrl, position);
        }

        /**
         * A selected button means a download or queued selection is in progress, so a second tap
         * only shows a toast. The button is selected before the file check, and showMessage
         * unselects it when the file already exists. The chain starts with the shared sources and
         * parseIndex.
         */
        public void selectDownLoad() {

            if (!anthologyButton.isSelected()) {
                anthologyButton.setSelected(true);

                VideoCollectionButtonTag tag = (VideoCollectionButtonTag) (anthologyButton.getTag());
                String url = tag.setNumber.url;
                if (Utils.checkFIleIsExist(fragment.data.vod_id + "-" + getPosition())) {
                    showMessage("该集已经下载过了");
                    return;
                }
                downLoad(tag, url, sources.parse.get(parseIndex), getPosition());

            } else {
                Toast.makeText(context, "正在下载中，请稍等", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Uses the large row layout; all behaviour comes from the base adapter.
     */
    public static class DetailsLargeAdapter extends BaseDownLoadDetailsAdapter {

        public DetailsLargeAdapter(Context context, PlaySources sources, SetNumber setNumber, TextView[] anthologyListArray, AnalysisNetWorkService analysisService, DetailsFragment fragment, VideoInformation videoInfo, int selectCollectionIndex) {
            super(context, sources, setNumber, anthologyListArray, R.layout.download_large_video_source, analysisService, fragment, videoInfo, selectCollectionIndex);
        }
    }

    /**
     * Uses the small row layout; all behaviour comes from the base adapter.
     */
    public static class DetailsSmallAdapter extends BaseDownLoadDetailsAdapter {
        public DetailsSmallAdapter(Context context, PlaySources sources, SetNumber setNumber, TextView[] anthologyListArray, AnalysisNetWorkService analysisService, DetailsFragment fragment, VideoInformation videoInfo, int selectCollectionIndex) {
            super(context, sources, setNumber, anthologyListArray, R.layout.download_item_video_source, analysisService, fragment, videoInfo, selectCollectionIndex);
        }
    }

}
