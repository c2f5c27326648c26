/*
 * Runs the short-drama search screen: a ranking list is shown first, and typing in the input runs
 * paged keyword searches whose results fill a load-more list. With type 0 (the "type" extra,
 * default 0), each round asks the local server and the SDK one after the other, and with type 1 it
 * makes one request through videoApi. Answers are buffered in temoVideos until doubleRequestFlag
 * shows the round is complete, then sorted by the similarity matcher and appended to searchVideos.
 * Search history lives in the "user_search" SQLite table, is mirrored as clickable chips, and is
 * recorded only when the "search" preference is on.
 */
package com.welsalio.short_video.activity;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.bytedance.sdk.djx.DJXSdk;
import com.bytedance.sdk.djx.IDJXService;
import com.bytedance.sdk.djx.model.DJXDrama;
import com.jcodecraeer.xrecyclerview.LoadingMoreFooter;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.welsalio.SdkPlayerDetailsActivity;
import com.welsalio.app.api.callback.MyCallback;
import com.welsalio.app.api.core.Api;
import com.welsalio.app.api.core.NetWorkApi;
import com.welsalio.app.api.interfaces.NetWorkService;
import com.welsalio.app.api.pojo.external.MyDjxDrama;
import com.welsalio.app.api.pojo.video.VideoData;
import com.welsalio.app.utlis.often.NotData;
import com.welsalio.app.adapter.BaseAdapter;
import com.welsalio.global.custom_view.WarpLinearLayout;
import com.welsalio.global.decoration.recyclerView_decoration.SpaceItem3Decoration;
import com.welsalio.global.utils.StringUtils;
import com.welsalio.short_video.BaseApplicationActivity;
import com.welsalio.short_video.ShortVideoActivity;
import com.welsalio.short_video.drainage.utils.AppDrainageUtils;
import com.welsalio.short_video.http.ShortVideoService;
import com.welsalio.short_video.http.pojo.ShortVideoData;
import com.welsalio.short_video.utils.BaseLoader;
import com.welsalio.sql.helpers.SearchSqlLiteOpenHelper;
import com.welsalio.strings.StringMatcher;
import com.welsalio.strings.achieve.LevenshteinStringMatcher;
import com.xiafantv.app.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import me.jessyan.autosize.utils.AutoSizeUtils;

/**
 * Shared state in this activity is changed only from the input watcher, the load-more listener and
 * the request callbacks, and isRequestKey keeps a second round from starting while one is in
 * flight.
 */
public class ShortSearchActivity extends BaseApplicationActivity {

    private LinearLayout searchHistoryLayout;
    private WarpLinearLayout historyLayout;
    /**
     * Holds one chip per history row, in the order last queried, and is null whenever the table
     * was found empty; addSearchHistory compares new text against it to choose between update and
     * insert.
     */
    private TextView[] searchHistoryArray;
    private SearchSqlLiteOpenHelper searchSqlLiteOpenHelper;
    private FrameLayout contentLayout;
    private EditText searchInput;
    private RecyclerView topListView;
    private RecyclerView bottomListView;
    private XRecyclerView contentListView;
    private BaseLoader loader;
    /**
     * Selects the data source and the click target: 0 uses the local server plus the SDK, 1 uses
     * videoApi and opens the drainage flow. Any other value requests nothing and makes item clicks
     * do nothing.
     */
    private int searchType;

    private StringMatcher<VideoData> matcher;

    private NetWorkService videoApi;     /*网络数据接口*/
    private ShortVideoService shortVideoApi; /*网络数据接口*/
    private ContentAdapter contentAdapter;

    private List<VideoData> searchVideos;/*本地的数据缓存*/
    private List<VideoData> temoVideos; /*临时缓存*/
    private NotData notData;             /*数据没有*/

    /**
     * start is the adapter position where the next merged batch is inserted, and end is that
     * position plus the batch size. For example, after a first batch of 5, start becomes 5 and the
     * next batch of 3 is inserted at 5..7.
     */
    private int start;
    private int end;

    private int localServerPage = 1; /*本地服务器获取的页数*/
    private int sdkServerPage = 1;  /*sdk服务器获取的页数*/

    private String searchKey = ""; /*全局的搜索关键字*/

