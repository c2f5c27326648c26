/*
 * Gathers a settings bundle into one object tree. It holds video types, an AppConfig of switches,
 * texts and links, feedback and opinion type lists, share settings, a grayscale server list,
 * notice settings, one Ad switch block and a list of AdInfo entries, each with its own AdConfig.
 * Every field is public with no setter, so callers read and assign fields directly, any section
 * never assigned stays null, and any int stays 0. The nested classes are static, so each can be
 * created without an outer instance.
 */
package com.welsalio.app.api.pojo.obj;

import com.welsalio.app.api.pojo.index_data.FeedbackObj;

import java.util.List;

public class BackstageConfig {
    /**
     * Each VideoType carries an id, a parent id and a name, and the list is null when never
     * assigned.
     */
    public List<VideoType> video_type;
    public AppConfig other;
    public FeedbackConfig feedback;
    /**
     * Holds a ShareConfig under the name user, so share settings are reached through config.user.
     */
    public ShareConfig user;
    public Grayscale grayscale;
    public NoticeConfig notice;
    public Ad ad;
    /**
     * AdInfo and the plain Ad type are separate: ad is one block of placement switches, while ads
     * is a list of named entries with weights, status and frequency numbers.
     */
    public List<BackstageConfig.AdInfo> ads;
    public BackstageConfig.Opinion opinion;

    @Override
    public String toString() {
        // Prints only the other, feedback, user, grayscale, notice and opinion sections and leaves
        // out video_type, ad and ads. Grayscale has no toString of its own, so it prints as a
        // class name and hash.
        return "BackstageConfig{" +
                "other=" + other +
                ", feedback=" + feedback +
                ", user=" + user +
                ", grayscale=" + grayscale +
                ", notice=" + notice +
                ", opinion=" + opinion +
                '}';
    }

    /**
     * Holds only a server_url string list, which is null when unset.
     */
    public static class Grayscale {
        public List<String> server_url;

    }

    public static class VideoType {
        public int type_id;
        public int type_pid;
        public String type_name;

        @Override
        public String toString() {
            // Leaves out type_pid, so types that differ only in parent print alike.
            return "VideoType{" +
                    "type_id=" + type_id +
                    ", type_name='" + type_name + '\'' +
                    '}';
        }
    }

    /**
     * Pairs an int status with comment_text, and status reads 0 when unset.
     */
    public static class NoticeConfig {
        public int status;
        public String comment_text;
        @Override
        public String toString() {
            return "NoticeConfig{" +
                    "status=" + status +
                    ", comment_text='" + comment_text + '\'' +
                    '}';
        }
    }

    /**
     * Carries a status flag plus share_rule, invitation_rule and share_url, and prints all four.
     */
    public static class ShareConfig {
        public int status;
        public String share_rule;
        public String invitation_rule;
        public String share_url;

        @Override
        public String toString() {
            return "ShareConfig{" +
                    "status=" + status +
                    ", share_rule='" + share_rule + '\'' +
                    ", invitation_rule='" + invitation_rule + '\'' +
                    ", share_url='" + share_url + '\'' +
                    '}';
        }
    }

    /**
     * Wraps the FeedbackObj list under the field name type, and a null list prints as null.
     */
    public static class FeedbackConfig {
        public List<FeedbackObj> type;

        @Override
        public String toString() {
            return "FeedbackConfig{" +
                    "type=" + type +
                    '}';
        }
    }

