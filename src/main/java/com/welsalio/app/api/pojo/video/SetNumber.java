/*
 * Holds one episode entry of a route: name, address, author, star and comment counts, a
 * translation address and a reference to its PlaySources.
 */
package com.welsalio.app.api.pojo.video;

import java.io.Serializable;

/**
 * @className: SetNumber
 * @packageName: com.welsalio.app.api.pojo.video
 */
public class SetNumber implements Serializable {
    public String name;
    public String url;
    public String author;
    public int star_count;
    public int comment_count;
    public int is_star;
    public int comment_up;
    public String translation_url;
    public int collectIndex;
    // 当前集数唯一的Sources
    private PlaySources sources;

    public SetNumber(){}

    public PlaySources getSources() {
        return sources;
    }


    @Override
    public String toString() {
        // Includes sources through the Object.toString that PlaySources inherits, which prints the
        // class name and hash, so this text never expands the route's own episode list.
        return "SetNumber{" + "name='" + name + '\'' + ", url='" + url + '\'' + ", author='" + author + '\'' + ", translation_url='" + translation_url + '\'' + ", sources=" + sources + '}';
    }

    public void setCollectIndex(int collectIndex){
        this.collectIndex = collectIndex;
    }

    public void setSources(PlaySources sources) {
        this.sources = sources;
    }
}