    /**
     * True when no search round is waiting for an answer; keywordRequest and onLoadMore start a
     * round only while it is true.
     */
    private boolean isRequestKey = true;

    /**
     * Counts the answers received in the current round; the buffer is merged into the list only
     * when it reaches 2.
     */
    private int doubleRequestFlag = 0;

    /**
     * Reaches 2 when both answers of a round were empty (type 1 presets it to 1 so one empty
     * answer is enough), and it is reset to 0 after any merge that added items.
     */
    private int doubleNotDataFlag = 0; /*用来统计数据没有的标志位*/

    /**
     * Binds search results; a click first records the current input text as history, then opens
     * the target that matches searchType and the item's origin.
     */
    private class ContentAdapter extends BaseAdapter<VideoData> {

        public ContentAdapter(Context context) {
            super(context);
        }

        @Override
        public void bindView(Holder holder, VideoData videoData, int position) {
            holder.setNetImage(R.id.vod_pic, videoData.vod_pic);
            holder.setText(R.id.vod_remarks, videoData.vod_remarks);
            holder.setText(R.id.vod_name, videoData.vod_name);
            holder.getView(R.id.item).setOnClickListener(v -> {

                ShortSearchActivity.this.addSearchHistory(searchInput.getText().toString());/*加入搜索历史*/

                if (ShortSearchActivity.this.searchType == 0) {
                    // isLocal marks items from the local server, which open by vod_id. SDK items
                    // carry their drama object, which is wrapped for the detail screen.
                    if (videoData.isLocal) {
                        Intent intent = new Intent(getContext(), ShortVideoActivity.class);
                        intent.putExtra("id", videoData.vod_id);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(getContext(), SdkPlayerDetailsActivity.class);
                        intent.putExtra("data", new MyDjxDrama(videoData.djxDrama));
                        startActivity(intent);
                    }

                } else if (ShortSearchActivity.this.searchType == 1) {
                    AppDrainageUtils.startDrainageApp(ShortSearchActivity.this, AppDrainageUtils.DRAINAGE_APP_PACKAGE_NAME, AppDrainageUtils.DRAINAGE_APP_BROWSER_DOWNLOAD, videoData);
                }

            });
        }

        @Override
        public int getLayoutId() {
            return R.layout.short_search_content_item;
        }
    }

    /**
     * Binds the ranking items after the first three; it behaves like TopAdapter and differs only
     * in the item layout.
     */
    private class BottomAdapter extends BaseAdapter<ShortVideoData> {

        public BottomAdapter(Context context, List<ShortVideoData> datas) {
            super(context, datas);
        }

        @Override
        public void bindView(Holder holder, ShortVideoData videoData, int position) {
            holder.setNetImage(R.id.vod_pic, videoData.vod_pic);
            holder.setText(R.id.vod_remarks, videoData.vod_remarks);
            holder.setText(R.id.vod_name, videoData.vod_name);
            holder.getView(R.id.item).setOnClickListener(v -> {
                // With type 0 the ranking always comes from the SDK, so every item opens the SDK
                // detail screen.
                if (ShortSearchActivity.this.searchType == 0) { /*sdk排行榜*/
                    Intent intent = new Intent(getContext(), SdkPlayerDetailsActivity.class);
                    intent.putExtra("data", new MyDjxDrama(videoData.djxDrama));
                    startActivity(intent);
                } else if (ShortSearchActivity.this.searchType == 1) {
                    AppDrainageUtils.startDrainageApp(ShortSearchActivity.this, AppDrainageUtils.DRAINAGE_APP_PACKAGE_NAME, AppDrainageUtils.DRAINAGE_APP_BROWSER_DOWNLOAD, new VideoData(videoData));
                }
            });
        }

        @Override
        public int getLayoutId() {
            return R.layout.short_search_bottom_adapter_item;
        }
    }

    /**
     * Binds the first three ranking items, shown in the three-column grid.
     */
    private class TopAdapter extends BaseAdapter<ShortVideoData> {

        public TopAdapter(Context context, List<ShortVideoData> datas) {
            super(context, datas);
        }