    /**
     * Holds a flat set of values: a server list, a key, image links, prompt and agreement texts,
     * and many int switches and counters. Unset ints read 0 and unset strings read null, so a
     * caller that treats 0 as off sees every unset switch as off.
     */
    public static class AppConfig {
        /**
         * Is a list, unlike the single-string links below, so it can carry several servers.
         */
        public List<String> master_server;
        public String oaid_key;
        public String contact;
        public String Look_together_url;
        public String Look_together_nginx_url;
        public String vod_pic;
        public String ranking_pic;
        public String app_register_pic;
        public String app_login_pic;
        public String app_retrievePwd_pic;
        public String master_download;
        public int simulator_status;
        public int ad_status2;
        public int short_play_comment_status;
        public int index_ad_status2; // 首页广告
        /**
         * toString prints this field under the label video_ad_status2, not its own name, which
         * matters when matching printed output to this field.
         */
        public int ad_reward_video;     // 激励观影视频广告 （ 视频广告 ）
        public int video_info_ad_status2;   //视频介绍广告
        public int user_info_ad_status2;    //用户信息广告
        public int record_ad_strategy;      // 记谱的开屏广告展示策略类型

        // 提问回复功能开关
        public int lanlan_enable;

        // 侧边功能相关开关监控
        public int short_play;
        public int screenshot;
        /**
         * Both limits are plain ints with no lower bound here, so a caller enforcing them must
         * decide how to treat 0 or negative values.
         */
        public int ask_num; // 提问提问数限制
        public int hits_num; // 每天回复总数

        // 邀请领取红包相关
        public int click_enable;
        public int bag_grabbing_status;
        public int bag_grabbing_status2;

        // 一起看功能相关
        public int Look_together_status;
        public String Look_together_text;

        public String feedback_input_tips;
        public String opinion_input_tips;

        public int watch_size2;

        // 创建房间提示
        public String create_room_tips;

        // 使用协议相关
        public int html_tips_status;
        public String user_agreement_privacy_policy_title;
        public String user_agreement_privacy_policy;
        public String reply_text;

        // 开屏广告
        public int start_ad_status2;

        // 全局弹幕
        public String global_barrage;

        public int grayscale_update_status;

        /**
         * Prints every field except html_tips_status, in an order unlike the declarations. It
         * includes the full agreement text, so the result can be long.
         */
        @Override
        public String toString() {
            return "AppConfig{" +
                    "master_server=" + master_server +
                    ", oaid_key='" + oaid_key + '\'' +
                    ", master_download='" + master_download + '\'' +
                    ", reply_text='" + reply_text + '\'' +
                    ", short_play_comment_status=" + short_play_comment_status +
                    ", lanlan_enable=" + lanlan_enable +
                    ", feedback_input_tips='" + feedback_input_tips + '\'' +
                    ", opinion_input_tips='" + opinion_input_tips + '\'' +
                    ", Look_together_nginx_url='" + Look_together_nginx_url + '\'' +
                    ", ask_num=" + ask_num +
                    ", hits_num=" + hits_num +
                    ", short_play=" + short_play +
                    ", screenshot=" + screenshot +
                    ", vod_pic='" + vod_pic + '\'' +
                    ", ranking_pic='" + ranking_pic + '\'' +
                    ", app_register_pic='" + app_register_pic + '\'' +
                    ", app_login_pic='" + app_login_pic + '\'' +
                    ", app_retrievePwd_pic='" + app_retrievePwd_pic + '\'' +
                    ", contact='" + contact + '\'' +
                    ", Look_together_url='" + Look_together_url + '\'' +
                    ", ad_status2=" + ad_status2 +
                    ", start_ad_status2=" + start_ad_status2 +
                    ", index_ad_status2=" + index_ad_status2 +
                    ", video_ad_status2=" + ad_reward_video +
                    ", video_info_ad_status2=" + video_info_ad_status2 +
                    ", user_info_ad_status2=" + user_info_ad_status2 +
                    ", click_enable=" + click_enable +
                    ", bag_grabbing_status=" + bag_grabbing_status +
                    ", watch_size2=" + watch_size2 +
                    ", simulator_status=" + simulator_status +
                    ", Look_together_status=" + Look_together_status +
                    ", Look_together_text='" + Look_together_text + '\'' +
                    ", create_room_tips='" + create_room_tips + '\'' +
                    ", bag_grabbing_status2=" + bag_grabbing_status2 +
                    ", user_agreement_privacy_policy_title='" + user_agreement_privacy_policy_title + '\'' +
                    ", user_agreement_privacy_policy='" + user_agreement_privacy_policy + '\'' +
                    ", record_ad_strategy=" + record_ad_strategy +
                    ", grayscale_update_status=" + grayscale_update_status +
                    ", global_barrage='" + global_barrage + '\'' +
                    '}';
        }
    }

