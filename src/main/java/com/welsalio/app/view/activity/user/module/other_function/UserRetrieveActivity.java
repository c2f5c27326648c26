/*
 * Drives a password-reset screen. The user enters a phone number and passes a slider captcha to
 * request a verification code, then submits the phone, the new password and the code to the
 * server. Requesting a code disables the code button and presets the shared countdown field, which
 * CountdownTask and its UI tasks tick down before re-enabling the button. A successful reset
 * blanks the stored user token, clears the global login state and closes the screen. When
 * DeviceUtils.isSimulator reports true, only the layout is shown, because setup stops before any
 * view is wired.
 */
package com.welsalio.app.view.activity.user.module.other_function;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.welsalio.Constant;
import com.welsalio.BaseApplication;
import com.welsalio.app.api.pojo.obj.Verification;
import com.welsalio.app.utlis.often.DeviceUtils;
import com.welsalio.app.utlis.user.CaptchaDialogs;
import com.welsalio.app.view.custom.SwipeCaptchaView;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.impl.LoadingPopupView;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.xiafantv.app.R;

import es.dmoral.toasty.Toasty;

import com.rengwuxian.materialedittext.validation.RegexpValidator;

import java.util.Random;

import config.RetrievePasswordConfig;

import retrofit2.Call;

import com.welsalio.app.api.callback.MyCallback;
import com.welsalio.app.api.pojo.Result;

import com.welsalio.app.api.core.UserApi;

import com.welsalio.app.api.interfaces.UserNetWorkService;

public class UserRetrieveActivity  extends BaseApplication {
    private MaterialEditText phoneInput;
    private MaterialEditText passwordInput;
    private MaterialEditText codeInput;
    private  MaterialEditText invitationInput;
    private  ImageView backgroundImage;
    private  ImageView seeButton;
    /**
     * Package-private because CountdownTask, UpdateCountdownTask and EnableButtonTask change its
     * label, colour and enabled state.
     */
    TextView getCodeButton;
    /**
     * Passed to retrievePwd together with the typed code.
     */
    String verificationKey;
    /**
     * Seconds left before another code can be requested. It is shared with the countdown tasks,
     * which lower it on the UI thread and reset it once it reaches 1.
     */
    int countdown = 60;
    LoadingPopupView loadingPopup;
    private  UserNetWorkService userApi;
    private Random random;
    /**
     * Counts slider failures across dialog openings. It goes back to zero only when it reaches
     * MAX_ERROR_TIMES.
     */
    private  int errorCount = 0;
    private  static  final  int MAX_ERROR_TIMES = 3;

    /**
     * Shows the loading popup and disables the button before enqueueing, so a second tap cannot
     * send another request while this one is pending. The countdown is preset to
     * buttonProhibitTime, and both timings go to VerificationCallback, which receives the
     * response.
     */
    private  void startCountdown(final int second, final  int buttonProhibitTime){
        loadingPopup.show();
        getCodeButton.setEnabled(false);
        this.countdown = buttonProhibitTime;
        Call<Verification> call = this.userApi.getRetrievePwdCode(phoneInput.getText().toString());
        VerificationCallback callback = new VerificationCallback(this,buttonProhibitTime,second);
        call.enqueue(callback);
    }

    private  void  init(){
        View exitView;
        this.seeButton = findViewById(R.id.see_button);
        exitView = findViewById(R.id.exit);
        exitView.setOnClickListener(this::onExitClick);
        this.getCodeButton = findViewById(R.id.get_code_button);
        this.phoneInput = findViewById(R.id.phone_input);
        this.passwordInput = findViewById(R.id.password_input);
        this.codeInput = findViewById(R.id.code_input);
        this.invitationInput = findViewById(R.id.invitation_input);
        // Accepts 11 digits whose first three fall in the listed ranges. For example, 13812345678
        // matches as 138 followed by eight digits, while 12012345678 fails because no alternative
        // starts with 12.
        this.phoneInput.addValidator(new RegexpValidator("手机号格式错误","^(13[0-9]|14[01456879]|15[0-35-9]|16[2567]|17[0-8]|18[0-9]|19[0-35-9])\\d{8}$"));
        this.passwordInput.addValidator(new RegexpValidator("密码长度最少8位至18位",".{8,18}"));
        this.codeInput.addValidator(new RegexpValidator("验证码小于6位","^[0-9]{6}"));
        // Each field is checked when it loses focus, so format errors show before any button is
        // tapped.
        this.phoneInput.setOnFocusChangeListener(this::onPhoneFocusChanged);
        this.passwordInput.setOnFocusChangeListener(this::onPasswordFocusChanged);
        this.codeInput.setOnFocusChangeListener(this::onCodeFocusChanged);

        bindClickListeners();
    }

