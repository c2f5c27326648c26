/*
 * Turns Retrofit callbacks for Result-wrapped replies into onSuccess and onError. A missing body
 * reports the HTTP status code, and a failing code reports the server's msg. A transport failure
 * reports a fixed network message for ConnectException and the exception's own message otherwise.
 */
package com.welsalio.socket.http;

import android.content.Context;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.welsalio.app.api.pojo.Result;

import java.net.ConnectException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 房间服务回调：拆开 Result，code 为 200 或 1 时成功，其它情况默认提示错误信息
 */
public abstract class CXServerCallback<T> implements Callback<Result<T>> {

    private final Context context;

    public CXServerCallback(Context context) {
        this.context = context;
    }

    /**
     * Subclasses may override this; the default toast is skipped when no context was given.
     */
    public void onError(String msg) {
        if (context != null) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        }
    }

    public abstract void onSuccess(T data);

    @Override
    public void onResponse(@NonNull Call<Result<T>> call, @NonNull Response<Result<T>> response) {
        Result<T> result = response.body();
        if (result == null) {
            onError("服务器异常：" + response.code());
        } else if (result.code == 200 || result.code == 1) {
            onSuccess(result.data);
        } else {
            onError(result.msg);
        }
    }

    @Override
    public void onFailure(@NonNull Call<Result<T>> call, @NonNull Throwable t) {
        // String.valueOf turns a null exception message into the text "null" instead of throwing.
        onError(t instanceof ConnectException ? "网络连接失败，请检查网络。" : String.valueOf(t.getMessage()));
    }
}
