/*
 * Onboarding screen where the user taps one of two gender images and one of five option labels;
 * once each group has been tapped at least once, the hidden next button is shown. Any next click
 * stores app_first_user_info as false, opens BaseActivity and finishes this screen. The view with
 * id button gets that handler at bind time, whatever the selections are.
 */
package com.welsalio.app.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.welsalio.BaseApplication;
import com.welsalio.app.utlis.PreferenceUtils;
import com.xiafantv.app.R;

public class UserInfoActivity  extends BaseApplication {

    private ImageView maleView,femaleView,selectedGenderView;
    private TextView optionOne,optionTwo,optionThree,optionFour,optionFive,selectedOptionView;
    private boolean genderSelected,optionSelected;

    private void bindViews(){
        maleView = findViewById(R.id.male);
        femaleView = findViewById(R.id.female);
        // The male view starts as the current gender choice without being marked selected, so the
        // first tap on female just clears male's already-clear selected state.
        selectedGenderView = maleView;
        selectedGenderView.setOnClickListener(genderClickListener);
        femaleView.setOnClickListener(genderClickListener);


        optionOne = findViewById(R.id.one);
        optionTwo = findViewById(R.id.tow);
        optionThree = findViewById(R.id.three);
        optionFour = findViewById(R.id.four);
        optionFive = findViewById(R.id.five);
        // Likewise optionOne starts as the current option, so the first option tap restyles
        // optionOne with the unselected background.
        selectedOptionView = optionOne;

        optionOne.setOnClickListener(optionClickListener);
        optionTwo.setOnClickListener(optionClickListener);
        optionThree.setOnClickListener(optionClickListener);
        optionFour.setOnClickListener(optionClickListener);
        optionFive.setOnClickListener(optionClickListener);

        findViewById(R.id.button).setOnClickListener(nextClickListener);
    }
    private void showNextButton(){
        // Called on every qualifying tap; repeating it just re-sets the same visibility and
        // listener.
        Button button = findViewById(R.id.next);
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(nextClickListener);
    }

    private View.OnClickListener genderClickListener = view -> {
        genderSelected = true;
        if (optionSelected){
            showNextButton();
        }
        // The old choice is cleared before the new one is set, so tapping the already chosen view
        // twice leaves it selected.
        selectedGenderView.setSelected(false);
        selectedGenderView = (ImageView) view;
        selectedGenderView.setSelected(true);
    };

    private View.OnClickListener optionClickListener = view -> {
        optionSelected = true;
        if (genderSelected){
            showNextButton();
        }
        selectedOptionView.setBackground(getDrawable(R.drawable.other_skip_button_style));
        selectedOptionView = (TextView) view;
        selectedOptionView.setBackground(getDrawable(R.drawable.other_skip_button_select_style));
    };

    private View.OnClickListener nextClickListener = view -> {
        PreferenceUtils.putBoolean("app_first_user_info",false,UserInfoActivity.this);
        startActivity(new Intent(UserInfoActivity.this, BaseActivity.class));
        UserInfoActivity.this.finish();
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_info_layout);
        bindViews();
    }
}
