/*
 * Relays Aria's m3u8 segment-completion events to the AriaFileDownload object stored by
 * setListener, which must be called before the first event.
 */
package downloader.core;

import com.arialyy.aria.core.scheduler.AptM3U8PeerTaskListener;

public final class AriaFileDownload$$M3U8PeerListenerProxy extends AptM3U8PeerTaskListener {
  private AriaFileDownload obj;

  @Override
  @SuppressWarnings("ALL")
  public void onPeerComplete(final String m3u8Url, final String peerPath, int peerIndex) {
    obj.onPeerComplete(m3u8Url, peerPath, peerIndex);
  }

  @Override
  @SuppressWarnings("ALL")
  public void setListener(final Object obj) {
    this.obj = (AriaFileDownload) obj;
  }
}
