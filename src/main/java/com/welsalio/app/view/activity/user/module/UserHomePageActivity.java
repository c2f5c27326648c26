/*
 * Profile screen showing the logged-in user's counters, a list of account fields and an avatar,
 * with buttons for logout, profile editing and a share screen. onResume rebuilds everything from
 * the shared Constant.user each time the screen returns, so changes saved by UpdateUserActivity
 * appear without a network reload, and a missing user closes the screen. The avatar comes from the
 * user's portrait when one is set, otherwise from userImage.jpg in the app's external files
 * directory. Logout clears the stored token and the global login state.
 */
package com.welsalio.app.view.activity.user.module;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welsalio.Constant;
import com.welsalio.BaseApplication;
import com.welsalio.app.api.pojo.user.User;
import com.welsalio.app.utlis.often.UserImageUtils;
import com.welsalio.app.utlis.user.AvatarPicker;
import com.welsalio.app.view.activity.user.module.share.ShareAppActivity;
import com.xiafantv.app.R;

import java.util.ArrayList;
import java.util.List;

import com.welsalio.app.api.callback.MyCallback;

import com.welsalio.app.api.core.UserApi;

import es.dmoral.toasty.Toasty;

public class UserHomePageActivity extends BaseApplication {

    private ImageView avatarImage;
    private AvatarPicker avatarPicker;
    private RecyclerView infoRecyclerView;
    private UserInfoAdapter infoAdapter;
    private User user;
    /**
     * Rebuilt on every onResume and handed to the adapter. getItemCount reads this field while
     * onBindViewHolder reads the adapter's own items, and onResume sets both to the same list
     * before notifying.
     */
    private List<UserInfoItem> infoItems;

    private void initListeners() {
        avatarImage.setOnClickListener(this::onAvatarClick);

        // The album choice starts a gallery pick with request code 2, which onActivityResult
        // matches to take the picked image.
        avatarPicker.setButtonClickListener(new AvatarPicker.AvatarPickerListener() {
            @Override
            public void album() {
                Intent intent = new Intent(Intent.ACTION_PICK, null);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(intent, 2);
            }
        });
    }

    private void init() {
        infoRecyclerView = findViewById(R.id.user_data_setting_content);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        infoRecyclerView.setLayoutManager(linearLayoutManager);
        infoAdapter = new UserInfoAdapter();
        infoRecyclerView.setAdapter(infoAdapter);

        avatarImage = findViewById(R.id.user_image);
        // Shows the locally saved avatar at once; onResume may replace it with the portrait.
        Bitmap bitmap = BitmapFactory.decodeFile(getExternalFilesDir(null).getPath() + "/userImage.jpg");
        if (bitmap != null) {
            avatarImage.setImageBitmap(bitmap);
        }
        initListeners();
    }

    private void onAvatarClick(View view) {
        avatarPicker.show();
    }

    private void onExitClick(View view) {
        finish();
    }

    private void onExitLoginClick(View view) {
        UserApi.generate().exitLogin().enqueue(new MyCallback<String>() {
            @Override
            public void error(String error) {
                Toasty.error(UserHomePageActivity.this, error).show();
            }

            @Override
            public void success(String data) {
                Toasty.success(UserHomePageActivity.this, data).show();
                // Mode 0 is private mode. commit writes the cleared token synchronously, before
                // the screen finishes.
                getSharedPreferences("ll_user_setting", 0).edit().putString("user_token", "").commit();
                // Global login state is reset, so any screen that reads Constant.user afterwards
                // finds no user.
                Constant.isLogin = false;
                Constant.user = null;
                finish();
            }
        });
    }

    private void onUpdateUserClick(View view) {
        startActivity(new Intent(UserHomePageActivity.this, UpdateUserActivity.class));
    }