        @Override
        public void bindView(Holder holder, ShortVideoData videoData, int position) {
            holder.setNetImage(R.id.vod_pic, videoData.vod_pic);
            holder.setText(R.id.vod_remarks, videoData.vod_remarks);
            holder.setText(R.id.vod_name, videoData.vod_name);
            holder.getView(R.id.item).setOnClickListener(v -> {
                if (ShortSearchActivity.this.searchType == 0) {/*sdk排行榜*/
                    Intent intent = new Intent(getContext(), SdkPlayerDetailsActivity.class);
                    intent.putExtra("data", new MyDjxDrama(videoData.djxDrama));
                    startActivity(intent);
                } else if (ShortSearchActivity.this.searchType == 1) {
                    AppDrainageUtils.startDrainageApp(ShortSearchActivity.this, AppDrainageUtils.DRAINAGE_APP_PACKAGE_NAME, AppDrainageUtils.DRAINAGE_APP_BROWSER_DOWNLOAD, new VideoData(videoData));
                }
            });
        }

        @Override
        public int getLayoutId() {
            return R.layout.short_search_top_adapter_item;
        }
    }

    /**
     * Deletes every history row and re-queries before the database is closed, which hides the
     * history section and sets searchHistoryArray to null.
     */
    private void deleteSearchHistory() {
        SQLiteDatabase database = searchSqlLiteOpenHelper.getReadableDatabase();
        database.delete("user_search", null, null);
        queryUserSearchContent();
        database.close();
    }

    /**
     * 处理搜索关键字请求
     *
     * @param searchText
     */
    private void keywordRequest(String searchText) {

        // A keystroke that arrives while a round is in flight starts no new round. Otherwise all
        // results, buffers, insertion positions, page counters and round counters go back to their
        // first-page state before the request.
        if (isRequestKey) {
            contentListView.setNoMore(false);
            contentListView.loadMoreComplete();
            searchVideos.clear();
            temoVideos.clear();
            contentAdapter.notifyDataSetChanged();
            start = end = 0;
            localServerPage = sdkServerPage = 1;
            doubleRequestFlag = doubleNotDataFlag = 0;
            isRequestKey = false;
            prepareRequest(searchText);
        }
    }

    /**
     * 本地服务器搜索
     *
     * @param searchText
     * @param sdkSearch
     */
    private void localServerSearch(String searchText, boolean sdkSearch) {
        // Runs one local-server page request; with sdkSearch true it then chains the SDK request,
        // so both answers of a round arrive one after the other, never in parallel.
        shortVideoApi.getSearchData(localServerPage, searchText).enqueue(new MyCallback<List<VideoData>>() {
            @Override
            public void success(List<VideoData> data) {
                localServerPage++;
                doubleRequestFlag++;
                // In a chained round isRequestKey stays false until the SDK answers, and only a
                // standalone local request frees it here.
                isRequestKey = !sdkSearch;
                if (data != null && data.size() > 0) {
                    updateVideoData(data, searchText);
                } else {
                    updateVideoData(null, searchText);
                }
                //发送服务器数据请求
                if (sdkSearch) {
                    // Passing false keeps the SDK callback from calling the local server again, so
                    // the round ends after two answers.
                    sdkSearch(searchText, false);
                }

            }

            @Override
            public void error(String error) {
                doubleRequestFlag++;
                isRequestKey = !sdkSearch;
                updateVideoData(null, searchText);

                //发送服务器数据请求
                if (sdkSearch) {
                    // The SDK is still asked after a local failure, so the round still reaches its
                    // two answers and doubleRequestFlag still hits 2.
                    sdkSearch(searchText, false);
                }

            }
        });
    }


    /**
     * 准备搜索
     *
     * @param searchText
     */
    private void prepareRequest(String searchText) {
        Log.e("搜索", searchText);
        // Type 0 searches the local server and then the SDK. Type 1 uses a single request through
        // videoApi, for every type (tid 0), paged by localServerPage.
        if (searchType == 0) {
            //先从本地服务器进行搜索
            localServerSearch(searchText, true);
        } else if (searchType == 1) {
            videoApi.getSearchData(searchText, 0, localServerPage).enqueue(new MyCallback<List<VideoData>>() {
                @Override
                public void success(List<VideoData> data) {
                    localServerPage++;
                    isRequestKey = true;
                    doubleRequestFlag = 2; // the only source of this round has answered
                    doubleNotDataFlag = 1; // an empty answer from the only source means no data
                    updateVideoData(data, searchText);
                }

                @Override
                public void error(String error) {
                    isRequestKey = true;
                    // A failure leaves the page and both round counters unchanged, so the next
                    // load-more asks for the same page again.
                    contentListView.loadMoreComplete();
                    showErrorToast(error);
                }
            });
        }


    }

