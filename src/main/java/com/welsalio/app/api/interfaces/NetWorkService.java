package com.welsalio.app.api.interfaces;

import com.welsalio.app.api.pojo.Result;
import com.welsalio.app.api.pojo.classification.ClassificationData;
import com.welsalio.app.api.pojo.classification.ClassificationSpecial;
import com.welsalio.app.api.pojo.index_data.IndexData;
import com.welsalio.app.api.pojo.obj.BackstageConfig;
import com.welsalio.app.api.pojo.obj.GrayscaleList;
import com.welsalio.app.api.pojo.obj.CC;
import com.welsalio.app.api.pojo.obj.Notice;
import com.welsalio.app.api.pojo.obj.Version;
import com.welsalio.app.api.pojo.ranking.ResponseRanking;
import com.welsalio.app.api.pojo.video.FeedbackReply;
import com.welsalio.app.api.pojo.video.OpinionHistory;
import com.welsalio.app.api.pojo.video.VideoBulletScreen;
import com.welsalio.app.api.pojo.video.VideoComment;
import com.welsalio.app.api.pojo.video.VideoData;
import com.welsalio.app.api.pojo.video.VideoFeedback;
import com.welsalio.app.api.pojo.video.VideoInformation;
import com.welsalio.short_video.http.pojo.ShortVideoData;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Retrofit2 网络请求
 */
public interface NetWorkService {

    /**
     * 获取首页数据
     *
     * @param id 首页分类id
     * @return 数据结果
     */
    @FormUrlEncoded
    @POST("api.php/provide/index")
    Call<Result<IndexData>> getIndexData(@Field("tid") int id);

    /**
     * 获取分类下的标签
     *
     * @param tid  分类id
     * @param type 类型
     */
    @FormUrlEncoded
    @POST("api.php/provide/nav")
    Call<Result<ClassificationData>> getClassificationLabel(@Field("tid") int tid, @Field("type") String type,
                                                            @Field("area") String area, @Field("year") String year, @Field("pg") int pg);

    /**
     * 获取分类数据
     *
     * @param classifyId 分类id
     * @param page       页数
     * @param order      排序
     */
    @FormUrlEncoded
    @POST("api.php/provide/order")
    Call<Result<List<VideoData>>> getOrderData(@Field("tid") int classifyId, @Field("pg") int page,
                                               @Field("type") String order);

    /**
     * 获取搜索数据
     *
     * @param w 搜索内容
     */
    @FormUrlEncoded
    @POST("api.php/provide/search")
    Call<Result<List<VideoData>>> getSearchData(@Field("wd") String w);

    /**
     * 获取搜索数据
     *
     * @param w    搜索内容
     * @param tid  类型
     * @param page 页数
     */
    @FormUrlEncoded
    @POST("api.php/provide/search")
    Call<Result<List<VideoData>>> getSearchData(@Field("wd") String w, @Field("tid") int tid, @Field("pg") int page);

    /**
     * 获取更多数据
     *
     * @param tid   类型
     * @param page  页数
     * @param title 二级菜单名
     */
    @FormUrlEncoded
    @POST("api.php/provide/indexMore")
    Call<Result<List<VideoData>>> getIndexMoreData(@Field("tid") int tid, @Field("pg") int page,
                                                   @Field("title") String title);

    /**
     * 获取视频详细数据
     *
     * @param ids 视频id
     */
    @FormUrlEncoded
    @POST("api.php/provide/vod")
    Call<Result<VideoInformation>> getVideoDetailedData(@Field("ids") int ids);

    /**
     * 获取视频推荐数据
     *
     * @param id 分类id
     */
    @FormUrlEncoded
    @POST("api.php/provide/recommendation")
    Call<Result<List<VideoData>>> getVideoData(@Field("tid") int id, @Field("pg") int page);

    /**
     * 获取视频收视率
     *
     * @param id    视频id
     * @param url   地址
     * @param title 视频标题
     * @param hdurl 更新地址
     */
    @FormUrlEncoded
    @POST("api.php/provide/videoTj")
    Call<Result<List<VideoData>>> getVideoRecommend(@Field("pid") int id, @Field("label") String url, @Field(
            "name") String title, @Field("ids") String hdurl);

    /**
     * 获取更多评论
     *
     * @param vid   视频id
     * @param order 排序
     */
    @FormUrlEncoded
    @POST("api.php/provide/comment")
    Call<Result<VideoComment>> getVideoComment(@Field("vid") int vid, @Field("pg") int page,
                                               @Field("pid") int pid, @Field("order") String order);


    /**
     * 获取排行榜
     */
    @FormUrlEncoded
    @POST("api.php/provide/RankingList")
    Call<Result<List<ResponseRanking>>> getRanKingData(@Field("pg") int page, @Field("id") int type);

    /**
     * 获取排行榜
     */
    @FormUrlEncoded
    @POST("api.php/provide/RankingList")
    Call<Result<List<ShortVideoData>>> getRanKingDataShort(@Field("pg") int page, @Field("id") int type);


