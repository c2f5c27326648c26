/*
 * Builds a settings panel for a video player that starts hidden; its widgets edit text size,
 * opacity, a display-area step, a speed step, a color, a position, three blockable types and a
 * list of blocked keywords. User edits go outward only through the one
 * ColorAdapter.SelectColorListener given to setSelectListener, which the preset color adapter
 * shares; every callback checks it for null, so without it edits reach nothing outside the panel.
 * State comes inward through the public setters, which write to the widgets and do not call the
 * listener themselves. Shield state lives only in each shield icon's selected flag, the current
 * position in the selectedIcon/selectedText pair, and keywords in a set with one row view added
 * per keyword. show() and clear() toggle the panel, and playback completion or the PLAYER_NORMAL
 * player state hide it.
 */
package com.welsalio.videocontroller.component;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.InputType;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.welsalio.videocontroller.R;
import com.welsalio.videocontroller.adapter.ColorAdapter;
import xyz.doikki.videoplayer.controller.ControlWrapper;
import xyz.doikki.videoplayer.controller.IControlComponent;
import xyz.doikki.videoplayer.player.VideoView;
import com.larswerkman.holocolorpicker.ColorPicker;
import com.larswerkman.holocolorpicker.OpacityBar;
import com.larswerkman.holocolorpicker.SVBar;
import com.larswerkman.holocolorpicker.SaturationBar;
import com.larswerkman.holocolorpicker.ValueBar;
import com.xw.repo.BubbleConfigBuilder;
import com.xw.repo.BubbleSeekBar;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Acts both as a player control component and as the click listener for the three position rows;
 * while shown, taps on the panel itself, outside any child that handles its own click, close it
 * through onOverlayClick.
 */
public class BulletView extends FrameLayout implements IControlComponent, View.OnClickListener {
    private ControlWrapper controlWrapper;

    /**
     * Highlight color for the selected position row and for shielded types, while white marks the
     * unselected or unshielded state; parsed once for the class.
     */
    private static final int pinkColor = Color.parseColor("#f66695");


    /**
     * Both fades are loaded once per view in each constructor and reused by show(), clear() and
     * onPlayStateChanged.
     */
    private Animation showAnimation;
    private Animation hideAnimation;

    private LinearLayout keywordList;
    /**
     * Blocked keywords. The set rejects duplicates, and each entry also has a row view in
     * keywordList that a removal must drop together with the set entry.
     */
    private Set<String> keywords = new HashSet<String>();
    private int spareIndex = 0;

    private SeekBar textSizeSeekBar;
    private TextView textSizeText;
    private SeekBar transparentSeekBar;
    private TextView transparentText;
    private BubbleSeekBar displaySeekBar;
    private TextView displaySizeText;
    private BubbleSeekBar speedSeekBar;
    private TextView speedSizeText;
    /**
     * Last value pushed in through setTextSize, used only to prefill the text size dialog; neither
     * the size seek bar nor the dialog writes it.
     */
    private int textSize;
    /**
     * Kept equal to the opacity seek bar's progress by that bar's onProgressChanged, also set by
     * setTransparent, and used to prefill the opacity dialog.
     */
    private int transparency;

    private LinearLayout shieldRollLayout;
    private LinearLayout shieldTopLayout;
    private LinearLayout shieldBottomLayout;
    private ImageView shieldRollIcon;
    private ImageView shieldTopIcon;
    private ImageView shieldBottomIcon;
    private TextView shieldRollText;
    private TextView shieldTopText;
    private TextView shieldBottomText;
    private LinearLayout rollLayout;
    private ImageView rollIcon;
    private TextView rollText;

    /**
     * Icon and text of the currently highlighted position row. setPosition clears these before
     * repointing them, so they must never be null; all three constructors start them at the roll
     * row.
     */
    private ImageView selectedIcon;
    private TextView selectedText;

    private LinearLayout topLayout;
    private ImageView topIcon;
    private TextView bulletTopText;

    private LinearLayout bottomLayout;
    private ImageView bottomIcon;
    private TextView bottomText;

    private RecyclerView colorListView;
    private ColorPicker colorPicker;
    private SVBar svBar;
    private OpacityBar opacityBar;
    private SaturationBar saturationBar;
    private ValueBar valueBar;
    private TextView selectColorText;
    /**
     * Hex string last passed to setColor; it stays null until then and prefills the color dialog.
     */
    private String currentColor;


    /**
     * Created in initColorList; setColor and setSelectListener dereference it, so both rely on a
     * constructor having called initColorList.
     */
    private ColorAdapter colorAdapter;

    /**
     * The single outward channel for every user edit, null until setSelectListener runs.
     */
    private ColorAdapter.SelectColorListener selectColorListener;


    private NestedScrollView scrollView;

    private TextView spareTextView;