    /**
     * 请求前Top K
     */
    private void requestTopK() {
        loader.show("加载数据中...");
        if (searchType == 0) {/*代表sdk请求*/
            // Asks the SDK for its first page of 10 dramas as the ranking; updateRankingData then
            // shows 3 in the grid and 7 in the list.
            DJXSdk.service().requestAllDrama(1, 10, false, new IDJXService.IDJXDramaCallback() {
                @Override
                public void onError(int i, String s) {
                    showErrorToast(s);
                    loader.dismiss();
                }

                @Override
                public void onSuccess(List<? extends DJXDrama> list, Map<String, Object> map) {

                    loader.dismiss();

                    // An empty SDK answer only shows a warning and leaves both ranking lists
                    // without an adapter.
                    if (list != null && list.size() > 0) {
                        List<ShortVideoData> videoData = new ArrayList<>();
                        for (int i = 0; i < list.size(); i++) {
                            videoData.add(new ShortVideoData(list.get(i)));
                        }
                        updateRankingData(videoData);
                    } else {
                        showWarnToast("暂时没有数据返回，请稍后重试");
                    }

                }
            });
        } else if (searchType == 1) {
            // The error path only hides the loader, so a failed ranking request leaves both lists
            // empty without a message.
            videoApi.getRanKingDataShort(1, 0).enqueue(new MyCallback<List<ShortVideoData>>() {
                @Override
                public void success(List<ShortVideoData> data) {
                    loader.dismiss();
                    updateRankingData(data);
                }

                @Override
                public void error(String error) {
                    loader.dismiss();
                }
            });
        }
    }

    /**
     * 短剧搜索sdk
     *
     * @param searchText
     */
    private void sdkSearch(String searchText, boolean skdSearch) {

        // sdkServerPage is post-incremented, so the first call asks for page 1 and the counter
        // moves to 2 before any answer arrives, even if this request fails.
        DJXSdk.service().searchDrama(searchText, true, sdkServerPage++, 15, new IDJXService.IDJXDramaCallback() {
            @Override
            public void onError(int i, String s) {
                doubleRequestFlag++;
                isRequestKey = true;
                updateVideoData(null, searchText);

                if (skdSearch) {
                    // With skdSearch true this would chain a local request after the SDK;
                    // prepareRequest only uses the opposite order, local first.
                    localServerSearch(searchText, false);
                }

            }

            @Override
            public void onSuccess(List<? extends DJXDrama> list, Map<String, Object> map) {
                // The SDK answer is the last of a type 0 round, so the round is marked finished
                // before the results are merged.
                isRequestKey = true;
                doubleRequestFlag++;
                if (list != null && list.size() > 0) {
                    List<VideoData> datas = new ArrayList<>();
                    for (int i = 0; i < list.size(); i++) {
                        datas.add(new VideoData(list.get(i)));
                    }
                    updateVideoData(datas, searchText);
                } else {
                    updateVideoData(null, searchText);
                }

                if (skdSearch) {
                    localServerSearch(searchText, false);
                }

            }
        });
    }

    /**
     * 开始搜索
     *
     * @param searchText
     */
    private void searchRequest(String searchText) {
        // Only records non-empty text in history. The search itself is started by the text
        // watcher, not by this button.
        if (!StringUtils.isEmpty(searchText)) {
            addSearchHistory(searchText);
        }
    }

