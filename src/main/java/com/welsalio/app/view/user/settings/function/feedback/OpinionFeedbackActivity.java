/*
 * Runs a feedback form: the user picks one type from Constant.appConfig.opinion.type, types a
 * message and submits both through NetWorkService. A loading popup blocks the screen until the
 * request's callback returns. OpinionAdapter renders the types as a single-choice radio list and
 * stores the pick in selectedOpinionType, which the submit handler reads. Bitmaps delivered to
 * onActivityResult with request code 2 go into selectedBitmaps, capped at five, and
 * FeedbackImageAdapter shows them in a horizontal strip where a long press offers deletion. The
 * submit request sends only the type id and the text. onCreate must assign feedbackInput and
 * loadingPopup before init attaches the listeners that use them.
 */
package com.welsalio.app.view.user.settings.function.feedback;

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
import com.welsalio.app.utlis.StringUtils;
import com.welsalio.app.utlis.often.ToastUtil;
import com.welsalio.app.utlis.user.CheckImage;
import com.welsalio.app.view.user.settings.function.feedback.opinion.RecordFeedbackActivity;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.impl.LoadingPopupView;
import com.xiafantv.app.R;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.List;

public class OpinionFeedbackActivity extends BaseApplication {
    private NetWorkService netWorkService;
    private TextView submitButton,contentSizeText;
    private RecyclerView opinionRecyclerView,imageRecyclerView;
    private OpinionAdapter opinionAdapter;
    private LinearLayout contentLayout;
    private EditText feedbackInput;
    /**
     * Null until the user checks a type; the submit handler refuses to send while it is still
     * null.
     */
    private BackstageConfig.Opinion.OpinionType selectedOpinionType;
    /**
     * Shared by onActivityResult, the delete dialog and FeedbackImageAdapter, which uses it as its
     * whole data set. Each change to it is followed by notifyDataSetChanged and a counter update.
     */
    private List<Bitmap> selectedBitmaps=new ArrayList<>();
    private LoadingPopupView loadingPopup;
    private CheckImage checkImage;
    public FeedbackImageAdapter imageAdapter;
    /**
     * Checked before an image is added; the counter text and the toast message repeat the same 5
     * as literal text.
     */
    private   static final int maxImageCount=5;
    private  void init(){
        submitButton = findViewById(R.id.submit_feedback);
        opinionRecyclerView = findViewById(R.id.opinion_content);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        opinionRecyclerView.setLayoutManager(linearLayoutManager);
        // The adapter keeps the config list itself, so the selection it records is one of these
        // same instances, which onBindViewHolder compares by reference.
        opinionAdapter = new OpinionAdapter(Constant.appConfig.opinion.type);
        opinionRecyclerView.setAdapter(opinionAdapter);
        contentLayout = findViewById(R.id.content_layout);
        contentSizeText = findViewById(R.id.content_size);
        imageRecyclerView = findViewById(R.id.image_content);
        // A single span with horizontal orientation lays the images out as one scrolling row.
        imageRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(1,StaggeredGridLayoutManager.HORIZONTAL));
        imageAdapter = new FeedbackImageAdapter();
        imageRecyclerView.setAdapter(imageAdapter);
        findViewById(R.id.exit).setOnClickListener(v->{
            finish();
        });
        findViewById(R.id.select_image).setOnClickListener(v->{
            Toasty.info(this,"该功能后续开放").show();
        });
        submitButton.setOnClickListener(v->{
            if(selectedOpinionType==null){
                Toasty.warning(this,"请选择类型").show();
                return;
            }
            String text =feedbackInput.getText().toString();
            // Only a zero-length string is rejected, so text made only of spaces still goes
            // through.
            if("".equals(text) || text.length()==0){
                Toasty.warning(this,"请输入反馈的内容").show();
                return;
            }
            // The popup ignores back presses and outside touches, so each callback dismisses it;
            // without that the screen would stay blocked.
            loadingPopup.show();
            Log.i("测试","id="+selectedOpinionType.type_id);
            netWorkService.submitOpinionFeedback(selectedOpinionType.type_id,text).enqueue(new MyCallback<String>() {
                @Override
                public void error(String body) {
                    Toasty.error(OpinionFeedbackActivity.this,body).show();
                    loadingPopup.dismiss();
                }

                @Override
                public void success(String body) {
                    Toasty.success(OpinionFeedbackActivity.this,body).show();
                    // Clearing the input fires onTextChanged, which switches the button back to
                    // its unselected background. The chosen type is kept for another submission.
                    feedbackInput.setText("");
                    loadingPopup.dismiss();
                }
            });
        });
        findViewById(R.id.record_feedback).setOnClickListener(v->{
            startActivity(new Intent(this,RecordFeedbackActivity.class));
        });
        // feedbackInput is assigned in onCreate before init runs, so it is non-null here.
        feedbackInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only the background changes; the button stays clickable, and the click handler
                // does the actual checks.
                if(s.length()>0){
                    submitButton.setBackground(getDrawable(R.drawable.opinion_feedback_submit_select_background));
                }else{
                    submitButton.setBackground(getDrawable(R.drawable.opinion_feedback_submit_on_select_background));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request code, or a null intent, is ignored.
        if(requestCode==2 && data !=null){
            // The check runs before the add, so the list never holds more than five; with five
            // already held, the new image is dropped and only the toast shows.
            if(selectedBitmaps.size()>=maxImageCount){
               ToastUtil.showShort(this,"最多只能上传5张");
               return;
            }
            contentLayout.setVisibility(View.VISIBLE);
            Bitmap bitmap = getBitmap(data.getData());
            selectedBitmaps.add(bitmap);
            imageAdapter.notifyDataSetChanged();
            // Shows the count over the cap, for example 3/5 after the third image.
            contentSizeText.setText(selectedBitmaps.size()+"/"+"5");
        }
    }

