/*
 * Holds one user's account profile as plain fields: identity and contact handles, registration
 * time, a token string, invitation code and count, points and balance. Each field is read and
 * written only through its own getter and setter, and none of them checks its input, so any value,
 * including null strings, is stored as given. The class implements Serializable, so an instance
 * can be written and read whole through Java serialization. Points are kept as a double but can be
 * set from either an int or a double, and toString renders every field for logging or debugging.
 */
package com.welsalio.app.api.pojo.user;

import java.io.Serializable;

/**
 * @className: User
 * @packageName: com.welsalio.app.api.pojo.user
 */
public class User implements Serializable {
    /**
     * user_id
     * user_portrait : 用户头像http地址
     * user_nick_name : 用户昵称
     * user_phone : 用户手机号
     * user_qq : 用户qq
     * user_weixin : 用户微信
     * user_alipay : 用户支付宝
     * user_email : 用户邮箱
     * user_reg_time : 用户注册时间
     * token : 用户秘钥
     * invitation_code : 邀请码
     * user_points : 用户积分
     * money_count : 余额
     * invitation_count : 邀请人数
     * alipay_name
     */

    private int user_id;
    private String user_portrait;
    private String user_nick_name;
    private String user_phone;
    private String user_qq;
    private String user_weixin;
    private String user_alipay;
    private String user_email;
    /**
     * Registration time is kept as an unparsed string, so whatever format the caller supplies is
     * stored unchanged.
     */
    private String user_reg_time;
    private String token;
    private String invitation_code;
    /**
     * Stored as a double even though one setter takes an int; the int is widened, so
     * setUser_points(5) stores 5.0.
     */
    private double user_points;
    /**
     * The balance is a double, so sums of amounts can show binary rounding; for example, 0.1 + 0.2
     * gives 0.30000000000000004.
     */
    private double money_count;
    /**
     * Count of invited users; as an int field it reads 0 until a value is set.
     */
    private int invitation_count;
    private String alipay_name;

    public String getAlipay_name() {
        return alipay_name;
    }

    public String getInvitation_code() {
        return invitation_code;
    }

    public int getInvitation_count() {
        return invitation_count;
    }

    public double getMoney_count() {
        return money_count;
    }

    public String getToken() {
        return token;
    }

    public String getUser_alipay() {
        return user_alipay;
    }

    public String getUser_email() {
        return user_email;
    }

    public int getUser_id() {
        return user_id;
    }

    public String getUser_nick_name() {
        return user_nick_name;
    }

    public String getUser_phone() {
        return user_phone;
    }

    public double getUser_points() {
        return user_points;
    }

    public String getUser_portrait() {
        return user_portrait;
    }

    public String getUser_qq() {
        return user_qq;
    }

    public String getUser_reg_time() {
        return user_reg_time;
    }

    public String getUser_weixin() {
        return user_weixin;
    }

    public void setAlipay_name(String alipay_name) {
        this.alipay_name = alipay_name;
    }

    public void setInvitation_code(String invitation_code) {
        this.invitation_code = invitation_code;
    }

    public void setInvitation_count(int invitation_count) {
        this.invitation_count = invitation_count;
    }

    public void setMoney_count(double money_count) {
        this.money_count = money_count;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUser_alipay(String user_alipay) {
        this.user_alipay = user_alipay;
    }

    public void setUser_email(String user_email) {
        this.user_email = user_email;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public void setUser_nick_name(String user_nick_name) {
        this.user_nick_name = user_nick_name;
    }

    public void setUser_phone(String user_phone) {
        this.user_phone = user_phone;
    }

    /**
     * Int overload of the points setter. Java picks it for int arguments and widens the value to
     * double, so a call with 12 leaves user_points at 12.0, the same result as the double overload
     * gives for 12.0.
     */
    public void setUser_points(int user_points) {
        this.user_points = user_points;
    }

    public void setUser_portrait(String user_portrait) {
        this.user_portrait = user_portrait;
    }

    public void setUser_qq(String user_qq) {
        this.user_qq = user_qq;
    }

    public void setUser_reg_time(String user_reg_time) {
        this.user_reg_time = user_reg_time;
    }

    public void setUser_weixin(String user_weixin) {
        this.user_weixin = user_weixin;
    }

    @Override
    public String toString() {
        // Builds one line with all fifteen fields. String fields are wrapped in single quotes and
        // null ones print as null. Numbers print bare, so points appear as, for example, 12.0.
        return "User{" +
                "user_id=" + user_id +
                ", user_portrait='" + user_portrait + '\'' +
                ", user_nick_name='" + user_nick_name + '\'' +
                ", user_phone='" + user_phone + '\'' +
                ", user_qq='" + user_qq + '\'' +
                ", user_weixin='" + user_weixin + '\'' +
                ", user_alipay='" + user_alipay + '\'' +
                ", user_email='" + user_email + '\'' +
                ", user_reg_time='" + user_reg_time + '\'' +
                ", token='" + token + '\'' +
                ", invitation_code='" + invitation_code + '\'' +
                ", user_points=" + user_points +
                ", money_count=" + money_count +
                ", invitation_count=" + invitation_count +
                ", alipay_name='" + alipay_name + '\'' +
                '}';
    }

    /**
     * Double overload of the points setter; together with the int overload above, callers holding
     * either numeric type can set points without a cast.
     */
    public void setUser_points(double user_points) {
        this.user_points = user_points;
    }
}
