/*
 * Describes one playback route with its episode list and player settings, and maps the player_core
 * text to a player factory. Instances come from the empty constructor or from one of three
 * constructors. These set name, icon and data, and the longer forms also set id, parse and sort.
 * equals and hashCode use the same eight fields, so two routes that differ only in flags such as
 * is_download or url_jump compare equal.
 */
package com.welsalio.app.api.pojo.video;

import com.welsalio.player.aliyun.AliYunPlayerFactory;
import xyz.doikki.videoplayer.exo.ExoMediaPlayerFactory;
import xyz.doikki.videoplayer.ijk.IjkPlayerFactory;
import xyz.doikki.videoplayer.player.AndroidMediaPlayerFactory;
import xyz.doikki.videoplayer.player.PlayerFactory;

import java.io.Serializable;
import java.util.List;
import java.util.Objects;

/**
 * @className: PlaySources
 * @packageName: com.welsalio.app.api.pojo.video
 * @describe: 各大路线选集
 */
public class PlaySources implements Serializable {
    public String id;
    public String name;
    public String icon;
    public int sort;
    public int duration;
    public int is_grayscale;
    public int is_screen;
    public int is_sniffing;
    public String sniffing_rule;
    public int is_download;
    public int skip_duration;
    public String player_core;
    public List<String> parse;
    public List<SetNumber> data;
    public List<SetNumber> maxPlaySourceSetNumber;
    public int picture_quality;
    public int url_jump;

    /**
     * Delegates to the static getPlayer with this route's player_core, so a null or unrecognized
     * core yields the Ijk factory.
     */
    public PlayerFactory getPlayer() {
        return PlaySources.getPlayer(player_core);
    }

    public PlaySources() {

    }

    public PlaySources(String name, String icon, List<SetNumber> data) {
        this.name = name;
        this.icon = icon;
        this.data = data;
    }

    public PlaySources(String id, String name, String icon, List<String> parse, List<SetNumber> data) {
        this.id = id;
        this.name = name;
        this.icon = icon;
        this.parse = parse;
        this.data = data;
    }

    public PlaySources(String id, String name, String icon, int sort, List<String> parse, List<SetNumber> data) {
        this.id = id;
        this.name = name;
        this.icon = icon;
        this.sort = sort;
        this.parse = parse;
        this.data = data;
    }

    /**
     * Matches the core name with exact, case-sensitive equals, calling it on the literal so null
     * input never throws. For example, "EXO" or null falls through to the final return and yields
     * the Ijk factory, and "tencent" also maps to Ijk.
     */
    public static PlayerFactory getPlayer(String player_core) {
        if ("ijk".equals(player_core)) {
            return IjkPlayerFactory.create();
        } else if ("exo".equals(player_core)) {
            return ExoMediaPlayerFactory.create();
        } else if ("media".equals(player_core)) {
            return AndroidMediaPlayerFactory.create();
        } else if ("aliyun".equals(player_core)) {
            return AliYunPlayerFactory.create();
        } else if ("tencent".equals(player_core)) {
            return IjkPlayerFactory.create();
        }
        return IjkPlayerFactory.create();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        PlaySources that = (PlaySources) o;
        // The data lists compare with List.equals, which calls SetNumber.equals; SetNumber does
        // not override it, so episodes match only when both lists hold the same objects in the
        // same order.
        return duration == that.duration && skip_duration == that.skip_duration && Objects.equals(id, that.id) && Objects.equals(name, that.name) && Objects.equals(icon, that.icon) && Objects.equals(sort, that.sort) && Objects.equals(parse, that.parse) && Objects.equals(data, that.data);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, name, icon, sort, duration, skip_duration, parse, data);
    }
}