    private void bindClickListeners() {
        this.seeButton.setOnClickListener(this::toggleSeePassword);
        this.getCodeButton.setOnClickListener(this::onGetCodeClick);
        findViewById(R.id.retrieve_button).setOnClickListener(this::onRetrieveClick);
    }

    // Switches the password field between visible and hidden text
    private void toggleSeePassword(View v){
        if(!this.seeButton.isSelected()){
            this.seeButton.setSelected(true);
            passwordInput.setInputType(InputType.TYPE_CLASS_TEXT| InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        }else{
            this.seeButton.setSelected(false);
            passwordInput.setInputType(InputType.TYPE_CLASS_TEXT| InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
    }
    private void onGetCodeClick(View view){
        // The captcha is offered only after the phone number passes its validator.
        if(!this.phoneInput.validate()){
            return;
        }

        CaptchaDialogs.showSlider(this,new CaptchaDialogs.CaptchaCallback(){
            @Override
            public  void  error(AlertDialog dialog, SwipeCaptchaView swipeCaptchaView){
                // Below the limit the dialog stays open for another try. On the third failure it
                // closes, a toast is shown and the count restarts at 0.
                ++UserRetrieveActivity.this.errorCount;
                if(UserRetrieveActivity.this.errorCount == UserRetrieveActivity.MAX_ERROR_TIMES){
                    dialog.dismiss();
                    Toasty.error(UserRetrieveActivity.this,"错误次数过多，请重试").show();
                    UserRetrieveActivity.this.errorCount = 0;
                    return;
                }
            }
            @Override
            public  void  success(AlertDialog dialog, SwipeCaptchaView swipeCaptchaView){
                // Passes 1 as second and 60 as the button lock, so the countdown starts at 60.
                startCountdown(1,60);
                dialog.dismiss();
            }
        });

    }

    private  void onRetrieveClick(View view){
        // Fields are checked in the order phone, password, code, and the first failure ends the
        // click without sending a request.
        if(!this.phoneInput.validate()){
            return;
        }
        if(!this.passwordInput.validate()){
            return;
        }
        if(!this.codeInput.validate()){
            return;
        }

        loadingPopup.show();
        String phone = this.phoneInput.getText().toString();
        String pwd = this.passwordInput.getText().toString();
        String key = this.codeInput.getText().toString();
        Call<Result<String>> call = this.userApi.retrievePwd(phone,pwd,key,this.verificationKey);
        MyCallback<String> callback = new MyCallback<String>(){
            @Override
            public  void  error(String tips){
                Toasty.error(UserRetrieveActivity.this,tips).show();
                loadingPopup.dismiss();
            }
            @Override
            public  void  success(String data){
                loadingPopup.dismiss();
                Toasty.success(UserRetrieveActivity.this,data).show();
                // Blanks the saved token with commit, which writes synchronously, before the
                // global login flags are cleared and the screen finishes.
                SharedPreferences preferences = getSharedPreferences("ll_user_setting", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("user_token", "").commit();
                Constant.isLogin = false;
                Constant.user = null;
                finish();
            }
        };
        call.enqueue(callback);

    }

    private  void onExitClick(View v){
        finish();
    }

    private  void onPhoneFocusChanged(View v,boolean b){
        if(!b){
            this.phoneInput.validate();
        }
    }

    private  void onPasswordFocusChanged(View v,boolean b){
        if(!b){
            this.passwordInput.validate();
        }
    }

    private  void onCodeFocusChanged(View v,boolean b){
        if(!b){
            this.codeInput.validate();
        }
    }
    @Override
    protected  void onCreate(@Nullable Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.retrieve_layout);
        // When this returns true, setup stops here: views are never bound, userApi stays null and
        // no button responds.
        if (DeviceUtils.isSimulator(this)){

            return;
        }
        this.backgroundImage = (ImageView) findViewById(R.id.background_image);

        // Skips Glide entirely when no background URL is configured.
        if(! "".equals(RetrievePasswordConfig.backgroundUrl)){
            Glide.with(this).load(RetrievePasswordConfig.backgroundUrl).into(this.backgroundImage);
        }
        // Built on this activity. The same popup is shown during both the code request
        // and the reset.
        loadingPopup = new XPopup.Builder(this).asLoading("加载中...");
        // Must be set before any click reaches startCountdown or onRetrieveClick, because both
        // call it.
        this.userApi = UserApi.generate();
        this.random = new Random();
        this.init();

    }

    @Override
    protected  void  onResume(){

        super.onResume();
    }
}