    /**
     * 更新排行榜
     *
     * @param datas
     */
    private void updateRankingData(List<ShortVideoData> datas) {
        // Lists of 3 or fewer items fall through without setting any adapter, so such a ranking is
        // not shown.
        if (datas == null || datas.size() == 0) return;

        if (datas.size() > 3) {
            List<ShortVideoData> topData = new ArrayList<>();
            List<ShortVideoData> bottomData = new ArrayList<>();

            // Items 0 to 2 go to the top grid and items 3 onward go to the bottom list; with 10
            // items that is 3 and 7.
            for (int i = 0; i < 3; i++) {
                topData.add(datas.get(i));
            }

            for (int i = 3; i < datas.size(); i++) {
                bottomData.add(datas.get(i));
            }

            topListView.setAdapter(new TopAdapter(this, topData));
            bottomListView.setAdapter(new BottomAdapter(this, bottomData));

        }
    }

    /**
     * 更新数据
     *
     * @param newDatas
     */
    private void updateVideoData(List<VideoData> newDatas, String searchText) {

        // Both null and empty answers count as no data for this round.
        if (newDatas == null || newDatas.size() <= 0) { /*代表数据没有*/
            doubleNotDataFlag++;
        }

        // Marks the end of paging only when something is already shown and both answers were
        // empty. In every other case the footer is simply released for the next load-more.
        if (searchVideos.size() > 0 && doubleNotDataFlag == 2 /*如果数据是空则根据  本地服务器和云端服务器数据源是否全部加载完成*/) {
            contentListView.setNoMore(true);
        } else {
            contentListView.loadMoreComplete();
        }

        /*逻辑核心开始*/
        if (
                ((newDatas != null && newDatas.size() > 0)) || searchVideos.size() > 0 /*存在数据*/ ||
                        (doubleNotDataFlag != 2) /*或者不是双没有数据*/) {

            // The class-wide lock is held while the buffer, the matcher and the shown list are
            // changed together.
            synchronized (ShortSearchActivity.class) {

                // A null answer adds nothing but still takes part in the round count, so the other
                // source's items are merged without it.
                if (newDatas != null) {
                    //添加到临时缓存区
                    for (int i = 0; i < newDatas.size(); i++) {
                        temoVideos.add(newDatas.get(i));
                    }
                }

                // Merging waits for the second answer of the round. Type 1 presets the counter to
                // 2, so its single answer merges at once.
                if (doubleRequestFlag == 2) {

                    // A first batch into an empty list needs a full refresh. Later batches are
                    // inserted as a range so items already shown keep their place.
                    boolean fullRefresh = searchVideos.size() == 0;

                    //进行相似度匹配排序
                    this.matcher.match(temoVideos, searchText);
                    // The matcher must be run on the buffer before its values are read, and
                    // cleared afterwards so the next round does not reuse this round's values.
                    List<VideoData> values = this.matcher.getValues();
                    //移动到展示缓存区
                    for (int i = 0; i < values.size(); i++) {
                        searchVideos.add(values.get(i));
                    }

                    // If the matcher returns no values, the buffer is still dropped but start, end
                    // and the no-data state stay unchanged.
                    boolean merged = values.size() > 0;
                    temoVideos.clear();
                    this.matcher.clear();
                    //渲染数据
                    if (merged) {
                        doubleNotDataFlag = 0;
                        notData.dismiss();
                        contentListView.setVisibility(View.VISIBLE);
                        // Worked case: with 5 items shown and 4 new values, the range 5..8 is
                        // inserted, and start and end both become 9 afterwards.
                        end = start + values.size();
                        if (fullRefresh) {
                            contentAdapter.notifyDataSetChanged(); //重新刷新
                        } else {
                            contentAdapter.notifyItemRangeInserted(start, values.size());
                        }
                        start = end;
                    }
                }
            }
            /*逻辑核心结束*/


        } else {
            // Reached only when this answer is empty, nothing is shown, and both answers of the
            // round were empty. The empty view then offers a request-video action.
            contentListView.setVisibility(View.GONE);
            notData.showFunction(new Runnable() {
                @Override
                public void run() {
                    startActivity(new Intent(ShortSearchActivity.this, RequestVideoActivity.class));
                }
            });
        }
    }