    /**
     * @实现功能 意见反馈显示类型的内容的适配器
     */
    private  class  OpinionAdapter extends RecyclerView.Adapter<OpinionAdapter.OpinionHolder>{

        List<BackstageConfig.Opinion.OpinionType> opinionTypes;
        /**
         * Collects the radio button of every holder this adapter creates, so checking one can
         * uncheck all the others, including rows scrolled off screen.
         */
        List<RadioButton> radioButtons =new ArrayList<>();

        public OpinionAdapter(List<BackstageConfig.Opinion.OpinionType> opinionTypes) {
            this.opinionTypes = opinionTypes;
        }

        public class  OpinionHolder extends RecyclerView.ViewHolder{
            TextView nameText,contentText;
            RadioButton radioButton;
            public OpinionHolder(@NonNull View itemView) {
                super(itemView);
                View item = itemView.findViewById(R.id.item);
                // Tapping anywhere on the row checks its radio button, which runs the listener set
                // below.
                item.setOnClickListener(v->{
                    radioButton.setChecked(true);
                });
                nameText = itemView.findViewById(R.id.opinion_name);
                contentText = itemView.findViewById(R.id.opinion_content);
                radioButton=itemView.findViewById(R.id.opinion_button);
                radioButtons.add(radioButton);
                radioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if(isChecked){
                            // The loop also unchecks this button, so it is checked again
                            // afterwards. Buttons that reach this listener with false change
                            // nothing.
                            for(RadioButton button:radioButtons){
                                button.setChecked(false);
                            }
                            radioButton.setChecked(true);
                            // getPosition gives this holder's place in the list, so the type at
                            // that index becomes the selection.
                            selectedOpinionType = opinionTypes.get(getPosition());
                        }
                    }
                });
            }
        }
        @NonNull
        @Override
        public OpinionHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new OpinionHolder(LayoutInflater.from(OpinionFeedbackActivity.this).inflate(R.layout.opinion_item,parent,false));
        }

        @Override
        public void onBindViewHolder(@NonNull OpinionAdapter.OpinionHolder holder, int position) {
            BackstageConfig.Opinion.OpinionType opinionType = opinionTypes.get(position);
            holder.nameText.setText(opinionType.type_name);
            // A non-null, non-empty explanation is appended in parentheses, so the name Bug with
            // the explanation crash shows as Bug(crash).
            if(!"".equals(opinionType.type_explain) && opinionType.type_explain!=null){
                holder.nameText.setText(opinionType.type_name+"("+opinionType.type_explain+")");
            }
            // The reference comparison resets the check state on recycled holders, so only the row
            // of the selected type shows as checked.
            holder.radioButton.setChecked(opinionType == selectedOpinionType);
        }

        @Override
        public int getItemCount() {
            // A null type list shows no rows.
            return opinionTypes ==null ? 0: opinionTypes.size();
        }
    }

    /**
     * @实现功能 图片显示适配器
     */
    private  class  FeedbackImageAdapter extends RecyclerView.Adapter<FeedbackImageAdapter.FeedbackImageHolder>{

        public  class FeedbackImageHolder extends  RecyclerView.ViewHolder{
            ImageView imageView;
            public FeedbackImageHolder(@NonNull View itemView) {
                super(itemView);
                this.imageView=itemView.findViewById(R.id.select_image);
                this.imageView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        new AlertDialog.Builder(OpinionFeedbackActivity.this)
                                .setTitle("删除图片")
                                .setMessage("是否删除选中图片")
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Removes by this holder's current position, which matches
                                        // the bitmap index because onBindViewHolder binds position
                                        // to selectedBitmaps.get(position).
                                        selectedBitmaps.remove(getPosition());
                                        // Hiding the section once the last image is removed
                                        // mirrors onActivityResult, which shows the section when
                                        // an image is added.
                                        if(selectedBitmaps.size()<=0){
                                            contentLayout.setVisibility(View.GONE);
                                        }
                                        contentSizeText.setText(selectedBitmaps.size()+"/5");
                                        imageAdapter.notifyDataSetChanged();
                                    }
                                })
                                .setNegativeButton("取消",null)
                                .create().show();
                        // Returning false leaves the long click unconsumed.
                        return false;
                    }
                });
            }
        }

        @NonNull
        @Override
        public FeedbackImageAdapter.FeedbackImageHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new FeedbackImageHolder(LayoutInflater.from(OpinionFeedbackActivity.this).inflate(R.layout.feedback_image_item,parent,false));
        }

        @Override
        public void onBindViewHolder(@NonNull FeedbackImageHolder holder, int position) {
            holder.imageView.setImageBitmap(selectedBitmaps.get(position));
        }

        @Override
        public int getItemCount() {
            return selectedBitmaps.size();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutInflater.from(this).inflate(R.layout.opinion_feedback_layuout,null,false));
        // Built here but shown only when a submission starts; it cannot be dismissed by the user.
        loadingPopup = new XPopup.Builder(context)
                .dismissOnBackPressed(false)
                .dismissOnTouchOutside(false)
                .asLoading("提交中.....");
        netWorkService= NetWorkApi.generate();
        feedbackInput = findViewById(R.id.feedback_input);
        // A non-empty tip from the config replaces the layout's hint; otherwise the layout's own
        // hint stays.
        if(!StringUtils.isEmpty(Constant.appConfig.other.opinion_input_tips)){
            feedbackInput.setHint(Constant.appConfig.other.opinion_input_tips);
        }
        // init runs last because its listeners use feedbackInput, netWorkService and loadingPopup,
        // which are assigned above.
        init();
    }
}
