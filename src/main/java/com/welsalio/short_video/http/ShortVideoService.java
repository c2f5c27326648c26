package com.welsalio.short_video.http;

import com.welsalio.app.api.pojo.Result;
import com.welsalio.app.api.pojo.obj.IndexClassificationObj;
import com.welsalio.app.api.pojo.video.VideoData;
import com.welsalio.app.api.pojo.video.VideoInformation;
import com.welsalio.short_video.http.pojo.FilmLibraryJXEntry;
import com.welsalio.short_video.http.pojo.ShortVideoData;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * <p>描述：</>短视频接口地址
 */
public interface ShortVideoService {

    /***
     * Get 随机获取短视频数据
     * @return -
     */
    @POST("/api.php/provide/random_short_play")
    public Call<Result<List<VideoInformation>>> getShortList();

    /***
     * Get 获取全部分类
     * @return -
     */
    @POST("/api.php/provide/getTypeAll")
    public Call<Result<List<IndexClassificationObj>>> getTypeAll();

    /***
     * Get 获取 Top K 短视频列表数据
     * @return -
     */
    @POST("/api.php/provide/top_k")
    public Call<Result<List<ShortVideoData>>> getTopK();

    /***
     * Get 按子类型获取短视频列表数据
     * @return -
     */
    @FormUrlEncoded
    @POST("/api.php/provide/getVodDataBySubTypeId")
    public Call<Result<List<ShortVideoData>>> getVodDataBySubTypeId(@Field("type_id")int id,
                                                                    @Field("pg")int pg);

    /***
     * Get 搜索短视频列表
     * @param pg
     * @param wd
     * @return
     */
    @FormUrlEncoded
    @POST("api.php/provide/search")
    public Call<Result<List<VideoData>>> getSearchData(@Field("pg")int pg,
                                                      @Field("wd")String wd);


    /***
     * Get 短剧信息
     * @return
     */
    @POST("/api.php/provide/short_play_jx")
    public Call<Result<FilmLibraryJXEntry>> jx();


}