    private void onUserDataClick(View view) {
        startActivity(new Intent(UserHomePageActivity.this, ShareAppActivity.class));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 2 is the album pick request
        if (requestCode == 2 && data != null) {
            Bitmap bitmap = getBitmap(data.getData());
            avatarImage.setImageBitmap(bitmap);

            // The picked bitmap is shown first and then handed to saveBitmap.
            saveBitmap(bitmap);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_home_page);

        findViewById(R.id.exit).setOnClickListener(this::onExitClick);
        findViewById(R.id.exit_login).setOnClickListener(this::onExitLoginClick);
        findViewById(R.id.update_user).setOnClickListener(this::onUpdateUserClick);

        // The picker must exist before init, since initListeners registers the album callback on
        // it.
        avatarPicker = new AvatarPicker(this);

        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        user = Constant.user;
        if (user == null) {
            finish();
            return;
        }
        ((TextView) findViewById(R.id.invitation)).setText(user.getInvitation_count() + "");
        ((TextView) findViewById(R.id.money)).setText(user.getUser_points() + "");
        ((TextView) findViewById(R.id.accumulation)).setText(user.getMoney_count() + "");
        // Every counter and listener here is set again on each resume from the current
        // Constant.user.
        findViewById(R.id.user_data_layout).setOnClickListener(this::onUserDataClick);

        // Seven rows in a fixed order. An empty string shows as "未知", so a user with no QQ set
        // sees that placeholder in the QQ row.
        infoItems = new ArrayList<>();
        infoItems.add(new UserInfoItem("名称", "".equals(user.getUser_nick_name()) ? "未知" : user.getUser_nick_name()));
        infoItems.add(new UserInfoItem("QQ", "".equals(user.getUser_qq()) ? "未知" : user.getUser_qq()));
        infoItems.add(new UserInfoItem("微信", "".equals(user.getUser_weixin()) ? "未知" : user.getUser_weixin()));
        infoItems.add(new UserInfoItem("支付宝帐号", "".equals(user.getUser_alipay()) ? "未知" : user.getUser_alipay()));
        infoItems.add(new UserInfoItem("支付宝姓名", "".equals(user.getAlipay_name()) ? "未知" : user.getAlipay_name()));
        infoItems.add(new UserInfoItem("邮箱", "".equals(user.getUser_email()) ? "未知" : user.getUser_email()));
        infoItems.add(new UserInfoItem("手机号", "".equals(user.getUser_phone()) ? "未知" : user.getUser_phone()));
        infoAdapter.setData(infoItems);
        infoAdapter.notifyDataSetChanged();

        // A non-empty portrait is loaded through UserImageUtils; otherwise the local userImage.jpg
        // is used when it decodes, and the current image is kept when it does not.
        if (!"".equals(user.getUser_portrait())) {
            UserImageUtils.requestUserImage(this, user.getUser_portrait(), avatarImage);
        } else {
            Bitmap bitmap = BitmapFactory.decodeFile(getExternalFilesDir(null).getPath() + "/userImage.jpg");
            if (bitmap != null) {
                avatarImage.setImageBitmap(bitmap);
            }
        }
    }

    private class UserInfoAdapter extends RecyclerView.Adapter<UserInfoAdapter.UserInfoViewHolder> {
        private List<UserInfoItem> items;

        @Override
        public int getItemCount() {
            return infoItems == null ? 0 : infoItems.size();
        }

        /**
         * Only stores the reference; the caller must call notifyDataSetChanged afterwards, as
         * onResume does.
         */
        public void setData(List<UserInfoItem> data) {
            this.items = data;
        }

        @Override
        public void onBindViewHolder(@NonNull UserInfoViewHolder holder, int position) {
            UserInfoItem item = items.get(position);
            holder.titleView.setText(item.title);
            holder.dataView.setText(item.value);
        }

        @NonNull
        @Override
        public UserInfoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new UserInfoViewHolder(LayoutInflater.from(UserHomePageActivity.this).inflate(R.layout.user_home_item, parent, false));
        }

        public class UserInfoViewHolder extends RecyclerView.ViewHolder {
            ImageView iconView;
            TextView titleView;
            TextView dataView;

            public UserInfoViewHolder(@NonNull View itemView) {
                super(itemView);
                iconView = itemView.findViewById(R.id.user_icon);
                titleView = itemView.findViewById(R.id.user_title);
                dataView = itemView.findViewById(R.id.user_data);
            }
        }
    }

    /**
     * One row of the info list: a fixed label and the value shown next to it.
     */
    private class UserInfoItem {
        public String title;
        public String value;

        public UserInfoItem() {
        }

        public UserInfoItem(String title, String data) {
            this.title = title;
            this.value = data;
        }
    }
}
