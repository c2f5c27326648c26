package com.welsalio.app.api.interfaces;

import com.welsalio.app.api.pojo.Result;
import com.welsalio.app.api.pojo.obj.Verification;
import com.welsalio.app.api.pojo.user.CashRecord;
import com.welsalio.app.api.pojo.user.InvitationRecord;
import com.welsalio.app.api.pojo.user.PointsRecord;
import com.welsalio.app.api.pojo.user.User;
import com.welsalio.app.api.pojo.video.CommentNumberValue;
import com.welsalio.app.api.pojo.video.VideoComment;
import com.welsalio.short_video.request.network_request.entry.VideoUpEntry;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * 用户信息请求服务
 */
public interface UserNetWorkService {
    /**
     * 提交错误日志信息
     *
     * @param text       错误信息
     * @param deviceType 当前平台
     */
    @FormUrlEncoded
    @POST("/api.php/settings/error_logs")
    Call<Result<String>> uploadException(@Field("text") String text, @Field("device_type") String deviceType);


    /**
     * 获取评论
     *
     * @param vid         视频id
     * @param page        页数
     * @param pid         父级id
     * @param order       排序
     * @param episodes_id 视频剧集
     */
    @FormUrlEncoded
    @POST("api.php/provide/comment")
    Call<Result<VideoComment>> getVideoComment(@Field("vid") int vid, @Field("pg") int page,
                                               @Field("pid") int pid, @Field("order") String order,
                                               @Field("episodes") int episodes_id);

    /**
     * 获取手机验证码
     *
     * @param mobile 手机号码
     */
    @FormUrlEncoded
    @POST("api.php/user/getMobileCode")
    Call<Verification> getMobileCode(@Field("mobile") String mobile);

    /**
     * 提交视频评论
     *
     * @param vid     视频id
     * @param content 内容
     * @param pid     父评论
     */
    @FormUrlEncoded
    @POST("/api.php/provide/submitComments")
    Call<Result<String>> submitComments(@Field("vid") int vid, @Field("content") String content,
                                        @Field("pid") int pid, @Field("episodes") int episodes_id);

    /**
     * 删除指定评论
     *
     * @param vid 视频id
     * @param cid 评论id
     */
    @FormUrlEncoded
    @POST("/api.php/provide/deleteComments")
    Call<Result<String>> deleteComments(@Field("vid") int vid, @Field("cid") int cid);
    /**
     * 登录接口
     *
     * @param phone 手机号码
     * @param pwd   密码
     */
    @FormUrlEncoded
    @POST("api.php/user/login")
    Call<Result<User>> login(@Field("user_phone") String phone, @Field("user_pwd") String pwd);

    /**
     * 找回密码
     *
     * @param userName     用户名
     * @param user_new_pwd 新密码
     * @param mobile_code  验证码
     * @param verify_key   验证码
     */
    @FormUrlEncoded
    @POST("/api.php/user/retrievePwd")
    Call<Result<String>> retrievePwd(@Field("user_name") String userName, @Field("user_pwd") String user_new_pwd,
                                     @Field("mobile_code") String mobile_code, @Field("verify_key") String verify_key);

    /**
     * 注册接口
     *
     * @param name    用户手机
     * @param pwd     密码
     * @param code    验证码
     * @param key     验证key
     */
    @FormUrlEncoded
    @POST("api.php/user/register")
    Call<Result<String>> register(@Field("user_phone") String name, @Field("user_pwd") String pwd,
                                  @Field("mobile_code") String code, @Field("verify_key") String key);

    /**
     * 获取用户信息
     */
    @POST("/api.php/user/getUserInfo")
    Call<Result<User>> getUserInfo();


    /**
     * 填写邀请码
     *
     * @param invitation_code 邀请码
     */
    @FormUrlEncoded
    @POST("/api.php/user/invitation")
    Call<Result<String>> invitation(@Field("invitation_code") String invitation_code);

    /**
     * 退出登录
     */
    @POST("/api.php/user/logout")
    Call<Result<String>> exitLogin();

    /**
     * 修改账号信息
     *
     * @param nickName  昵称
     * @param email     邮箱
     * @param qq        qq
     * @param weChat    微信
     * @param zfbAvatar 支付宝收款码
     * @param zfbName   真实姓名
     */
    @FormUrlEncoded
    @POST("/api.php/user/info_update")
    Call<Result<String>> infoUpdate(@Field("user_nick_name") String nickName, @Field("user_email") String email,
                                    @Field("user_qq") String qq, @Field("user_weixin") String weChat,
                                    @Field("user_alipay") String zfbAvatar, @Field("alipay_name") String zfbName);

    /**
     * 修改/设置密码
     *
     * @param oldPwd  旧密码
     * @param newPwd  新密码
     * @param newPwd2 在次输入新密码
     */
    @FormUrlEncoded
    @POST("/api.php/user/pwd_update")
    Call<Result<String>> pwdUpdate(@Field("old_pwd") String oldPwd, @Field("new_pwd") String newPwd,
                                   @Field("new_pwd2") String newPwd2);

    /**
     * 取得积分记录
     */
    @POST("/api.php/user/pointsRecord")
    Call<Result<List<PointsRecord>>> pointsRecord();

    /**
     * 获取邀请记录
     */
    @POST("/api.php/user/invitationRecord")
    Call<Result<List<InvitationRecord>>> invitationRecord();

    /**
     * 服务器-用户点赞配置
     *
     * @param vid   视频id
     * @param cid   评论id
     * @param state 状态
     */
    @FormUrlEncoded
    @POST("/api.php/provide/commentDigg")
    Call<Result<CommentNumberValue>> operationComment(@Field("vid") int vid, @Field("cid") int cid,
                                                      @Field("type") String state);
/**
     * 获取找回密码验证码
     *
     * @param mobile 手机账号
     */
    @FormUrlEncoded
    @POST("api.php/user/getRetrievePwdCode")
    Call<Verification> getRetrievePwdCode(@Field("mobile") String mobile);

    /**
     * 服务器-用户点赞配置
     *
     * @param vid 视频id
     */
    @FormUrlEncoded
    @POST("/api.php/provide/videoDigg")
    Call<Result<VideoUpEntry>> videoUp(@Field("vid") int vid, @Field("episodes") int episodes_id);

    /**
     * 提现信息
     */
    @POST("/api.php/user/cash")
    Call<Result<String>> cash();

    /**
     * 提现信息审核
     */
    @POST("/api.php/user/cashRecord")
    Call<Result<List<CashRecord>>> cashRecord();
}