    /**
     * 添加搜索历史
     *
     * @param searchText
     */
    public void addSearchHistory(String searchText) {

        // History is written only when the "search" flag in the "ll_user_setting" preferences is
        // true; its default is false.
        SharedPreferences sharedPreferences = getSharedPreferences("ll_user_setting", Context.MODE_PRIVATE);

        if (!sharedPreferences.getBoolean("search", false)) return;

        boolean inserted = true;

        // searchHistoryArray is null when the table was empty at the last query, and then the text
        // is always inserted as new.
        if (searchHistoryArray != null) {
            for (TextView textView : searchHistoryArray) {
                // A repeated search only refreshes the row's search_time. The chips keep their
                // shown order until queryUserSearchContent runs again.
                if (searchText.equals(textView.getText().toString())) { //和历史记录中的某一条匹配
                    SQLiteDatabase database = searchSqlLiteOpenHelper.getReadableDatabase();
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("search_time", new Date().getTime());
                    database.update("user_search", contentValues, "search_content=?", new String[]{textView.getText().toString()});
                    database.close();
                    inserted = false;
                    break;
                }
            }
        }

        // New text adds a row and rebuilds the chips from the table, newest first.
        if (inserted) {
            ContentValues contentValues = new ContentValues();
            contentValues.put("search_content", searchText);
            contentValues.put("search_time", new Date().getTime());
            SQLiteDatabase database = searchSqlLiteOpenHelper.getReadableDatabase();
            database.insert("user_search", null, contentValues);
            queryUserSearchContent();
            database.close();
        }


    }

    @Override
    public void initData() {
        // Relies on contentListView and searchVideos from initView already existing; the adapter
        // is given the same searchVideos list that later merges append to.
        searchSqlLiteOpenHelper = new SearchSqlLiteOpenHelper(this);
        videoApi = NetWorkApi.generateShort();
        shortVideoApi = Api.create(ShortVideoService.class);
        contentListView.setAdapter(contentAdapter = new ContentAdapter(this));
        contentAdapter.setData(searchVideos);
        // History chips are built before the ranking request, so they do not depend on the
        // network.
        queryUserSearchContent();
        requestTopK();
    }

