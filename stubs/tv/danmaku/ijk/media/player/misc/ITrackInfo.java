// Stand-in for ijkplayer's ITrackInfo (tv.danmaku.ijk.media.player.misc), not served: only the type is used.
package tv.danmaku.ijk.media.player.misc;

public interface ITrackInfo {
}