    /**
     * Builds the panel from code: hides it, inflates the layout into this view, loads the fades,
     * binds each child widget to its callback, preselects the roll row and fills the preset color
     * grid. The other two constructors repeat these steps line for line, so a change here must be
     * copied to both of them.
     */
    public BulletView(@NonNull Context context) {
        super(context);
        // Starts hidden; show() is what makes the panel visible.
        setVisibility(GONE);
        // attachToRoot is true, so the layout's children become children of this FrameLayout and
        // the findViewById calls below find them on this view.
        LayoutInflater.from(getContext()).inflate(R.layout.dkplayer_layout_bullet_view, this, true);
        showAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.video_button_alpha_start);
        hideAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.video_button_alpha_clear);

        keywordList = findViewById(R.id.keyword_list);
        scrollView = findViewById(R.id.sc);
        findViewById(R.id.add_keyword_button).setOnClickListener(this::showAddKeywordDialog);

        this.textSizeSeekBar = findViewById(R.id.bullet_text_size_seek);
        this.textSizeText = findViewById(R.id.bullet_text_size);
        // The label follows the thumb on every change, but the listener hears the size only once,
        // when the drag ends. Progress set in code by setTextSize refreshes the label through
        // onProgressChanged and never reaches the listener, since only onStopTrackingTouch
        // forwards it.
        this.textSizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                textSizeText.setText(progress + "");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (selectColorListener != null) {
                    selectColorListener.textSize(seekBar.getProgress());
                }
            }
        });

        // Tapping the number opens a typed-entry dialog as an alternative to dragging.
        this.textSizeText.setOnClickListener(this::showTextSizeDialog);

        this.transparentSeekBar = findViewById(R.id.transparent_text_size_seek);
        this.transparentText = findViewById(R.id.transparent_text_size);
        // Same split as the size bar: the transparency field and the percent label track every
        // change, while the listener gets the value once, on release. Dragging to 40, for example,
        // shows "40%" and then sends 40.
        this.transparentSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Updated on every change, including ones caused by setTransparent, so the opacity
                // dialog prefills with what the bar shows.
                transparency = progress;
                transparentText.setText(progress + "%");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (selectColorListener != null) {
                    selectColorListener.transparency(seekBar.getProgress());
                }
            }
        });
        this.transparentText.setOnClickListener(this::showTransparencyDialog);

        this.displaySeekBar = findViewById(R.id.display_seekbar);

        this.displaySizeText = findViewById(R.id.display_size);
        // The display bar has five stops, 0 to 4, and seekBySection makes the thumb snap to whole
        // steps; the bubble is hidden and the section labels below the marks stand in for it.
        BubbleConfigBuilder configBuilder = this.displaySeekBar.getConfigBuilder();
        configBuilder
                .min(0)
                .max(4)
                .progress(0)
                .sectionCount(4)
                .trackColor(ContextCompat.getColor(getContext(), R.color.seeker_background))
                .secondTrackColor(ContextCompat.getColor(getContext(), R.color.pink))
                .thumbColor(ContextCompat.getColor(getContext(), R.color.pink))
                .showSectionText()
                .sectionTextColor(ContextCompat.getColor(getContext(), R.color.seeker_background))
                .sectionTextSize(10)
                .showSectionMark()
                .seekBySection()
                .autoAdjustSectionMark()
                .sectionTextPosition(BubbleSeekBar.TextPosition.BELOW_SECTION_MARK)
                .hideBubble()
                .build();
        // Replaces the default numeric section texts. Indexes 0 to 4 here must stay in the same
        // order as the cases in setDisplaySize, or the bar and the label beside it will disagree.
        this.displaySeekBar.setCustomSectionTextArray(new BubbleSeekBar.CustomSectionTextArray() {
            @Override
            @NonNull
            public SparseArray<String> onCustomize(int sectionCount, @NonNull SparseArray<String> array) {
                array.clear();
                array.put(0, "1/4屏");
                array.put(1, "半屏");
                array.put(2, "不重叠");
                array.put(3, "3/4屏");
                array.put(4, "全屏");
                return array;
            }
        });
        // Only getProgressOnFinally acts: it updates the label and reports the final step.
        // onProgressChanged just logs and getProgressOnActionUp is empty.
        this.displaySeekBar.setOnProgressChangedListener(new BubbleSeekBar.OnProgressChangedListenerAdapter() {
            @Override
            public void getProgressOnFinally(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser) {
                // The label is set first, so it already shows the new step when the listener runs.
                setDisplaySize(progress);
                if (selectColorListener != null) {
                    selectColorListener.display(progress);
                }

            }

            @Override
            public void onProgressChanged(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser) {
                Log.i("提示", "onProgressChanged");
            }

            @Override
            public void getProgressOnActionUp(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat) {
            }
        });

        this.speedSeekBar = findViewById(R.id.speed_seekbar);

        this.speedSizeText = findViewById(R.id.speed_size);
        // The speed bar has four stops, 0 to 3, and is otherwise configured like the display bar.
        BubbleConfigBuilder speedConfigBuilder = this.speedSeekBar.getConfigBuilder();
        speedConfigBuilder
                .min(0)
                .max(3)
                .progress(0)
                .sectionCount(3)
                .trackColor(ContextCompat.getColor(getContext(), R.color.seeker_background))
                .secondTrackColor(ContextCompat.getColor(getContext(), R.color.pink))
                .thumbColor(ContextCompat.getColor(getContext(), R.color.pink))
                .showSectionText()
                .sectionTextColor(ContextCompat.getColor(getContext(), R.color.seeker_background))
                .sectionTextSize(10)
                .showSectionMark()
                .seekBySection()
                .autoAdjustSectionMark()
                .sectionTextPosition(BubbleSeekBar.TextPosition.BELOW_SECTION_MARK)
                .hideBubble()
                .build();
        // Labels 0 to 3 must stay in step with the cases in setSpeedSize.
        this.speedSeekBar.setCustomSectionTextArray(new BubbleSeekBar.CustomSectionTextArray() {
            @Override
            @NonNull
            public SparseArray<String> onCustomize(int sectionCount, @NonNull SparseArray<String> array) {
                array.clear();
                array.put(0, "缓慢");
                array.put(1, "正常");
                array.put(2, "快速");
                array.put(3, "急速");
                return array;
            }
        });
        // As with the display bar, only getProgressOnFinally updates the label and reports the
        // step; the other two callbacks only log.
        this.speedSeekBar.setOnProgressChangedListener(new BubbleSeekBar.OnProgressChangedListenerAdapter() {
            @Override
            public void onProgressChanged(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser) {
                Log.i("提示", "onProgressChanged");
            }

            @Override
            public void getProgressOnActionUp(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat) {
                Log.i("提示", "getProgressOnActionUp");
            }

            @Override
            public void getProgressOnFinally(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser) {
                setSpeedSize(progress);
                if (selectColorListener != null) {
                    selectColorListener.speed(progress);
                }
            }
        });

        this.shieldRollLayout = findViewById(R.id.shield_bullet_roll);
        this.shieldTopLayout = findViewById(R.id.shield_bullet_top);
        this.shieldBottomLayout = findViewById(R.id.shield_bullet_bottom);

        // Clicks anywhere on a shield row, not only on its icon, toggle that row's shield.
        this.shieldRollLayout.setOnClickListener(this::onShieldRollClick);
        this.shieldTopLayout.setOnClickListener(this::onShieldTopClick);
        this.shieldBottomLayout.setOnClickListener(this::onShieldBottomClick);

        this.shieldRollIcon = findViewById(R.id.shield_bullet_roll_icon);
        this.shieldTopIcon = findViewById(R.id.shield_bullet_top_icon);
        this.shieldBottomIcon = findViewById(R.id.shield_bullet_bottom_icon);

        this.shieldRollText = findViewById(R.id.shield_bullet_roll_text);
        this.shieldTopText = findViewById(R.id.shield_bullet_top_text);
        this.shieldBottomText = findViewById(R.id.shield_bullet_bottom_text);

        this.rollLayout = findViewById(R.id.bullet_roll);
        this.rollIcon = findViewById(R.id.bullet_roll_icon);
        this.rollText = findViewById(R.id.bullet_roll_text);

        // 默认使用滚动弹幕
        this.selectedIcon = this.rollIcon;
        this.selectedText = this.rollText;

        this.topLayout = findViewById(R.id.bullet_top);
        this.topIcon = findViewById(R.id.bullet_top_icon);
        this.bulletTopText = findViewById(R.id.bullet_top_text);

        this.bottomLayout = findViewById(R.id.bullet_bottom);
        this.bottomIcon = findViewById(R.id.bullet_bottom_icon);
        this.bottomText = findViewById(R.id.bullet_bottom_text);

        // All three position rows go to this class's onClick, which maps the row id to 0, 1 or 2.
        this.rollLayout.setOnClickListener(this::onClick);

        this.topLayout.setOnClickListener(this::onClick);
        this.bottomLayout.setOnClickListener(this::onClick);

        this.colorPicker = findViewById(R.id.color_picker);
        this.svBar = findViewById(R.id.svbar);
        this.opacityBar = findViewById(R.id.opacitybar);
        this.saturationBar = findViewById(R.id.saturationbar);
        this.valueBar = findViewById(R.id.valuebar);
        // Attaching the four bars links them to the picker, so moving any of them changes the
        // picker's color.
        this.colorPicker.addSVBar(this.svBar);
        this.colorPicker.addOpacityBar(this.opacityBar);
        this.colorPicker.addSaturationBar(this.saturationBar);
        this.colorPicker.addValueBar(this.valueBar);
        this.colorPicker.setShowOldCenterColor(false);
        // Picker choices are reported as "#RRGGBB" through toHexEncoding, which drops alpha, so
        // the opacity bar's setting does not reach the listener by this path.
        this.colorPicker.setOnColorSelectedListener(new ColorPicker.OnColorSelectedListener() {
            @Override
            public void onColorSelected(int color) {
                if (selectColorListener != null) {
                    selectColorListener.select(toHexEncoding(color));
                }
            }
        });


        this.selectColorText = findViewById(R.id.select_color_text);


        // Tapping the current-color label opens the hex entry dialog.
        this.selectColorText.setOnClickListener(this::showColorInputDialog);

        // Creates colorAdapter; setColor and setSelectListener may be used only after a
        // constructor has run this.
        initColorList();
    }


    /**
     * Constructor used when inflating from a layout; it performs the same steps as the
     * single-argument constructor and is kept in step with it by hand.
     */
    public BulletView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setVisibility(GONE);
        LayoutInflater.from(getContext()).inflate(R.layout.dkplayer_layout_bullet_view, this, true);
        showAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.video_button_alpha_start);
        hideAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.video_button_alpha_clear);
        keywordList = findViewById(R.id.keyword_list);
        scrollView = findViewById(R.id.sc);
        findViewById(R.id.add_keyword_button).setOnClickListener(this::showAddKeywordDialog);
        this.textSizeSeekBar = findViewById(R.id.bullet_text_size_seek);
        this.textSizeText = findViewById(R.id.bullet_text_size);
        this.textSizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                textSizeText.setText(progress + "");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (selectColorListener != null) {
                    selectColorListener.textSize(seekBar.getProgress());
                }
            }
        });

        this.textSizeText.setOnClickListener(this::showTextSizeDialog);

        this.transparentSeekBar = findViewById(R.id.transparent_text_size_seek);
        this.transparentText = findViewById(R.id.transparent_text_size);
        this.transparentSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                transparency = progress;
                transparentText.setText(progress + "%");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (selectColorListener != null) {
                    selectColorListener.transparency(seekBar.getProgress());
                }
            }
        });
        this.transparentText.setOnClickListener(this::showTransparencyDialog);

        this.displaySeekBar = findViewById(R.id.display_seekbar);

        this.displaySizeText = findViewById(R.id.display_size);
        BubbleConfigBuilder configBuilder = this.displaySeekBar.getConfigBuilder();
        configBuilder
                .min(0)
                .max(4)
                .progress(0)
                .sectionCount(4)
                .trackColor(ContextCompat.getColor(getContext(), R.color.seeker_background))
                .secondTrackColor(ContextCompat.getColor(getContext(), R.color.pink))
                .thumbColor(ContextCompat.getColor(getContext(), R.color.pink))
                .showSectionText()
                .sectionTextColor(ContextCompat.getColor(getContext(), R.color.seeker_background))
                .sectionTextSize(10)
                .showSectionMark()
                .seekBySection()
                .autoAdjustSectionMark()
                .sectionTextPosition(BubbleSeekBar.TextPosition.BELOW_SECTION_MARK)
                .hideBubble()
                .build();
        this.displaySeekBar.setCustomSectionTextArray(new BubbleSeekBar.CustomSectionTextArray() {
            @Override
            @NonNull
            public SparseArray<String> onCustomize(int sectionCount, @NonNull SparseArray<String> array) {
                array.clear();
                array.put(0, "1/4屏");
                array.put(1, "半屏");
                array.put(2, "不重叠");
                array.put(3, "3/4屏");
                array.put(4, "全屏");
                return array;
            }
        });
        this.displaySeekBar.setOnProgressChangedListener(new BubbleSeekBar.OnProgressChangedListenerAdapter() {
            @Override
            public void getProgressOnFinally(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser) {
                setDisplaySize(progress);
                if (selectColorListener != null) {
                    selectColorListener.display(progress);
                }

            }

            @Override
            public void onProgressChanged(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser) {
                Log.i("提示", "onProgressChanged");
            }

            @Override
            public void getProgressOnActionUp(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat) {
            }
        });

        this.speedSeekBar = findViewById(R.id.speed_seekbar);

        this.speedSizeText = findViewById(R.id.speed_size);
        BubbleConfigBuilder speedConfigBuilder = this.speedSeekBar.getConfigBuilder();
        speedConfigBuilder
                .min(0)
                .max(3)
                .progress(0)
                .sectionCount(3)
                .trackColor(ContextCompat.getColor(getContext(), R.color.seeker_background))
                .secondTrackColor(ContextCompat.getColor(getContext(), R.color.pink))
                .thumbColor(ContextCompat.getColor(getContext(), R.color.pink))
                .showSectionText()
                .sectionTextColor(ContextCompat.getColor(getContext(), R.color.seeker_background))
                .sectionTextSize(10)
                .showSectionMark()
                .seekBySection()
                .autoAdjustSectionMark()
                .sectionTextPosition(BubbleSeekBar.TextPosition.BELOW_SECTION_MARK)
                .hideBubble()
                .build();
        this.speedSeekBar.setCustomSectionTextArray(new BubbleSeekBar.CustomSectionTextArray() {
            @Override
            @NonNull
            public SparseArray<String> onCustomize(int sectionCount, @NonNull SparseArray<String> array) {
                array.clear();
                array.put(0, "缓慢");
                array.put(1, "正常");
                array.put(2, "快速");
                array.put(3, "急速");
                return array;
            }
        });
        this.speedSeekBar.setOnProgressChangedListener(new BubbleSeekBar.OnProgressChangedListenerAdapter() {
            @Override
            public void onProgressChanged(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser) {
                Log.i("提示", "onProgressChanged");
            }

            @Override
            public void getProgressOnActionUp(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat) {
                Log.i("提示", "getProgressOnActionUp");
            }

            @Override
            public void getProgressOnFinally(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser) {
                setSpeedSize(progress);
                if (selectColorListener != null) {
                    selectColorListener.speed(progress);
                }
            }
        });

        this.shieldRollLayout = findViewById(R.id.shield_bullet_roll);
        this.shieldTopLayout = findViewById(R.id.shield_bullet_top);
        this.shieldBottomLayout = findViewById(R.id.shield_bullet_bottom);

        this.shieldRollLayout.setOnClickListener(this::onShieldRollClick);
        this.shieldTopLayout.setOnClickListener(this::onShieldTopClick);
        this.shieldBottomLayout.setOnClickListener(this::onShieldBottomClick);

        this.shieldRollIcon = findViewById(R.id.shield_bullet_roll_icon);
        this.shieldTopIcon = findViewById(R.id.shield_bullet_top_icon);
        this.shieldBottomIcon = findViewById(R.id.shield_bullet_bottom_icon);

        this.shieldRollText = findViewById(R.id.shield_bullet_roll_text);
        this.shieldTopText = findViewById(R.id.shield_bullet_top_text);
        this.shieldBottomText = findViewById(R.id.shield_bullet_bottom_text);

        this.rollLayout = findViewById(R.id.bullet_roll);
        this.rollIcon = findViewById(R.id.bullet_roll_icon);
        this.rollText = findViewById(R.id.bullet_roll_text);

        // 默认使用滚动弹幕
        this.selectedIcon = this.rollIcon;
        this.selectedText = this.rollText;

        this.topLayout = findViewById(R.id.bullet_top);
        this.topIcon = findViewById(R.id.bullet_top_icon);
        this.bulletTopText = findViewById(R.id.bullet_top_text);

        this.bottomLayout = findViewById(R.id.bullet_bottom);
        this.bottomIcon = findViewById(R.id.bullet_bottom_icon);
        this.bottomText = findViewById(R.id.bullet_bottom_text);

        this.rollLayout.setOnClickListener(this::onClick);

        this.topLayout.setOnClickListener(this::onClick);
        this.bottomLayout.setOnClickListener(this::onClick);

        this.colorPicker = findViewById(R.id.color_picker);
        this.svBar = findViewById(R.id.svbar);
        this.opacityBar = findViewById(R.id.opacitybar);
        this.saturationBar = findViewById(R.id.saturationbar);
        this.valueBar = findViewById(R.id.valuebar);
        this.colorPicker.addSVBar(this.svBar);
        this.colorPicker.addOpacityBar(this.opacityBar);
        this.colorPicker.addSaturationBar(this.saturationBar);
        this.colorPicker.addValueBar(this.valueBar);
        this.colorPicker.setShowOldCenterColor(false);
        this.colorPicker.setOnColorSelectedListener(new ColorPicker.OnColorSelectedListener() {
            @Override
            public void onColorSelected(int color) {
                if (selectColorListener != null) {
                    selectColorListener.select(toHexEncoding(color));
                }
            }
        });


        this.selectColorText = findViewById(R.id.select_color_text);


        this.selectColorText.setOnClickListener(this::showColorInputDialog);

        initColorList();
    }


    /**
     * Constructor with a style attribute; it repeats the same steps again, so an edit to one
     * constructor must be mirrored in all three.
     */
    public BulletView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setVisibility(GONE);
        LayoutInflater.from(getContext()).inflate(R.layout.dkplayer_layout_bullet_view, this, true);
        showAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.video_button_alpha_start);
        hideAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.video_button_alpha_clear);

        keywordList = findViewById(R.id.keyword_list);
        scrollView = findViewById(R.id.sc);
        findViewById(R.id.add_keyword_button).setOnClickListener(this::showAddKeywordDialog);

        this.textSizeSeekBar = findViewById(R.id.bullet_text_size_seek);
        this.textSizeText = findViewById(R.id.bullet_text_size);
        this.textSizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                textSizeText.setText(progress + "");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (selectColorListener != null) {
                    selectColorListener.textSize(seekBar.getProgress());
                }
            }
        });

        this.textSizeText.setOnClickListener(this::showTextSizeDialog);

        this.transparentSeekBar = findViewById(R.id.transparent_text_size_seek);
        this.transparentText = findViewById(R.id.transparent_text_size);
        this.transparentSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                transparency = progress;
                transparentText.setText(progress + "%");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (selectColorListener != null) {
                    selectColorListener.transparency(seekBar.getProgress());
                }
            }
        });
        this.transparentText.setOnClickListener(this::showTransparencyDialog);

        this.displaySeekBar = findViewById(R.id.display_seekbar);

        this.displaySizeText = findViewById(R.id.display_size);
        BubbleConfigBuilder configBuilder = this.displaySeekBar.getConfigBuilder();
        configBuilder
                .min(0)
                .max(4)
                .progress(0)
                .sectionCount(4)
                .trackColor(ContextCompat.getColor(getContext(), R.color.seeker_background))
                .secondTrackColor(ContextCompat.getColor(getContext(), R.color.pink))
                .thumbColor(ContextCompat.getColor(getContext(), R.color.pink))
                .showSectionText()
                .sectionTextColor(ContextCompat.getColor(getContext(), R.color.seeker_background))
                .sectionTextSize(10)
                .showSectionMark()
                .seekBySection()
                .autoAdjustSectionMark()
                .sectionTextPosition(BubbleSeekBar.TextPosition.BELOW_SECTION_MARK)
                .hideBubble()
                .build();
        this.displaySeekBar.setCustomSectionTextArray(new BubbleSeekBar.CustomSectionTextArray() {
            @Override
            @NonNull
            public SparseArray<String> onCustomize(int sectionCount, @NonNull SparseArray<String> array) {
                array.clear();
                array.put(0, "1/4屏");
                array.put(1, "半屏");
                array.put(2, "不重叠");
                array.put(3, "3/4屏");
                array.put(4, "全屏");
                return array;
            }
        });
        this.displaySeekBar.setOnProgressChangedListener(new BubbleSeekBar.OnProgressChangedListenerAdapter() {
            @Override
            public void getProgressOnFinally(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser) {
                setDisplaySize(progress);
                if (selectColorListener != null) {
                    selectColorListener.display(progress);
                }

            }

            @Override
            public void onProgressChanged(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser) {
                Log.i("提示", "onProgressChanged");
            }

            @Override
            public void getProgressOnActionUp(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat) {
            }
        });

        this.speedSeekBar = findViewById(R.id.speed_seekbar);

        this.speedSizeText = findViewById(R.id.speed_size);
        BubbleConfigBuilder speedConfigBuilder = this.speedSeekBar.getConfigBuilder();
        speedConfigBuilder
                .min(0)
                .max(3)
                .progress(0)
                .sectionCount(3)
                .trackColor(ContextCompat.getColor(getContext(), R.color.seeker_background))
                .secondTrackColor(ContextCompat.getColor(getContext(), R.color.pink))
                .thumbColor(ContextCompat.getColor(getContext(), R.color.pink))
                .showSectionText()
                .sectionTextColor(ContextCompat.getColor(getContext(), R.color.seeker_background))
                .sectionTextSize(10)
                .showSectionMark()
                .seekBySection()
                .autoAdjustSectionMark()
                .sectionTextPosition(BubbleSeekBar.TextPosition.BELOW_SECTION_MARK)
                .hideBubble()
                .build();
        this.speedSeekBar.setCustomSectionTextArray(new BubbleSeekBar.CustomSectionTextArray() {
            @Override
            @NonNull
            public SparseArray<String> onCustomize(int sectionCount, @NonNull SparseArray<String> array) {
                array.clear();
                array.put(0, "缓慢");
                array.put(1, "正常");
                array.put(2, "快速");
                array.put(3, "急速");
                return array;
            }
        });
        this.speedSeekBar.setOnProgressChangedListener(new BubbleSeekBar.OnProgressChangedListenerAdapter() {
            @Override
            public void onProgressChanged(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser) {
                Log.i("提示", "onProgressChanged");
            }

            @Override
            public void getProgressOnActionUp(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat) {
                Log.i("提示", "getProgressOnActionUp");
            }

            @Override
            public void getProgressOnFinally(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser) {
                setSpeedSize(progress);
                if (selectColorListener != null) {
                    selectColorListener.speed(progress);
                }
            }
        });

        this.shieldRollLayout = findViewById(R.id.shield_bullet_roll);
        this.shieldTopLayout = findViewById(R.id.shield_bullet_top);
        this.shieldBottomLayout = findViewById(R.id.shield_bullet_bottom);

        this.shieldRollLayout.setOnClickListener(this::onShieldRollClick);
        this.shieldTopLayout.setOnClickListener(this::onShieldTopClick);
        this.shieldBottomLayout.setOnClickListener(this::onShieldBottomClick);

        this.shieldRollIcon = findViewById(R.id.shield_bullet_roll_icon);
        this.shieldTopIcon = findViewById(R.id.shield_bullet_top_icon);
        this.shieldBottomIcon = findViewById(R.id.shield_bullet_bottom_icon);

        this.shieldRollText = findViewById(R.id.shield_bullet_roll_text);
        this.shieldTopText = findViewById(R.id.shield_bullet_top_text);
        this.shieldBottomText = findViewById(R.id.shield_bullet_bottom_text);

        this.rollLayout = findViewById(R.id.bullet_roll);
        this.rollIcon = findViewById(R.id.bullet_roll_icon);
        this.rollText = findViewById(R.id.bullet_roll_text);

        // 默认使用滚动弹幕
        this.selectedIcon = this.rollIcon;
        this.selectedText = this.rollText;

        this.topLayout = findViewById(R.id.bullet_top);
        this.topIcon = findViewById(R.id.bullet_top_icon);
        this.bulletTopText = findViewById(R.id.bullet_top_text);

        this.bottomLayout = findViewById(R.id.bullet_bottom);
        this.bottomIcon = findViewById(R.id.bullet_bottom_icon);
        this.bottomText = findViewById(R.id.bullet_bottom_text);

        this.rollLayout.setOnClickListener(this::onClick);

        this.topLayout.setOnClickListener(this::onClick);
        this.bottomLayout.setOnClickListener(this::onClick);

        this.colorPicker = findViewById(R.id.color_picker);
        this.svBar = findViewById(R.id.svbar);
        this.opacityBar = findViewById(R.id.opacitybar);
        this.saturationBar = findViewById(R.id.saturationbar);
        this.valueBar = findViewById(R.id.valuebar);
        this.colorPicker.addSVBar(this.svBar);
        this.colorPicker.addOpacityBar(this.opacityBar);
        this.colorPicker.addSaturationBar(this.saturationBar);
        this.colorPicker.addValueBar(this.valueBar);
        this.colorPicker.setShowOldCenterColor(false);
        this.colorPicker.setOnColorSelectedListener(new ColorPicker.OnColorSelectedListener() {
            @Override
            public void onColorSelected(int color) {
                if (selectColorListener != null) {
                    selectColorListener.select(toHexEncoding(color));
                }
            }
        });


        this.selectColorText = findViewById(R.id.select_color_text);


        this.selectColorText.setOnClickListener(this::showColorInputDialog);

        initColorList();
    }


    /**
     * Installed by show() and removed by clear(), so the panel takes taps on its own area only
     * while it is shown.
     */
    private void onOverlayClick(View view) {
        clear();
    }

    /**
     * Draws one shield row: pink text and a selected icon when shielded, white text and an
     * unselected icon when not. Only widgets change; the icon's selected flag is the stored state
     * that toggleShield reads back.
     */
    private void setShieldState(ImageView icon, TextView text, boolean isShield){
        if (isShield) {
            text.setTextColor(pinkColor);
        } else {
            text.setTextColor(Color.WHITE);
        }
        icon.setSelected(isShield);
    }

    /**
     * Flips one shield type, redraws its row and reports the new state with the type code. For
     * example, an unselected top row becomes selected and pink, and shieldType(1, true) is sent.
     */
    private void toggleShield(int shieldType, ImageView icon, TextView text) {
        // The icon's selected flag is the only record of this shield's state, so negating it gives
        // the new state.
        boolean isShield = !icon.isSelected();
        setShieldState(icon, text, isShield);
        ColorAdapter.SelectColorListener listener = this.selectColorListener;
        if (listener != null) {
            listener.shieldType(shieldType, isShield);
        }
    }

    /**
     * Appends one centered white row for a keyword to keywordList. It does not touch the keywords
     * set, so callers add to the set themselves.
     */
    private void addKeywordView(String keyword) {
        TextView textView = new TextView(keywordList.getContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Margin and padding are raw pixels, while setTextSize(20) uses the default sp unit.
        params.bottomMargin = 10;

        textView.setLayoutParams(params);
        textView.setText(keyword);

        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(Color.WHITE);

        textView.setPadding(10, 10, 10, 10);
        textView.setTextSize(20);

        keywordList.addView(textView);
        // The lambda captures this keyword and this row, so a confirmed removal deletes exactly
        // the row that was tapped.
        textView.setOnClickListener(v -> {
            confirmRemoveKeyword(keyword, textView, v);
        });
    }

    /**
     * Fills the preset swatch grid: ten fixed hex colors in a five-column vertical staggered grid,
     * so two rows of five. The pink entry is the same color as pinkColor.
     */
    private void initColorList() {
        List<String> colors = new ArrayList<>();
        colors.add("#FFFFFF");
        colors.add("#FF0000");
        colors.add("#FFFF00");
        colors.add("#008000");
        colors.add("#03A9F4");
        colors.add("#f66695");
        colors.add("#90c320");
        colors.add("#002d71");
        colors.add("#efaa29");
        colors.add("#83bfca");
        this.colorListView = findViewById(R.id.color_list);

        this.colorListView.setLayoutManager(new StaggeredGridLayoutManager(5, StaggeredGridLayoutManager.VERTICAL));
        // The adapter owns swatch selection; setColor tells it which swatch to mark and
        // setSelectListener hands it the shared listener.
        this.colorAdapter = new ColorAdapter(getContext(), colors);
        this.colorListView.setAdapter(this.colorAdapter);
    }

    /**
     * Asks before deleting a keyword. On confirm, the set entry and its row are both removed, then
     * the listener receives the whole remaining set, with an empty second argument because no
     * keyword was added. Cancel does nothing.
     */
    private void confirmRemoveKeyword(String keyword, TextView keywordView, View v) {
        new AlertDialog.Builder(getContext())
                .setTitle("删除关键字")
                .setMessage("是否删除 " + keyword + " 关键字")
                .setPositiveButton("删除", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        keywords.remove(keyword);
                        keywordList.removeView(keywordView);
                        if (selectColorListener != null) {
                            selectColorListener.addKeyword(keywords, "");
                        }
                        Toast.makeText(
                                getContext(),
                                "删除成功",
                                Toast.LENGTH_LONG
                        ).show();
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        }).show();
    }

    /**
     * Adds a keyword typed into a dialog. The text is used exactly as typed, spaces included, and
     * the set lookup is case-sensitive, so "Ab" and "ab" count as two keywords. A new keyword gets
     * a row, joins the set and is sent to the listener with the full set; an existing or empty one
     * only shows a toast.
     */
    private void showAddKeywordDialog(View v) {
        final EditText input = new EditText(getContext());
        input.setHint("请输入需要屏蔽的关键字");

        new AlertDialog.Builder(getContext())
                .setTitle("添加屏蔽关键字")
                .setView(input)
                .setPositiveButton("添加", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String keyword = input.getText().toString();
                        if (!"".equals(keyword)) {
                            if (!keywords.contains(keyword)) {
                                addKeywordView(keyword);
                                // The set is updated before the listener call, so the set passed
                                // on already holds the new keyword.
                                keywords.add(keyword);
                                Toast.makeText(
                                        getContext(),
                                        "添加成功",
                                        Toast.LENGTH_LONG
                                ).show();

                                if (selectColorListener != null) {
                                    selectColorListener.addKeyword(keywords, keyword);
                                }
                            } else {
                                Toast.makeText(
                                        getContext(),
                                        "关键字已经存在",
                                        Toast.LENGTH_LONG
                                ).show();
                            }
                        } else {
                            Toast.makeText(
                                    getContext(),
                                    "关键字已经存在",
                                    Toast.LENGTH_LONG
                            ).show();
                        }

                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        }).show();
    }

    /**
     * Typed text size entry, prefilled with textSize. A parsed value is clamped to 8..30, so 5
     * becomes 8 and 45 becomes 30, then sent to the listener. The panel's own bar and label change
     * only if the listener pushes the value back through setTextSize.
     */
    private void showTextSizeDialog(View v) {
        final EditText input = new EditText(getContext());
        input.setInputType(InputType.TYPE_CLASS_NUMBER);
        input.setText(textSize + "");
        input.setHint("不能低于 8 或者高于 30 哦！");

        new AlertDialog.Builder(getContext())
                .setTitle("设置弹幕大小")
                .setView(input)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        int size;
                        try {
                            size = Integer.valueOf(input.getText().toString());
                        } catch (NumberFormatException ex) {
                            // 输入为空或超出范围时忽略
                            return;
                        }
                        // The clamp bounds match the range the input hint gives.
                        if (size < 8) {
                            size = 8;
                        }
                        if (size > 30) {
                            size = 30;
                        }
                        if (selectColorListener != null) {
                            selectColorListener.textSize(size);
                        }
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        }).show();
    }

    /**
     * Opacity entry, prefilled with transparency. A parsed value is clamped to 0..100, so 150
     * becomes 100, before it is sent. As with text size, the seek bar and percent label are left
     * alone here; setTransparent is the way to show the new value.
     */
    private void showTransparencyDialog(View v) {
        final EditText input = new EditText(getContext());
        input.setInputType(InputType.TYPE_CLASS_NUMBER);
        input.setText(transparency + "");
        input.setHint("不能低于 0 或者高于 100 哦！");

        new AlertDialog.Builder(getContext())
                .setTitle("设置不透明度")
                .setView(input)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        int size;
                        try {
                            size = Integer.valueOf(input.getText().toString());
                        } catch (NumberFormatException ex) {
                            // 输入为空或超出范围时忽略
                            return;
                        }
                        if (size < 0) {
                            size = 0;
                        }
                        if (size > 100) {
                            size = 100;
                        }
                        if (selectColorListener != null) {
                            selectColorListener.transparency(size);
                        }
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        }).show();
    }


    /**
     * Maps a display step to the label shown beside the bar; steps outside 0..4 leave the label
     * unchanged. The texts must match those in the display bar's onCustomize.
     */
    private void setDisplaySize(int size) {
        switch (size) {
            case 0:
                this.displaySizeText.setText("1/4屏");
                break;
            case 1:
                this.displaySizeText.setText("半屏");
                break;
            case 2:
                this.displaySizeText.setText("不重叠");
                break;
            case 3:
                this.displaySizeText.setText("3/4屏");
                break;
            case 4:
                this.displaySizeText.setText("全屏");
                break;
        }
    }


    /**
     * Speed counterpart for steps 0..3; any other value leaves the label as it was.
     */
    private void setSpeedSize(int size) {
        switch (size) {
            case 0:
                this.speedSizeText.setText("缓慢");
                break;
            case 1:
                this.speedSizeText.setText("正常");
                break;
            case 2:
                this.speedSizeText.setText("快速");
                break;
            case 3:
                this.speedSizeText.setText("急速");
                break;

        }
    }


    /**
     * Type codes 0, 1 and 2 for roll, top and bottom are the values the listener receives in
     * shieldType.
     */
    private void onShieldRollClick(View v) {
        toggleShield(0, this.shieldRollIcon, this.shieldRollText);
    }

    private void onShieldTopClick(View v) {
        toggleShield(1, this.shieldTopIcon, this.shieldTopText);
    }

    private void onShieldBottomClick(View v) {
        toggleShield(2, this.shieldBottomIcon, this.shieldBottomText);
    }

    /**
     * Hex color entry. A value that passes the pattern is sent exactly as typed, with its case
     * unchanged; the picker, label and swatches update only when setColor is called afterwards.
     */
    private void showColorInputDialog(View v) {
        final EditText input = new EditText(getContext());
        // currentColor is null until setColor has run, and then the field starts empty.
        input.setText(this.currentColor);

        new AlertDialog.Builder(getContext())
                .setTitle("请输入颜色16进制")
                .setView(input)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String color = input.getText().toString();
                        // Only "#RRGGBB" with hex digits in either case can pass. A short "#RGB",
                        // an alpha pair, a missing "#" or any surrounding space is rejected, and
                        // then only the error toast is shown.
                        if (color.matches("^#([A-Fa-f0-9]{6})$")) {
                            // The success toast sits inside the listener check, so without a
                            // listener a valid color shows no toast at all.
                            if (selectColorListener != null) {
                                selectColorListener.select(color);
                                Toast.makeText(
                                        getContext(),
                                        "设置成功",
                                        Toast.LENGTH_LONG
                                ).show();
                            }
                        } else {
                            Toast.makeText(
                                    getContext(),
                                    "请输入正确是颜色",
                                    Toast.LENGTH_LONG
                            ).show();
                        }

                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        }).show();
    }

    /**
     * Keeps the wrapper that the controller hands over when this component is added.
     */
    @Override
    public void attach(@NonNull ControlWrapper controlWrapper) {
        this.controlWrapper = controlWrapper;
    }

    /**
     * 显示
     */
    public void show() {
        // Starts the fade-in, makes taps on the panel close it, then shows it. Calling show()
        // while already visible replays the fade and sets the same handler again.
        startAnimation(showAnimation);
        this.setOnClickListener(this::onOverlayClick);
        this.setVisibility(VISIBLE);
    }

    /**
     * 清空
     */
    public void clear() {
        // Hides the panel and removes the tap-to-close handler, so a hidden panel holds no click
        // listener of its own.
        this.setVisibility(GONE);
        this.setOnClickListener(null);
        startAnimation(hideAnimation);
    }

    /**
     * The component's view is the panel itself, so the controller adds this FrameLayout directly.
     */
    @Override
    public View getView() {
        return this;
    }

    /**
     * Left empty: the controller's visibility callback never moves this panel, whose visibility
     * this class changes only in the constructors, show(), clear() and the two state callbacks
     * below.
     */
    @Override
    public void onVisibilityChanged(boolean isVisible, Animation anim) {
    }

    /**
     * Overrides View's own visibility hook with an empty body, so visibility changes do nothing
     * extra here.
     */
    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {

    }

    @Override
    public void onPlayStateChanged(int playState) {
        // Only STATE_PLAYBACK_COMPLETED hides the panel. Every other state leaves visibility as it
        // is.
        if (playState == VideoView.STATE_PLAYBACK_COMPLETED) {
            setVisibility(GONE);
            startAnimation(hideAnimation);
        }
    }

    @Override
    public void onPlayerStateChanged(int playerState) {
        // Only PLAYER_NORMAL hides the panel, and it does so without the fade used for
        // STATE_PLAYBACK_COMPLETED.
        if (playerState == VideoView.PLAYER_NORMAL) {
            setVisibility(GONE);
        }
    }

    /**
     * Playback position and lock state do not affect the panel.
     */
    @Override
    public void setProgress(int duration, int position) {
    }

    @Override
    public void onLockStateChanged(boolean isLocked) {
    }

    /**
     * Shared handler for the three position rows. The row id picks 0 for roll, 1 for top or 2 for
     * bottom. The listener hears the choice first, then setPosition moves the highlight.
     */
    @Override
    public void onClick(View v) {
        // The default 0 covers any view whose id is none of the three rows.
        int position = 0;
        if (v.getId() == R.id.bullet_roll) {
            position = 0;
        } else if (v.getId() == R.id.bullet_top) {
            position = 1;
        } else if (v.getId() == R.id.bullet_bottom) {
            position = 2;
        }
        if (selectColorListener != null) {
            selectColorListener.selectPosition(position);
        }
        this.setPosition(position);
    }

    /**
     * 设置颜色
     */
    public void setColor(String color) {
        // Applies a color pushed in from outside to every color widget: remembers it for the
        // dialog, moves the picker, writes the label and marks the matching swatch.
        // Color.parseColor throws IllegalArgumentException for text it cannot parse, which leaves
        // currentColor already changed and the later steps undone.
        currentColor = color;
        this.colorPicker.setColor(Color.parseColor(color));
        this.selectColorText.setText("当前颜色：" + color);
        // notifyDataSetChanged redraws all swatches, so the old mark clears and the new one shows.
        this.colorAdapter.setSelectColor(color);
        this.colorAdapter.notifyDataSetChanged();
    }

    /**
     * 设置显示
     */
    public void setDisplay(int display) {
        // Moves the bar to a display step and also sets the label directly, instead of waiting for
        // a bar callback.
        this.displaySeekBar.setProgress(display);
        setDisplaySize(display);
    }

    /**
     * 设置关键字
     */
    public void setKeywordList(Set<String> keywordList) {
        // Adds each given keyword to the set and appends a row for it. Existing entries and rows
        // are kept, null changes nothing, and the listener is not called.
        if (keywordList != null) {
            for (String keyword : keywordList) {
                this.keywords.add(keyword);
                addKeywordView(keyword);
            }
        }
    }

    /**
     * 设置弹幕位置
     */
    public void setPosition(int position) {
        // Moves the highlight: the old row is cleared, and the row for 0, 1 or 2 becomes current
        // and is drawn selected and pink. An unknown value such as 5 matches no case, so the old
        // row is cleared and then redrawn, leaving the highlight where it was. The listener is not
        // called.
        this.selectedIcon.setSelected(false);
        this.selectedText.setTextColor(Color.WHITE);
        switch (position) {
            case 0:
                this.selectedIcon = this.rollIcon;
                this.selectedText = this.rollText;
                break;
            case 1:
                this.selectedIcon = this.topIcon;
                this.selectedText = this.bulletTopText;
                break;
            case 2:
                this.selectedIcon = this.bottomIcon;
                this.selectedText = this.bottomText;
                break;
        }
        // Reached for every input, so exactly one row is highlighted after the call.
        this.selectedIcon.setSelected(true);
        this.selectedText.setTextColor(pinkColor);
    }


    /**
     * 设置选择监听
     */
    public void setSelectListener(ColorAdapter.SelectColorListener selectColorListener) {
        // Sets the one listener used by every widget here and by the preset swatches in the
        // adapter; null stops all outward reports. It must run after construction, because
        // colorAdapter comes from initColorList.
        this.selectColorListener = selectColorListener;
        this.colorAdapter.setSelectColorListener(selectColorListener);
    }

    /**
     * 设置底部弹幕屏蔽
     */
    public void setShieldBottom(boolean shieldBottom) {
        // Draws the bottom shield state without reporting it, unlike a tap, which goes through
        // toggleShield. The roll and top setters below work the same way.
        setShieldState(this.shieldBottomIcon, this.shieldBottomText, shieldBottom);
    }

    /**
     * 设置滚动弹幕屏蔽
     */
    public void setShieldRoll(boolean shieldRoll) {
        setShieldState(this.shieldRollIcon, this.shieldRollText, shieldRoll);
    }

    /**
     * 设置顶部弹幕屏蔽
     */
    public void setShieldTop(boolean shieldTop) {
        setShieldState(this.shieldTopIcon, this.shieldTopText, shieldTop);
    }

    /**
     * 设置速度
     */
    public void setSpeed(int speed) {
        // Sets the label directly, then moves the bar; values outside 0..3 leave the label
        // unchanged.
        this.setSpeedSize(speed);
        this.speedSeekBar.setProgress(speed);
    }

    /**
     * 设置字体大小
     */
    public void setTextSize(int size) {
        // Stores the size for the dialog, writes the label and moves the bar. The bar's
        // onProgressChanged writes the label again, and no listener call follows, because only a
        // finished drag reports the size.
        this.textSize = size;
        this.textSizeText.setText(size + "");
        this.textSizeSeekBar.setProgress(size);
    }

    /**
     * 设置弹幕透明度
     */
    public void setTransparent(int transparent) {
        // Stores the value and moves the bar; the percent label is written by the bar's
        // onProgressChanged, not here, and the listener is not called.
        this.transparency = transparent;
        this.transparentSeekBar.setProgress(transparent);
    }

    /**
     * HEX编码
     */
    public String toHexEncoding(int hexadecimalValue) {
        // Builds "#RRGGBB" from a packed ARGB int, dropping alpha. Each channel from 0 to 255
        // becomes one or two lowercase hex digits, is padded to two and is upper-cased. For
        // example 0xFF0A80FF gives red 10 as "a" then "0A", green 128 as "80" and blue 255 as
        // "FF", so the result is "#0A80FF".
        StringBuffer resultHex = new StringBuffer();
        String redHex = Integer.toHexString(Color.red(hexadecimalValue));
        String greenHex = Integer.toHexString(Color.green(hexadecimalValue));
        String blueHex = Integer.toHexString(Color.blue(hexadecimalValue));
        // Integer.toHexString gives a single digit for values below 16, so the zero pad keeps
        // every channel two characters wide.
        redHex = redHex.length() == 1 ? "0" + redHex : redHex;
        greenHex = greenHex.length() == 1 ? "0" + greenHex : greenHex;
        blueHex = blueHex.length() == 1 ? "0" + blueHex : blueHex;
        resultHex.append("#").append(redHex.toUpperCase()).append(greenHex.toUpperCase()).append(blueHex.toUpperCase());
        return resultHex.toString();
    }
}
