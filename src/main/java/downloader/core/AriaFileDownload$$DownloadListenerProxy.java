/*
 * Relays Aria's normal download task events to an AriaFileDownload object: setListener stores the
 * target, and each callback passes the task to the method of the same name. setListener must be
 * called before any event, since the stored object is used without a check.
 */
package downloader.core;

import com.arialyy.aria.core.scheduler.AptNormalTaskListener;
import com.arialyy.aria.core.task.DownloadTask;

public final class AriaFileDownload$$DownloadListenerProxy extends AptNormalTaskListener<DownloadTask> {
  private AriaFileDownload obj;

  @Override
  @SuppressWarnings("ALL")
  public void setListener(final Object obj) {
    this.obj = (AriaFileDownload) obj;
  }

  @Override
  @SuppressWarnings("ALL")
  public void onPre(final DownloadTask task) {
    obj.onPre(task);
  }

  @Override
  @SuppressWarnings("ALL")
  public void onTaskComplete(final DownloadTask task) {
    obj.onTaskComplete(task);
  }

  @Override
  @SuppressWarnings("ALL")
  public void onTaskFail(final DownloadTask task, final Exception e) {
    // The exception is dropped; only the task is passed on.
    obj.onTaskFail(task);
  }

  @Override
  @SuppressWarnings("ALL")
  public void onTaskRunning(final DownloadTask task) {
    obj.onTaskRunning(task);
  }

  @Override
  @SuppressWarnings("ALL")
  public void onTaskStop(final DownloadTask task) {
    obj.onTaskStop(task);
  }
}
