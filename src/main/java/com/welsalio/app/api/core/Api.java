/*
 * Builds Retrofit service proxies for a base URL. Every call goes through MyInterceptor, with Gson
 * for bodies and RxJava2 for return types.
 */
package com.welsalio.app.api.core;

import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import com.welsalio.Constant;
import com.welsalio.app.api.intercapter.MyInterceptor;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public abstract class Api<T> {

    public static <T> T create(Class<T> api, String Url) {

        // Every call builds a new client and Retrofit instance, so proxies from separate calls
        // share no connection pool.
        OkHttpClient httpClient = new OkHttpClient.Builder()
                .addInterceptor(new MyInterceptor())
                .build();

        // Retrofit requires the base URL to end in a slash.
        return new Retrofit.Builder()
                .baseUrl(Url)
                .client(httpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(api);
    }

    public static <T> T create(Class<T> api) {
        return create(api, Constant.SERVER_HOST);
    }

}
