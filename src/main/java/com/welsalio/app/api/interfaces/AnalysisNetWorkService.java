/*
 * Retrofit interface for requests whose full address is given at call time through @Url, so each
 * call goes to a caller-chosen location instead of a fixed path under the base URL. Some methods
 * also take a per-call @HeaderMap that is added to the request as given. Typed responses are
 * parsed by the configured converter into the pojo named in each Call. The raw methods hand back
 * an unparsed ResponseBody.
 */
package com.welsalio.app.api.interfaces;

import com.welsalio.app.api.pojo.OSS;
import com.welsalio.app.api.pojo.Result;
import com.welsalio.app.api.pojo.video.IQIYIVideo;
import com.welsalio.app.api.pojo.video.MangoData;
import com.welsalio.app.api.pojo.video.MangoDatas;
import com.welsalio.app.api.pojo.video.TencentVideo;
import com.welsalio.app.api.pojo.video.VideoAnalysis;
import com.welsalio.app.api.pojo.video.VideoInformation;
import com.welsalio.app.api.pojo.video.YoukuVideo;
import com.welsalio.player.components.app_videoview.SubtitleView;

import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * api接口服务器
 */
public interface AnalysisNetWorkService {

    @FormUrlEncoded
    @POST
    Call<Result<VideoInformation>> requestVideo(@Url String domain, @Field("ids") int ids);


    /**
     * The caller must supply both the full URL and every header on each call, because nothing here
     * adds defaults.
     */
    @GET
    Call<MangoData> reMangoVideoRequest(@Url String url, @HeaderMap Map<String, String> header);
    /**
     * Same pattern as the Mango request, with the body parsed into IQIYIVideo instead.
     */
    @GET
    Call<IQIYIVideo> reIQIYVRequest(@Url String url, @HeaderMap Map<String,String> header);

    @GET
    Call<MangoDatas> requestMangoPlayUrl(@Url String url);
    @GET
    Call<Result<VideoAnalysis>> getVideoAnalysis(@Url String url);
    /**
     * 腾讯解析请求地址
     */
    @GET
    Call<TencentVideo> reTencentVideoRequest(@Url String url, @HeaderMap Map<String,String> header);

    /**
     * 优酷
     */
    @GET
    Call<YoukuVideo> reRequest(@Url String url, @HeaderMap Map<String,String> header);
    @GET
    Call<Result<Map<String,Object>>> getIpAddress(@Url String url);

    /**
     * The body is returned unparsed, so the caller must read and close it to release the
     * connection.
     */
    @GET
    Call<ResponseBody> get(@Url String url,@HeaderMap Map<String,String> header);
    @GET
    Call<OSS> getServers(@Url String url);
    /**
     * A POST with no fields, so the request body is empty and only the address carries data.
     */
    @POST
    Call<Result<String>> checkUrl(@Url String domain);
    @POST
    Call<ResponseBody> test(@Url String url);

    /**
     * The response is parsed into the Translate type nested in SubtitleView.
     */
    @GET
    Call<SubtitleView.Translate> translate(@Url String url);

}
