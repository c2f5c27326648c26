/*
 * Lets the user pick one feedback category from AppConfig.opinionTypes, type a message and send
 * both to the server through submitOpinionFeedback, with a loading popup shown while the request
 * runs. onCreate builds the popup, the API client and the input box, then calls init, which wires
 * the category list, the image strip and the click handlers. The category adapter writes the
 * chosen entry into selectedType, which onSubmitClicked reads. selectedImages is shared by the
 * image adapter, its delete dialog and onActivityResult, and each of them keeps the count label in
 * step with it. Images are only shown on screen and are not part of the submitted request.
 */
package com.welsalio.app.view.activity.user.settings.function.feedback;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.welsalio.BaseApplication;
import com.welsalio.app.api.pojo.obj.BackstageConfig;
import com.welsalio.app.utlis.often.ToastUtils;
import com.welsalio.app.utlis.user.AvatarPicker;
import com.welsalio.app.view.activity.user.settings.function.feedback.opinion.RecordFeedbackActivity;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.impl.LoadingPopupView;
import com.xiafantv.app.R;

import config.AppConfig;
import com.welsalio.app.api.callback.MyCallback;
import es.dmoral.toasty.Toasty;
import com.welsalio.app.api.core.NetWorkApi;
import com.welsalio.app.api.interfaces.NetWorkService;

import java.util.ArrayList;
import java.util.List;

// 意见反馈界面
public class OpinionFeedbackActivity extends BaseApplication {
    /**
     * Cap on selectedImages: onActivityResult refuses a sixth image, and the counter label reads
     * count/5, for example 2/5.
     */
    private static final int MAX_IMAGES = 5;         // 最大图片选择数量
    private OpinionTypeAdapter typeAdapter;
    private LoadingPopupView loadingPopup;
    /**
     * Bitmaps in display order, so ImageAdapter draws index i as row i. Both the delete dialog and
     * onActivityResult change this list before notifying the adapter.
     */
    private List<Bitmap> selectedImages = new ArrayList<>(); // 已选择的图片列表
    private RecyclerView imageList;
    public ImageAdapter imageAdapter;
    private TextView contentSize, submitButton;
    private EditText feedbackInput;
    private AvatarPicker avatarPicker;
    /**
     * Null until the user checks a category, and onSubmitClicked refuses to send while it is null.
     * It stays set after a successful submit.
     */
    private BackstageConfig.Opinion.OpinionType selectedType;
    private RecyclerView typeList;
    private LinearLayout contentLayout;
    private NetWorkService feedbackApi;