    /**
     * Groups int switches and counters for ad placements. By the notes on main_switch and
     * start_page, 0 means off and 1 means on, so an Ad left at defaults has both of those switches
     * off.
     */
    public static class Ad {
        public int main_switch; // 总开关 0关闭  1 开启
        public int start_page; // 启动页 0 关闭  1开启
        public int player; // 播放页广告
        public int play_page;  // 播放页广告返回进的广告
        public int carousel_chart; // 轮播图
        public int personal_center;//个人中心广告
        public int feedback_request; //反馈广告
        public int daily_frequency; //一日30 5 30 5后可在发
        public int ad_episodes; //集数

        @Override
        public String toString() {
            // Prints all nine fields in declaration order.
            return "Ad{" +
                    "main_switch=" + main_switch +
                    ", start_page=" + start_page +
                    ", player=" + player +
                    ", play_page=" + play_page +
                    ", carousel_chart=" + carousel_chart +
                    ", personal_center=" + personal_center +
                    ", feedback_request=" + feedback_request +
                    ", daily_frequency=" + daily_frequency +
                    ", ad_episodes=" + ad_episodes +
                    '}';
        }
    }

    /**
     * Names one ad source with a sort weight, a status value and a nested AdConfig of frequency
     * numbers. An entry can be created empty and filled later, or built whole through the
     * four-argument constructor.
     */
    public static class AdInfo {
        public String ad_name;
        public int ad_weight; //广告类型排序字段
        /**
         * Because three values are listed, status is not a plain boolean, and a non-zero test
         * matches both 1 and 2.
         */
        public int ad_status; // 广告状态开关 0关闭 1开启 （2弃用）
        public AdConfig config;

        @Override
        public String toString() {
            // Leaves config out of the printed form.
            return "AdInfo{" +
                    "ad_name='" + ad_name + '\'' +
                    ", ad_weight=" + ad_weight +
                    ", ad_status=" + ad_status +
                    '}';
        }

        public AdInfo() {
        }

        /**
         * Keeps the given config object itself, and a null config leaves the entry without
         * frequency rules.
         */
        public AdInfo(String ad_name, int ad_weight, int ad_status, AdConfig config) {
            this.ad_name = ad_name;
            this.ad_weight = ad_weight;
            this.ad_status = ad_status;
            this.config = config;
        }

        /**
         * All three numbers read 0 when built with the empty constructor.
         */
        public static class AdConfig {
            public int kp; // 广告频率规则 个数间隔
            public int xxl; // 广告频率规则 播放间隔
            public int jl; // 单日广告数

            public AdConfig() {
            }

            /**
             * Takes arguments in the order kp, xxl, jl. All three are int, so swapped arguments
             * still compile.
             */
            public AdConfig(int kp, int xxl, int jl) {
                this.kp = kp;
                this.xxl = xxl;
                this.jl = jl;
            }
        }
    }

    /**
     * Lists opinion categories, where each OpinionType has an id, a name and an explanation text.
     */
    public static class Opinion {
        public List<OpinionType> type;

        @Override
        public String toString() {
            return "Opinion{" +
                    "type=" + type +
                    '}';
        }

        public static class OpinionType {
            public int type_id;
            public String type_name;
            public String type_explain;

            @Override
            public String toString() {
                // Prints only id and name and leaves out type_explain.
                return "OpinionType{" +
                        "type_id=" + type_id +
                        ", type_name='" + type_name + '\'' +
                        '}';
            }
        }
    }
}
