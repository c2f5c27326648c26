/*
 * Runs a search screen that shows live suggestion results while the user types, a block of stored
 * search-history chips, and two panels (bottomPanel and contentPanel) that are swapped in and out.
 * Typing goes through searchTextWatcher, which asks the network service for suggestions and shows
 * them in contentRecycler. A chosen search shows contentPanel with the chosen text instead; it
 * comes from the button, the keyboard action, a history chip or a tapped suggestion. History lives
 * in the user_search SQLite table: addSearchHistory writes to it and queryUserSearchContent
 * rebuilds the chips from it. Three flags coordinate these paths. canRequest allows only one
 * suggestion request at a time, manualSearch drops responses that arrive late, and
 * ignoreTextChange makes programmatic text sets skip the request.
 */
package com.welsalio.app.view.activity.search;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.welsalio.BaseApplication;
import com.welsalio.app.api.callback.MyCallback;
import com.welsalio.app.api.core.NetWorkApi;
import com.welsalio.app.api.interfaces.NetWorkService;
import com.welsalio.app.api.pojo.video.VideoData;
import com.welsalio.app.utlis.StringCheckUtils;
import com.welsalio.app.utlis.often.DataLoadError;
import com.welsalio.app.utlis.often.ToastUtil;
import com.welsalio.app.view.activity.search.obj.SearchBottomObj;
import com.welsalio.app.view.activity.search.obj.SearchContentObj;
import com.welsalio.app.view.ad.adapter.search.SearchContentListAdapter;
import com.welsalio.global.custom_view.WarpLinearLayout;
import com.welsalio.sql.helpers.SearchSqlLiteOpenHelper;
import com.xiafantv.app.R;

import es.dmoral.toasty.Toasty;

import java.util.Date;
import java.util.List;