    /**
     * 初始化各种view
     */
    private void init() {
        // 初始化顶部栏中的右侧按钮view 提交反馈view
        submitButton = findViewById(R.id.submit_feedback);
        // 初始化 类型列表
        this.typeList = findViewById(R.id.opinion_content);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        typeList.setLayoutManager(layoutManager);

        // AppConfig.opinionTypes may be null, in which case the adapter reports zero rows.
        this.typeAdapter = new OpinionTypeAdapter(AppConfig.opinionTypes);
        this.typeList.setAdapter(this.typeAdapter);

        this.contentLayout = findViewById(R.id.content_layout);
        this.contentSize = findViewById(R.id.content_size);

        // 初始化图片列表
        this.imageList = findViewById(R.id.image_content);
        // A span count of 1 with orientation 0 (StaggeredGridLayoutManager.HORIZONTAL) lays the
        // chosen images out as one horizontally scrolling row.
        this.imageList.setLayoutManager(new StaggeredGridLayoutManager(1, 0));
        this.imageAdapter = new ImageAdapter();
        this.imageList.setAdapter(imageAdapter);

        // 退出按钮
        findViewById(R.id.exit).setOnClickListener(this::onExitClicked);
        // 上传图片按钮
        findViewById(R.id.select_image).setOnClickListener(this::onSelectImageClicked);
        // 提交按钮
        submitButton.setOnClickListener(this::onSubmitClicked);
        // 提交记录点击 打开提交记录activity
        findViewById(R.id.record_feedback).setOnClickListener(this::onRecordClicked);

        // 反馈输入框输入监控
        feedbackInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only the button background follows the text: a non-empty input gets the selected
                // drawable and an empty one the other. The click handler stays attached either
                // way, so onSubmitClicked checks for empty text on its own.
                if (s.length() > 0) {
                    Log.i("提示", "可以点击啦");
                    submitButton.setBackground(getDrawable(R.drawable.opinion_feedback_submit_select_background));
                } else {
                    Log.i("提示", "不可以点击");
                    submitButton.setBackground(getDrawable(R.drawable.opinion_feedback_submit_on_select_background));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     *  退出按钮 -> 结束界面
     */
    private void onExitClicked(View view) {
        finish();
    }

    // 未来可能增加用户上传图片反馈功能
    private void onSelectImageClicked(View view) {
        // Shows a notice only; nothing here starts the picker whose result onActivityResult
        // handles.
        Toasty.info(this, "该功能后续开放").show();
    }

    /**
     * Validates the category first and the text second, so an empty form reports the missing
     * category. Only when both are present does it show the loading popup and enqueue the request.
     */
    private void onSubmitClicked(View view) {
        if (selectedType == null) {
            Toasty.warning(this, "请选择类型").show();
            return;
        }
        String content = feedbackInput.getText().toString();
        if ("".equals(content) || content.length() == 0) {
            Toasty.warning(this, "请输入反馈的内容").show();
        } else {
            // The popup ignores back presses and outside touches, so each callback below has to
            // dismiss it or the screen stays blocked.
            loadingPopup.show();
            // 提交反馈
            feedbackApi.submitOpinionFeedback(selectedType.type_id, content).enqueue(new MyCallback<String>() {
                @Override
                public void error(String message) {
                    Toasty.error(OpinionFeedbackActivity.this, message).show();
                    loadingPopup.dismiss();
                }

                @Override
                public void success(String s) {
                    Toasty.success(OpinionFeedbackActivity.this, s).show();
                    // Clearing the input also fires the TextWatcher, which swaps the button back
                    // to its empty-state background. The chosen category is kept for the next
                    // message.
                    feedbackInput.setText("");
                    loadingPopup.dismiss();
                }
            });

        }

    }

    private void onRecordClicked(View view) {
        startActivity(new Intent(this, RecordFeedbackActivity.class));
    }

    /**
     * Makes the radio buttons act as one single-choice group across rows. Every holder registers
     * its RadioButton in radioButtons, and checking one unchecks all the others and records its
     * type in the activity.
     */
    private class OpinionTypeAdapter extends RecyclerView.Adapter<OpinionTypeAdapter.OpinionViewHolder> {
        List<BackstageConfig.Opinion.OpinionType> types;
        /**
         * Grows by one for each created holder and is never pruned, so it holds every button the
         * list has inflated, including recycled ones.
         */
        List<RadioButton> radioButtons = new ArrayList<>();

        public OpinionTypeAdapter(List<BackstageConfig.Opinion.OpinionType> types) {
            this.types = types;
        }

        @NonNull
        @Override
        public OpinionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new OpinionViewHolder(
                    LayoutInflater.from(OpinionFeedbackActivity.this)
                            .inflate(R.layout.opinion_item, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull OpinionViewHolder holder, int position) {
            BackstageConfig.Opinion.OpinionType ips = this.types.get(position);
            // Compares by identity with the activity's selectedType to restore the check mark when
            // a row is rebound. Checking it here also runs the listener, which reselects the same
            // entry.
            holder.radioButton.setChecked(ips == selectedType);
            holder.nameText.setText(ips.type_name);
            // The explanation is added in parentheses only when it is non-empty; for example, name
            // Bug with explanation crash shows Bug(crash).
            if (!"".equals(ips.type_explain) && ips.type_explain != null) {
                holder.nameText.setText(ips.type_name+"("+ips.type_explain+")");
            }
        }

        @Override
        public int getItemCount() {
            return (this.types == null) ? 0 : this.types.size();
        }

        public class OpinionViewHolder extends RecyclerView.ViewHolder {
            TextView nameText, contentText;
            RadioButton radioButton;

            public OpinionViewHolder(@NonNull View itemView) {
                super(itemView);
                // Tapping anywhere on the row just checks the radio button, so row taps and direct
                // button taps both go through the listener below.
                itemView.findViewById(R.id.item).setOnClickListener(this::onItemClick);
                this.nameText = itemView.findViewById(R.id.opinion_name);
                this.contentText = itemView.findViewById(R.id.opinion_content);
                this.radioButton = itemView.findViewById(R.id.opinion_button);
                OpinionTypeAdapter.this.radioButtons.add(radioButton);
                this.radioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // Unchecked events are ignored. This matters because the loop below
                        // unchecks buttons, and each one fires this listener with false.
                        if (isChecked) {
                            // 清空所有点击 选
                            for (RadioButton rb : OpinionTypeAdapter.this.radioButtons) {
                                rb.setChecked(false);
                            }
                            // 设置需要被点击的状态
                            OpinionViewHolder.this.radioButton.setChecked(true);
                            OpinionTypeAdapter outerAdapter = getOuterAdapter();
                            // The holder's position indexes types, so the stored entry is the same
                            // object that onBindViewHolder compares against.
                            outerAdapter.getOuterActivity().selectedType = outerAdapter.types.get(OpinionViewHolder.this.getPosition());
                        }
                    }
                });
            }

            private void onItemClick(View view) {
                this.radioButton.setChecked(true);
            }

            private OpinionTypeAdapter getOuterAdapter() {
                return OpinionTypeAdapter.this;
            }
        }

        private OpinionFeedbackActivity getOuterActivity() {
            return OpinionFeedbackActivity.this;
        }
    }