    @Override
    public void initView() {

        // The matcher is reused for every round and holds its results only between match and clear
        // in updateVideoData.
        matcher = new LevenshteinStringMatcher<>();

        searchVideos = new ArrayList<>();

        temoVideos = new ArrayList<>();

        notData = new NotData(this);
        notData.setFunctionTextView("留言求片");

        // A missing "type" extra falls back to 0.
        searchType = getIntent().getIntExtra("type", 0);

        loader = new BaseLoader(this);

        findViewById(R.id.exit).setOnClickListener(v -> {
            finish();
        });

        findViewById(downloader.R.id.search_button).setOnClickListener(v -> {
            searchRequest(searchInput.getText().toString());
        });

        findViewById(R.id.delete_search_history).setOnClickListener(v -> {

            // The dialog cannot be dismissed by tapping outside; only the "delete" button clears
            // the history.
            new AlertDialog.Builder(this).setTitle("提示").setMessage("是否删除所有的搜索记录？").setPositiveButton("删除", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    deleteSearchHistory();
                }
            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            }).setCancelable(false).create().show();

        });

        findViewById(R.id.clear_search).setOnClickListener(v -> {
            // Clearing the text goes through the text watcher, which hides the result overlay and
            // the clear button.
            searchInput.setText("");
        });

        searchHistoryLayout = findViewById(R.id.search_history_layout); /*历史记录*/
        historyLayout = findViewById(R.id.history_list_view); /*历史记录列表*/
        contentLayout = findViewById(R.id.content_layout); /*内容展示区域*/

        searchInput = findViewById(R.id.search_input); /*搜索输入框*/
        topListView = findViewById(R.id.top_list_view);
        bottomListView = findViewById(R.id.bottom_list_view);
        contentListView = findViewById(R.id.content_list_view); /*内容列表*/

        contentListView.setLayoutManager(new LinearLayoutManager(this));
        contentListView.setPullRefreshEnabled(false); /*禁止下拉刷新*/
        LoadingMoreFooter loadingMoreFooter = contentListView.getDefaultFootView();
        loadingMoreFooter.setNoMoreHint("没有数据啦！");
        loadingMoreFooter.setLoadingHint("正在加载数据,请稍后...");
        loadingMoreFooter.setProgressStyle(15);

        // The three ranking items sit side by side in a three-column grid with 10 dp spacing.
        topListView.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));
        topListView.addItemDecoration(new SpaceItem3Decoration(AutoSizeUtils.dp2px(this, 10)));

        bottomListView.setLayoutManager(new LinearLayoutManager(this));

        topListView.setNestedScrollingEnabled(false); /*禁止嵌套列表滑动*/
        bottomListView.setNestedScrollingEnabled(false);

        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Any non-empty text shows the overlay, which takes clicks so they do not reach
                // the views behind it, and starts a first-page search for the current text.
                if (s.length() > 0) {
                    contentLayout.setVisibility(View.VISIBLE); //展示搜索遮罩
                    contentLayout.setOnClickListener(v -> {  /*消费点击事件*/
                    });
                    findViewById(R.id.clear_search).setVisibility(View.VISIBLE);
                    // The search is posted through runOnUiThread and reads s when the runnable
                    // runs.
                    runOnUiThread(() -> {
                        keywordRequest(s.toString());
                    });

                } else {
                    findViewById(R.id.clear_search).setVisibility(View.GONE);
                    contentLayout.setVisibility(View.GONE); //隐藏搜索遮罩
                    contentLayout.setOnClickListener(null);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        contentListView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                // Load-more continues the same query from the page counters left by earlier
                // rounds, and resets only the round counters and the buffer, so new items are
                // appended after the ones already shown.
                if (isRequestKey) {
                    final String searchText = searchInput.getText().toString();
                    if (!StringUtils.isEmpty(searchText)) {
                        temoVideos.clear();
                        isRequestKey = false;
                        doubleRequestFlag = 0;
                        doubleNotDataFlag = 0;
                        prepareRequest(searchText);
                    }
                }
            }
        });

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first clears a non-empty query and consumes the key; only with an empty query does
        // it close the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!StringUtils.isEmpty(searchInput.getText().toString())) {
                searchInput.setText("");
                return true;
            } else {
                finish();
            }
        } else if (keyCode == KeyEvent.KEYCODE_ENTER) {
            // Enter records the current text in history, and the key is then reported as not
            // handled.
            addSearchHistory(searchInput.getText().toString());
        }

        return false;
    }

    public void queryUserSearchContent() {
        int textHeight = getResources().getDimensionPixelSize(R.dimen.search_history_text_top_bottom);
        int textWidth = getResources().getDimensionPixelSize(R.dimen.search_history_text_left_right);
        SQLiteDatabase database = searchSqlLiteOpenHelper.getReadableDatabase();
        // Rows are read newest first by search_time, so the first chip is the most recent search.
        Cursor cursor = database.query("user_search", null, null, null, null, null, "search_time desc", null);
        // Old chips are removed only when an array from a previous query exists, before the new
        // set is added.
        if (cursor.getCount() > 0) {
            if (this.searchHistoryArray != null) {
                historyLayout.removeAllViews();
            }
            searchHistoryLayout.setVisibility(View.VISIBLE);
            int index = 0;
            this.searchHistoryArray = new TextView[cursor.getCount()];
            while (cursor.moveToNext()) {
                // Column index 1 of each row is used as the chip text.
                String history = cursor.getString(1);
                TextView textView = new TextView(historyLayout.getContext());
                textView.setText(history);
                textView.setPadding(textWidth, textHeight, textWidth, textHeight);
                textView.setBackground(getDrawable(R.drawable.bg_video_source));
                historyLayout.addView(textView);
                searchHistoryArray[index++] = textView;
                textView.setOnClickListener(v -> {
                    // Tapping a chip puts its text in the input, which triggers the watcher and a
                    // new search, and moves the cursor to the end of the text.
                    searchInput.setText(history);
                    searchInput.setSelection(history.length());
                });
            }
        } else {
            // With no rows the history section is hidden and searchHistoryArray is null, so the
            // next addSearchHistory always inserts.
            searchHistoryLayout.setVisibility(View.GONE);
            searchHistoryArray = null;
            historyLayout.removeAllViews();
        }
        cursor.close();
        database.close();

    }

    @Override
    public int getLayoutId() {
        return R.layout.short_search_activity;
    }
}
