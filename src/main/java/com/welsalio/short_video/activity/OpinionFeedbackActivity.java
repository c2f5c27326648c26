/*
 * Collects a feedback report: the user picks one opinion type from a radio-style list built from
 * Constant.appConfig.opinion.type, types text, and submits both through api.submitOpinionFeedback
 * while a loading popup is shown. onCreate builds the popup, the API client and the input field
 * before calling init, which wires the lists, buttons and text watcher; the submit handler depends
 * on all three. The selected type lives in record, which OpinionAdapter's check listener writes
 * and which is read on submit and on rebind. A second list shows bitmaps from imageList, filled by
 * onActivityResult for request code 2 and shrunk by long-press delete, with contentLayout and
 * contentSize kept in step.
 */
package com.welsalio.short_video.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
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
import com.welsalio.Constant;
import com.welsalio.app.api.callback.MyCallback;
import com.welsalio.app.api.core.NetWorkApi;
import com.welsalio.app.api.interfaces.NetWorkService;
import com.welsalio.app.api.pojo.obj.BackstageConfig;
import com.welsalio.app.utlis.user.CheckImage;
import com.welsalio.global.utils.ToastUtil;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.impl.LoadingPopupView;
import com.xiafantv.app.R;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.List;

public class OpinionFeedbackActivity extends BaseApplication {
    /**
     * Cap on imageList, checked in onActivityResult before adding: with 5 bitmaps already held, a
     * sixth result is refused with a toast.
     */
    private static final int IMAGE_SIZE = 5;//最多可以上传图片

    private OpinionAdapter opinionAdapter;

    private RecyclerView opinionContent;

    private RecyclerView imageContent;

    private NetWorkService api;

    private LoadingPopupView loading;

    private TextView submitButton;

    private EditText feedbackInput;

    /**
     * Currently chosen opinion type; it stays null until a row is checked, and submit is blocked
     * while it is null. OpinionAdapter.onBindViewHolder compares it by reference to restore the
     * check on rebind.
     */
    private BackstageConfig.Opinion.OpinionType record;

    /**
     * Wraps the image strip; it is shown when a bitmap is added and hidden again when deletions
     * empty imageList.
     */
    private LinearLayout contentLayout;

    /**
     * Shows the image count against the cap, for example 3/5 after three additions.
     */
    private TextView contentSize;

    /**
     * Backing list for FeedbackImageAdapter, which reads this field directly, so every change here
     * must be followed by a notify call on imageAdapter.
     */
    private List<Bitmap> imageList = new ArrayList<>();

    public FeedbackImageAdapter imageAdapter;

    private CheckImage checkImage;