    private class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.ImageViewHolder> {

        public class ImageViewHolder extends RecyclerView.ViewHolder {
            ImageView imageView;
            public ImageViewHolder(@NonNull View itemView) {
                super(itemView);
                this.imageView = itemView.findViewById(R.id.select_image);
                // Long-pressing an image asks for confirmation. On confirm, the bitmap at this
                // holder's position is removed, the strip is hidden once empty and the counter is
                // rewritten; for example, removing one of 3 gives 2/5. Returning false leaves the
                // long click unconsumed.
                this.imageView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        new AlertDialog.Builder(OpinionFeedbackActivity.this)
                                .setTitle("删除图片")
                                .setMessage("是否删除选中图片")
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        selectedImages.remove(ImageViewHolder.this.getPosition());
                                        if (selectedImages.size() <= 0) {
                                            contentLayout.setVisibility(View.GONE);
                                        }
                                        contentSize.setText(String.valueOf(selectedImages.size()) + "/" + String.valueOf(MAX_IMAGES));
                                        imageAdapter.notifyDataSetChanged();
                                    }
                                })
                                .setNegativeButton("取消", null)
                                .create().show();
                        return false;
                    }
                });
            }
        }

        @NonNull
        @Override
        public ImageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ImageViewHolder(
                    LayoutInflater.from(OpinionFeedbackActivity.this)
                            .inflate(R.layout.feedback_image_item, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ImageViewHolder holder, int position) {
            // Row position maps straight to the bitmap at the same index in selectedImages.
            holder.imageView.setImageBitmap(selectedImages.get(position));
        }

        @Override
        public int getItemCount() {
            return selectedImages.size();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 2 carries a picked image in data.getData(). If 5 images are already held,
        // the result is dropped with a toast. Otherwise the strip is shown, the Uri is decoded
        // through getBitmap and appended, and the counter becomes, for example, 4/5.
        if (requestCode == 2) {
            // 选择图片
            if (data != null) {
                if (selectedImages.size() >= MAX_IMAGES) {
                    // 最多选MAX_IMAGES
                    ToastUtils.showShort(this, "最多只能上传" + MAX_IMAGES + "张");
                    return;
                }
                this.contentLayout.setVisibility(View.VISIBLE);
                Uri imgUri = data.getData();
                Bitmap bitmap = getBitmap(imgUri);
                selectedImages.add(bitmap);
                imageAdapter.notifyDataSetChanged();
                String size = String.valueOf(selectedImages.size()) + "/" + String.valueOf(MAX_IMAGES);
                contentSize.setText(size);
            }
        }
    }

    // 初始化所有控件
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutInflater.from(this).inflate(R.layout.opinion_feedback_layuout, null, false));
        // Built once and reused for every submit: onSubmitClicked shows it and both request
        // callbacks dismiss it.
        loadingPopup = new XPopup.Builder(context)
                .dismissOnBackPressed(false)
                .dismissOnTouchOutside(false)
                .asLoading("提交中.....");
        feedbackApi = NetWorkApi.generate();
        feedbackInput = findViewById(R.id.feedback_input);
        // The server-configured hint replaces the layout's hint only when it is non-empty.
        if (AppConfig.feedbackHint != null && !"".equals(AppConfig.feedbackHint)) {
            feedbackInput.setHint(AppConfig.feedbackHint);
        }
        // init attaches a TextWatcher to feedbackInput, so it must run after feedbackInput is
        // looked up above.
        init();
    }
}
