package com.welsalio.app.api.callback;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.welsalio.Constant;
import com.welsalio.MyApplication;

import com.welsalio.app.api.pojo.Result;

import java.net.ConnectException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Unwraps the Result envelope. Codes 200 and 1 both count as success, code 401 goes to loginInvalid,
 * and any other code goes to error with the server message.
 */
public abstract class MyCallback<T> implements Callback<Result<T>> {
    /**
     * Last envelope code seen. It stays unchanged on a transport failure or an empty body.
     */
    private int code;

    /**
     * Envelope code of a request whose login has expired.
     */
    public static final int LOGIN_INVALID = 401;

    public abstract void error(String msg);

    /**
     * The login has expired. Without a context (callbacks that do not take this over) it is an
     * ordinary error. With one, the saved login is dropped, the tips shown and the login screen
     * opened; finish also closes the calling activity.
     */
    public void loginInvalid(String tips, Context context, boolean finish) {
        if (context == null) {
            error(tips);
            return;
        }
        MyApplication.sp.edit().remove("user_token").apply();
        Constant.isLogin = false;
        Constant.user = null;
        Toast.makeText(context, tips, Toast.LENGTH_SHORT).show();
        context.startActivity(new Intent().setClassName(context,
                "com.welsalio.app.view.activity.user.module.other_function.UserLoginActivity"));
        if (finish && context instanceof Activity) ((Activity) context).finish();
    }

    public abstract void success(T data);

    public int getCode() {
        return code;
    }

    @Override
    public void onFailure(@NonNull Call<Result<T>> call, @NonNull Throwable t) {
        // Connection failures get a fixed message. Other throwables pass their own message, which
        // may be null.
        if (t instanceof ConnectException)
            error("网络连接失败，请检查网络。");
        else
            error(t.getMessage());
    }

    @Override
    public void onResponse(@NonNull Call<Result<T>> call, Response<Result<T>> response) {
        Result<T> res = response.body();
        if (res != null) {
            code = res.code;
            if (res.code == 200 || res.code == 1) success(res.data);
            else if (res.code == LOGIN_INVALID) loginInvalid(res.msg, null, false);
            else error(res.msg);
        } else {
            // With no parsed body, as with a non-2xx status, the response's string form is
            // reported.
            error(response.toString());
        }
    }
}
