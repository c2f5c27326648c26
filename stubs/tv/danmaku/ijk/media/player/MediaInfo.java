// Stand-in for ijkplayer's MediaInfo (tv.danmaku.ijk.media.player), not served: only the type is used.
package tv.danmaku.ijk.media.player;

public class MediaInfo {
}
