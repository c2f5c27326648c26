/*
 * Shows an app update prompt filled from a Version object: title, scrollable description, version
 * text and update time. The Version must be set through setVersion or VersionBuilder before the
 * view is created, because initView reads it once then and dismisses at once when it is null. When
 * force_update is 0 a cancel button closes the prompt; otherwise only the upload button, which
 * opens a web link, is left.
 */
package com.welsalio.app.view.dialog;

import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.welsalio.app.api.pojo.obj.Version;
import com.welsalio.global.utils.BaseUtils;
import com.xiafantv.app.R;

import java.text.SimpleDateFormat;

public class VersionDialog extends BaseDialogFragment {

    private RelativeLayout uploadLayout;
    private Version versionInfo;

    /**
     * Only the cancel button calls this; after dismissing it hides the layout and clears the three
     * click listeners on rootView.
     */
    private void dismissUpdate() {
        dismiss();
        rootView.findViewById(R.id.upload_layout).setVisibility(View.GONE);
        rootView.findViewById(R.id.upload_layout).setOnClickListener(null);
        rootView.findViewById(R.id.cancel).setOnClickListener(null);
        rootView.findViewById(R.id.upload).setOnClickListener(null);
    }

    public VersionDialog() {
    }

    @Override
    protected int getDialogStyle() {
        return R.style.default_dialog_style;
    }

    @Override
    protected void initView() {
        // Without a Version there is nothing to show, so the dialog is dismissed and the rest of
        // setup is skipped; onCreateView still returns the inflated view.
        if (versionInfo == null) {
            dismiss();
            return;
        }
        rootView.findViewById(R.id.upload_layout).setVisibility(View.VISIBLE);
        ((TextView) rootView.findViewById(butterknife.R.id.title)).setText(versionInfo.app_title);
        ((TextView) rootView.findViewById(R.id.upload_desc)).setText(versionInfo.app_desc);
        /**
         * 进行垂直滚动
         */
        ((TextView) rootView.findViewById(R.id.upload_desc)).setMovementMethod(ScrollingMovementMethod.getInstance());
        ((TextView) rootView.findViewById(R.id.app_version)).setText("新版本：" + versionInfo.app_version);
        // update_time is treated as seconds and multiplied by 1000L into milliseconds, e.g. 90
        // becomes 90000; SimpleDateFormat.format accepts that Long as a Number and uses the
        // default time zone.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        ((TextView) rootView.findViewById(R.id.upload_time)).setText("更新时间：" + dateFormat.format(versionInfo.update_time * 1000L));
        rootView.findViewById(R.id.upload_layout).setOnClickListener(v -> {
            //消费点击事件
        });
        // A force_update of 0 lets the user skip; any other value hides cancel, leaving back or an
        // outside tap, and those only when the dialog is cancelable.
        if (versionInfo.force_update == 0) {
            rootView.findViewById(R.id.cancel).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.cancel).setOnClickListener(view -> dismissUpdate());
        } else {
            rootView.findViewById(R.id.cancel).setVisibility(View.GONE);
        }
        rootView.findViewById(R.id.upload).setOnClickListener(view -> {
            // A default address is used unless app_url is both non-null and non-empty.
            String address = "https://127.0.0.1/";
            if (versionInfo.app_url != null && !"".equals(versionInfo.app_url)) {
                address = versionInfo.app_url;
            }
            BaseUtils.webLink(context, address);
        });
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.upload_dialog_layout;
    }

    /**
     * Has effect only when called before the view is created, since initView reads the field once.
     */
    public void setVersion(Version version) {
        this.versionInfo = version;
    }

    /**
     * Creates its VersionDialog together with the builder; build returns that same instance on
     * every call, and show displays it in the stored activity.
     */
    public static class VersionBuilder extends BaseBuilder<VersionBuilder, VersionDialog> {

        private VersionDialog dialog = new VersionDialog();

        public VersionBuilder(AppCompatActivity context) {
            super(context);
        }

        public VersionBuilder setVersion(Version version) {
            // Writes the dialog's field directly, with the same effect as
            // VersionDialog.setVersion.
            dialog.versionInfo = version;
            return this;
        }

        @Override
        public void show() {
            dialog.show();
        }

        @Override
        public VersionDialog build() {
            return dialog;
        }

        @Override
        public VersionBuilder setCancelable(boolean cancelable) {
            dialog.setCanceled(cancelable);
            return this;
        }

        @Override
        public VersionBuilder setPosition(DialogPosition position) {
            dialog.setDialogPosition(position);
            return this;
        }
    }
}