    /**
     * 上传更新豆瓣评分
     *
     * @param vid        视频id
     * @param vodName    视频电影名
     * @param doubanId   视频电影id
     * @param doubanScore 评分
     */
    @FormUrlEncoded
    @POST("api.php/provide/douban_score")
    Call<Result<Object>> submitDouBanScore(@Field("vod_id") int vid, @Field("vod_name") String vodName,
                                           @Field("douban_id") String doubanId, @Field("douban_score") String doubanScore,
                                           @Field("vod_img") String vodImg);

    /**
     * 获取更新版本数据
     *
     * @param appId 当前平台
     */
    @FormUrlEncoded
    @POST("api.php/settings/gx")
    Call<Result<Version>> getVersion(@Field("appId") String appId);

    /**
     * 提交用户意见反馈
     *
     * @param name 联系方式
     * @param text 反馈信息
     * @param id   视频id
     */
    @FormUrlEncoded
    @POST("/api.php/provide/feedback")
    Call<Result<String>> submitFeedback(@Field("name") String name, @Field("text") String text,
                                        @Field("tid") int id);

    /**
     * 查看用户反馈历史列表
     *
     * @param page 分页
     */
    @FormUrlEncoded
    @POST("/api.php/provide/feedback_history")
    Call<Result<List<VideoFeedback>>> getVideoFeedbackHistory(@Field("pg") int page);

    /**
     * 获取反馈的回复信息
     *
     * @param fid 反馈id
     */
    @FormUrlEncoded
    @POST("/api.php/provide/feedback_replys")
    Call<Result<List<FeedbackReply>>> getVideoFeedbackReply(@Field("fid") int fid);

    /**
     * 添加回复
     *
     * @param id   反馈id
     * @param text 反馈内容
     */
    @FormUrlEncoded
    @POST("/api.php/provide/feedback_add_reply")
    Call<Result<String>> replyVideoFeedback(@Field("fid") int id, @Field("content") String text);

    @POST("api.php/settings/getNotice")
    Call<Result<List<Notice>>> getNotice();

    /**
     * 查看用户意见历史列表
     *
     * @param page 分页
     */
    @FormUrlEncoded
    @POST("api.php/provide/opinion_history")
    Call<Result<List<OpinionHistory>>> getOpinionHistory(@Field("pg") int page);

    /**
     * 获取意见的回复信息
     *
     * @param oid 意见表id
     */
    @FormUrlEncoded
    @POST("/api.php/provide/opinion_replys")
    Call<Result<List<FeedbackReply>>> getOpinionFeedbackReply(@Field("oid") int oid);

    /**
     * 添加意见回复
     *
     * @param oid 意见id
     * @param text 反馈内容
     */
    @FormUrlEncoded
    @POST("/api.php/provide/opinion_add_reply")
    Call<Result<String>> replyOpinionFeedback(@Field("oid") int oid, @Field("content") String text);

    @FormUrlEncoded
    @POST("api.php/Provide/get_html_tips")
    Call<Result<String>> getAdFeedbackTips(@Field("test") String test);

    /**
     * 提交意见反馈
     *
     * @param tid  分类id
     * @param text 意见内容
     */
    @FormUrlEncoded
    @POST("/api.php/settings/opinion")
    Call<Result<String>> submitOpinionFeedback(@Field("tid") int tid, @Field("text") String text);

    /**
     * The leading slash resolves against the host root and drops any path in the base URL, unlike
     * the slash-less paths in this interface. The two forms reach the same place only when the
     * base URL has no path. The body is empty because there is no form encoding.
     */
    @POST("/api.php/settings/time")
    Call<Result<Long>> getTime();

    @FormUrlEncoded
    @POST("api.php/provide/vbs_list")
    Call<Result<List<VideoBulletScreen>>> getVbsList(@Field("vod_id") Integer vodId, @Field("time") Long time,
                                                     @Field("number") int number);

    /**
     * The same null rule applies: a null vodId, deviceId, content, color or delayTime is omitted
     * rather than sent empty. number and position are primitives and always present.
     */
    @FormUrlEncoded
    @POST("api.php/provide/vbs_send")
    Call<Result<VideoBulletScreen>> vbsSend(@Field("vod_id") Integer vodId
            , @Field("device_id") String deviceId,
                                            @Field("content") String content, @Field("number") int number,
                                            @Field("color") String color, @Field("position") int position,
                                            @Field("delay_time") String delayTime);

    /**
     * 得到专题数据
     */
    @POST("api.php/provide/getTopic")
    Call<Result<List<ClassificationSpecial>>> getSpecialData();

    /**
     * 得到专题视频数据
     */
    @FormUrlEncoded
    @POST("/api.php/provide/getTopicInfo")
    Call<Result<List<VideoData>>> getTopicInfo(@Field("topic_id") int id);

    /**
     * 获取后台数据
     */
    @FormUrlEncoded
    @POST("api.php/settings/grayscale_list")
    Call<Result<GrayscaleList>> grayscale_list(@FieldMap Map<String, String> hashMap);
    /**
     * Posts an empty body, so no per-call parameters reach the server.
     */
    @POST("api.php/settings/cc")
    Call<Result<CC>> cc();

    /**
     * This is the same kind of empty-body POST as cc. It returns BackstageConfig, not the
     * GrayscaleList of grayscale_list.
     */
    @POST("api.php/settings/get_configure")
    Call<Result<BackstageConfig>> get_configure();
}