    /**
     * 初始化视图
     */
    private void init(){
        submitButton = findViewById(R.id.submit_feedback);
        opinionContent = findViewById(R.id.opinion_content);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        opinionContent.setLayoutManager(linearLayoutManager);
        // The type list comes straight from the loaded app config; a null list gives zero rows
        // through getItemCount.
        opinionAdapter = new OpinionAdapter(Constant.appConfig.opinion.type);
        opinionContent.setAdapter(opinionAdapter);

        contentLayout = findViewById(R.id.content_layout);
        contentSize = findViewById(R.id.content_size);

        imageContent = findViewById(R.id.image_content);
        // A one-row horizontal staggered grid, so added images scroll sideways in a single line.
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(1,StaggeredGridLayoutManager.HORIZONTAL);
        imageContent.setLayoutManager(staggeredGridLayoutManager);
        imageAdapter = new FeedbackImageAdapter();
        imageContent.setAdapter(imageAdapter);

        findViewById(R.id.exit).setOnClickListener(view -> {
            finish();
        });

        //添加图片
        findViewById(R.id.select_image).setOnClickListener(view -> {
            // Tapping the add button only shows a toast; onActivityResult is the only code here
            // that adds to imageList.
            Toasty.info(this,"该功能后续开放").show();
        });
        //提交反馈
        submitButton.setOnClickListener(view -> {
            //提交反馈
            if(record == null){
                Toasty.warning(this,"请选择类型").show();
                return;
            }
            String content = feedbackInput.getText().toString();
            if("".equals(content) || content.length()==0){
                Toasty.warning(this,"请输入反馈的内容").show();
                return;
            }

            // Shown before the request is enqueued; both callback branches dismiss it.
            loading.show();
            api.submitOpinionFeedback(record.type_id,content).enqueue(new MyCallback<String>() {
                @Override
                public void error(String message) {
                    Toasty.error(OpinionFeedbackActivity.this,message).show();
                    loading.dismiss();
                }
                @Override
                public void success(String data) {
                    Toasty.success(OpinionFeedbackActivity.this,data).show();
                    // Clearing the text fires the TextWatcher, which switches the submit
                    // background back to the unselected drawable; record keeps its value, so the
                    // same type stays chosen for the next report.
                    feedbackInput.setText("");
                    loading.dismiss();
                }
            });
        });

        findViewById(R.id.record_feedback).setOnClickListener(view -> {
            //弹出提交记录页面
            Intent intent = new Intent(this,RecordFeedbackActivity.class);
            startActivity(intent);
        });

        //监听输入事件
        feedbackInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The background only reflects whether any text is present; the click handler runs
                // its own checks, so the button still responds to clicks with empty text.
                if(s.length()>0){
                    //输入文字调整
                    Log.i("提示","可以点击啦");
                    submitButton.setBackground(getDrawable(R.drawable.opinion_feedback_submit_select_background));
                }else {
                    Log.i("提示","不可以点击");
                    submitButton.setBackground(getDrawable(R.drawable.opinion_feedback_submit_on_select_background));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }


    /**
     * Renders opinion types as rows, each with its own RadioButton in a separate item view, and
     * keeps only one checked by clearing the others in code.
     */
    private class OpinionAdapter extends RecyclerView.Adapter<OpinionAdapter.OpinionHolder>{
        List<BackstageConfig.Opinion.OpinionType> data;

        public OpinionAdapter(List<BackstageConfig.Opinion.OpinionType> data){
            this.data = data;
        }

        /**
         * Every RadioButton made by onCreateViewHolder, kept so that a new check can clear all the
         * others; entries are added and never removed.
         */
        List<RadioButton> buttonList = new ArrayList<>();
        @Override
        public int getItemCount() {
            return data==null ? 0 : data.size();
        }

        @Override
        public void onBindViewHolder(@NonNull OpinionHolder holder, int position) {
            BackstageConfig.Opinion.OpinionType opinion = data.get(position);
            holder.opinionName.setText(opinion.type_name);
            // Adds the explanation in parentheses when present, so name Bug with explanation crash
            // is shown as Bug(crash).
            if(!"".equals(opinion.type_explain) && opinion.type_explain != null){
                holder.opinionName.setText(opinion.type_name+"("+opinion.type_explain+")");
            }
            // Re-applies the check state on each bind because holders are recycled between rows.
            holder.checkButton.setChecked(opinion == record);
        }

        @NonNull
        @Override
        public OpinionHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new OpinionHolder(LayoutInflater.from(OpinionFeedbackActivity.this).inflate(R.layout.opinion_item,parent,false));
        }

        public class OpinionHolder extends RecyclerView.ViewHolder{
            TextView opinionName;

            TextView opinionContent;

            RadioButton checkButton;

            public OpinionHolder(@NonNull View itemView) {
                super(itemView);
                // Tapping anywhere on the row checks its button, which runs the listener below.
                itemView.findViewById(R.id.item).setOnClickListener(view -> {
                    checkButton.setChecked(true);
                });
                opinionName = itemView.findViewById(R.id.opinion_name);
                opinionContent = itemView.findViewById(R.id.opinion_content);
                checkButton = itemView.findViewById(R.id.opinion_button);
                buttonList.add(checkButton);
                checkButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                        // Only a change to checked does any work; the unchecked callbacks caused
                        // by the loop below do nothing, so clearing the other buttons does not
                        // cascade.
                        if(b){
                            for(RadioButton button : buttonList){
                                button.setChecked(false);
                            }
                            // The loop also cleared this button, so it is checked again before the
                            // row's type, looked up by adapter position, is stored in record.
                            checkButton.setChecked(true);
                            //设置当前选中
                            record = OpinionAdapter.this.data.get(getPosition());
                        }
                    }
                });
            }
        }
    }

    /**
     * Shows the imageList bitmaps; long-pressing one asks for confirmation and then removes it.
     */
    private class FeedbackImageAdapter extends RecyclerView.Adapter<FeedbackImageAdapter.FeedbackImageHolder>{
        @Override
        public int getItemCount() {
            return imageList.size();
        }

        @Override
        public void onBindViewHolder(@NonNull FeedbackImageHolder holder, int position) {
            holder.imageView.setImageBitmap(imageList.get(position));
        }

        @NonNull
        @Override
        public FeedbackImageHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new FeedbackImageHolder(LayoutInflater.from(OpinionFeedbackActivity.this).inflate(R.layout.feedback_image_item,parent,false));
        }

        public class FeedbackImageHolder extends RecyclerView.ViewHolder{

            ImageView imageView;

            public FeedbackImageHolder(@NonNull View itemView) {
                super(itemView);
                imageView = itemView.findViewById(R.id.select_image);
                imageView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        new AlertDialog.Builder(OpinionFeedbackActivity.this)
                                .setTitle("删除图片")
                                .setMessage("是否删除选中图片")
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        //删除该图片
                                        imageList.remove(getPosition());
                                        // The removal uses the holder's current position; when the
                                        // list becomes empty the strip is hidden, then the count
                                        // text is refreshed and the whole adapter is redrawn.
                                        if(imageList.size()<=0){
                                            contentLayout.setVisibility(View.GONE);
                                        }
                                        contentSize.setText(imageList.size()+"/5");
                                        imageAdapter.notifyDataSetChanged();
                                    }
                                })
                                .setNegativeButton("取消", null)
                                .create()
                                .show();

                        return false;
                    }
                });
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //得到图片
        if(requestCode == 2){
            // Only request code 2 with a non-null result Intent is handled; the URI from
            // data.getData() is passed to getBitmap.
            if(data!= null) {
                // The count is checked before adding, so the list stops at IMAGE_SIZE: with 4
                // items the add goes through to 5, and with 5 it is refused.
                if(imageList.size()>=IMAGE_SIZE){//长度小于五为可添加状态
                    //说明已经超出
                    ToastUtil.showShort(this,"最多只能上传"+IMAGE_SIZE+"张");
                    return;
                }
                contentLayout.setVisibility(View.VISIBLE);
                //得到bitmap
                Bitmap bitmap = getBitmap(data.getData());
                imageList.add(bitmap);
                imageAdapter.notifyDataSetChanged();
                contentSize.setText(imageList.size()+"/"+IMAGE_SIZE);
            }
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below and in init.
        setContentView(LayoutInflater.from(this).inflate(R.layout.opinion_feedback_layuout,null,false));
        // Built once and reused for every submit; back presses and outside taps cannot close it,
        // so only the request callbacks dismiss it.
        loading = new XPopup.Builder(context)
                .dismissOnBackPressed(false)
                .dismissOnTouchOutside(false)
                .asLoading("提交中.....");
        api = NetWorkApi.generate();
        //反馈输入框
        feedbackInput = findViewById(R.id.feedback_input);
        // The config hint replaces the layout hint only when it is non-null and non-empty.
        if(Constant.appConfig.other.opinion_input_tips != null){
            if(!("".equals(Constant.appConfig.other.opinion_input_tips))){
                feedbackInput.setHint(Constant.appConfig.other.opinion_input_tips);
            }
        }
        // Runs last because init attaches the TextWatcher to feedbackInput, and its submit handler
        // uses loading and api, all of which are set above.
        init();
    }
}