public class SearchUiActivity extends BaseApplication {
    /**
     * Chips from the last query in newest-first order, or null when the table was empty;
     * addSearchHistory scans it to detect repeated searches.
     */
    private TextView[] historyViews;
    private NetWorkService netWorkService;
    private RelativeLayout searchHistoryLayout;
    private WarpLinearLayout historyLayout;
    private RecyclerView contentRecycler;
    private SearchBottomObj bottomPanel;
    private SearchSqlLiteOpenHelper dbHelper;
    private ClipboardManager clipboardManager;
    private EditText searchEditText;
    private ImageView clearButton;
    private SearchContentObj contentPanel;
    public DataLoadError loadError;
    private Animation fadeAnimation;
    private SearchContentListAdapter contentAdapter;
    /**
     * False while a suggestion request is in flight; text changes in that time only update
     * searchKeyword. The error path, the success path and the empty-text branch set it back to
     * true.
     */
    private boolean canRequest = true;
    /**
     * Raised around programmatic setText calls so the watcher hides the bottom panel and shows the
     * clear button instead of sending a request.
     */
    private boolean ignoreTextChange = false;
    public TextView button;
    /**
     * True while the field holds text; decides whether the button searches or finishes the
     * activity.
     */
    public boolean isSearch = false;
    /**
     * Latest text seen by the watcher, updated even while a request is in flight, so success can
     * tell whether the field was emptied meanwhile.
     */
    private String searchKeyword;
    /**
     * Set by a manual search (enter action, search button or history chip), so a suggestion response that arrives afterwards is
     * dropped instead of covering the chosen result.
     */
    private boolean manualSearch = false;
    public String copyContent = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_ui_activity);

        dbHelper = new SearchSqlLiteOpenHelper(this);

        clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        netWorkService = NetWorkApi.generate();

        button = findViewById(R.id.button);

        // With text in the field the button runs a manual search; with an empty field it closes
        // the screen.
        button.setOnClickListener(v -> {
            if (isSearch) {
                manualSearch = true;
                searchRequest();
            } else {
                finish();
            }
        });


        searchHistoryLayout = findViewById(R.id.search_history_layout);
        historyLayout = findViewById(R.id.warpLinearLayout);
        contentRecycler = findViewById(R.id.search_content);
        searchEditText = findViewById(R.id.search_video);
        clearButton = findViewById(R.id.clear_search);
        fadeAnimation = AnimationUtils.loadAnimation(this, R.anim.search_alpha);
        // Keeps the end state of the fade once it has finished, so the list does not snap back.
        fadeAnimation.setFillAfter(true);
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Removes every row, so the following query finds none and hides the history section.
     */
    private void deleteSearchHistory() {
        SQLiteDatabase database = dbHelper.getReadableDatabase();

        String tableName = "user_search";

        database.delete(tableName, null, null);

        queryUserSearchContent();

        database.close();
    }

    private void reloadData() {
        bottomPanel.init();
        contentPanel.init();
    }

    private void init() {
        loadError = new DataLoadError(this);
        bottomPanel = new SearchBottomObj(this);
        contentPanel = new SearchContentObj(this);

        // The retry action re-runs both panels' init, the same calls made on first load.
        loadError.setAgainLoadListener(this::reloadData);

        bottomPanel.init();
        contentPanel.init();
        queryUserSearchContent();

        // One span in a vertical staggered grid lays the results out as a single column.
        contentRecycler.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
        // Starts with no data; success hands each result list to it.
        contentAdapter = new SearchContentListAdapter(this, null);

        contentRecycler.setAdapter(contentAdapter);

        // The clear button stays inert until results or a manual search make it visible.
        clearButton.setClickable(false);

        // The dialog cannot be dismissed by tapping outside; only the positive button deletes the
        // history.
        findViewById(R.id.delete_search_history).setOnClickListener(view -> {
            AlertDialog alertDialog = new AlertDialog.Builder(SearchUiActivity.this)
                    .setTitle("提示")
                    .setMessage("是否删除所有的搜索记录？")
                    .setPositiveButton("删除", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            deleteSearchHistory();
                        }
                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {


                        }
                    }).setCancelable(false).create();

            alertDialog.show();
        });


        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting the text to empty also re-enters the watcher, whose empty-text branch
                // restores the same view when no request is in flight.
                searchEditText.setText("");
                contentRecycler.setAnimation(null);
                contentRecycler.setVisibility(View.GONE);
                contentPanel.dismiss();
                bottomPanel.show();
                clearButton.setVisibility(View.GONE);
                clearButton.setClickable(false);
                clearKeyboard();
                queryUserSearchContent();
            }
        });


        searchEditText.addTextChangedListener(searchTextWatcher);

        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // An IME_NULL action id comes from the enter key. Returning false leaves the
                // default editor handling in place.
                if (i == EditorInfo.IME_NULL) {
                    manualSearch = true;
                    searchRequest();
                }
                return false;
            }

        });


        // A tapped suggestion is recorded and shown in contentPanel. Its text is set without a new
        // request.
        contentAdapter.setItemListener(new SearchContentListAdapter.SearchContentItemListener() {
            @Override
            public void getVideoData(VideoData videoData) {
                addSearchHistory(videoData.vod_name);
                contentPanel.show(videoData.vod_name);
                contentRecycler.setAnimation(null);
                contentRecycler.setVisibility(View.GONE);
                ignoreTextChange = true;
                searchEditText.setText(videoData.vod_name);
                // setText ran the watcher, which set isSearch to true and the search label on the
                // button; these two lines run after it so the button goes back to the cancel
                // state.
                ignoreTextChange = false;
                isSearch = false;
                button.setText("取消");
                clearKeyboard();
            }
        });
    }

    private TextWatcher searchTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            // The button state is updated before any early return, so it follows programmatic and
            // rejected changes too.
            if (s.toString().length() > 0) {
                isSearch = true;
                button.setText("搜索");
            } else {
                isSearch = false;
                button.setText("取消");
            }

            // When checkSearch rejects the text, the field is cleared. That re-enters this watcher
            // with empty text, and the return stops the outer pass.
            if (StringCheckUtils.checkSearch(s.toString())) {
                searchEditText.setText("");
                return;
            }

            // A programmatic set only adjusts the panels and sends no request.
            if (ignoreTextChange) {
                bottomPanel.dismiss();
                clearButton.setVisibility(View.VISIBLE);
                clearButton.setClickable(true);
                return;
            }

            searchKeyword = s.toString();

            // Only one request runs at a time. For example, if "a" and then "ab" are typed before
            // the first response, only "a" is sent, and its results are shown.
            if (canRequest) {
                //防止文本修改完成后多次执行，手动收索不生效
                manualSearch = false;
                canRequest = false;

                if (s.length() != 0) {


                    netWorkService.getSearchData(s.toString()).enqueue(new MyCallback<List<VideoData>>() {
                        @Override
                        public void error(String msg) {
                            ToastUtil.showShort(SearchUiActivity.this, msg);
                            canRequest = true;
                        }

                        @Override
                        public void success(List<VideoData> data) {


                            // A manual search happened after this request was sent, so the
                            // response is dropped and requests are allowed again.
                            if (manualSearch) {
                                canRequest = true;
                                return;
                            }

                            if (data == null) {
                                // A null list goes through error(), which shows a toast and resets
                                // canRequest.
                                error("服务器异常，请稍后重试");
                                return;
                            }

                            contentAdapter.setData(data);
                            contentAdapter.notifyDataSetChanged();
                            contentRecycler.setVisibility(View.VISIBLE);
                            contentRecycler.startAnimation(fadeAnimation);
                            bottomPanel.dismiss();
                            contentPanel.dismiss();
                            clearButton.setVisibility(View.VISIBLE);
                            clearButton.setClickable(true);


                            // The field was emptied while the request was in flight, so the
                            // results just shown are hidden again and the history view comes back.
                            if (searchKeyword.length() == 0) {
                                contentRecycler.setAnimation(null);
                                contentRecycler.setVisibility(View.GONE);
                                bottomPanel.show();
                                contentPanel.dismiss();
                                clearButton.setVisibility(View.GONE);
                                clearButton.setClickable(false);
                                queryUserSearchContent();
                            }

                            canRequest = true;

                        }
                    });

                } else {
                    // Empty text sends no request and restores the history view straight away.
                    contentRecycler.setAnimation(null);
                    contentRecycler.setVisibility(View.GONE);
                    bottomPanel.show();
                    contentPanel.dismiss();
                    clearButton.setVisibility(View.GONE);
                    clearButton.setClickable(false);
                    queryUserSearchContent();
                    canRequest = true;
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Rebuilds the history chips from user_search, newest search_time first, and sizes
     * historyViews to the cursor's row count. Column index 1 is read as the chip text. With no
     * rows, the section is hidden and historyViews becomes null.
     */
    public void queryUserSearchContent() {

        int padding = getResources().getDimensionPixelSize(R.dimen.search_history_text_top_bottom);
        int p1 = getResources().getDimensionPixelSize(R.dimen.search_history_text_left_right);
        SQLiteDatabase database = dbHelper.getReadableDatabase();
        Cursor query = database.query("user_search", null, null, null, null, null, "search_time desc", null);
        if (query.getCount() > 0) {

            // Old chips are removed before new ones are added, so a refresh never duplicates them.
            if (historyViews != null) {
                historyLayout.removeAllViews();
            }

            searchHistoryLayout.setVisibility(View.VISIBLE);
            historyViews = new TextView[query.getCount()];
            int index = 0;

            while (query.moveToNext()) {
                String search_content = query.getString(1);

                TextView textView = new TextView(historyLayout.getContext());
                textView.setText(search_content);
                textView.setPadding(p1, padding, p1, padding);
                textView.setBackground(getDrawable(R.drawable.bg_video_source));
                textView.setOnClickListener(historyClickListener);
                historyLayout.addView(textView);
                historyViews[index++] = textView;
            }

        } else {
            searchHistoryLayout.setVisibility(View.GONE);
            historyViews = null;
            historyLayout.removeAllViews();
        }

        query.close();
        database.close();
    }

    /**
     * A chip sets the text without a request and marks manualSearch so a pending suggestion
     * response is dropped. It does not call addSearchHistory, so the chip's stored time stays the
     * same.
     */
    private View.OnClickListener historyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String text = ((TextView) v).getText().toString();
            ignoreTextChange = true;
            searchEditText.setText(text);
            ignoreTextChange = false;
            manualSearch = true;
            contentPanel.show(text);
            bottomPanel.dismiss();
            clearKeyboard();
        }
    };

    public void searchRequest() {
        String text = searchEditText.getText().toString();

        // Rejected text shows an error toast and clears the field; nothing is recorded.
        if (StringCheckUtils.checkSearch(text)) {
            Toasty.error(SearchUiActivity.this, "搜索内容出现特殊字符").show();
            searchEditText.setText("");
            return;
        }


        // Empty text changes nothing here; the caller has still set manualSearch.
        if (text.length() > 0 && !"".equals(text)) {
            addSearchHistory(text);
            clearButton.setVisibility(View.VISIBLE);
            clearButton.setClickable(true);
            contentPanel.show(text);
            contentRecycler.setAnimation(null);
            contentRecycler.setVisibility(View.GONE);
            bottomPanel.dismiss();
            clearKeyboard();
        }
    }

    /**
     * Records a search only when the "search" flag in the "ll_user_setting" preferences is true;
     * the default of false means nothing is stored. A match against the on-screen chips only
     * refreshes that row's search_time and leaves the chips unrebuilt. New text is inserted and
     * the chips are rebuilt. For example, with chips "B", "A": searching "A" updates A's time,
     * while searching "C" inserts a row and the rebuild shows "C", "B", "A".
     */
    public void addSearchHistory(String searchContent) {

        SharedPreferences sharedPreferences = getSharedPreferences("ll_user_setting", MODE_PRIVATE);

        boolean search = sharedPreferences.getBoolean("search", false);
        if (!search) {
            return;
        }

        if (historyViews != null) {
            for (TextView historyView : historyViews) {
                if (searchContent.equals(historyView.getText().toString())) {
                    SQLiteDatabase database = dbHelper.getReadableDatabase();
                    ContentValues values = new ContentValues();
                    values.put("search_time", new Date().getTime());
                    database.update("user_search", values, "search_content=?", new String[]{historyView.getText().toString()});
                    database.close();
                    return;
                }
            }
        }

        ContentValues contentValues = new ContentValues();
        contentValues.put("search_content", searchContent);
        contentValues.put("search_time", new Date().getTime());
        SQLiteDatabase database = dbHelper.getReadableDatabase();
        database.insert("user_search", null, contentValues);
        queryUserSearchContent();
        database.close();
    }
}
