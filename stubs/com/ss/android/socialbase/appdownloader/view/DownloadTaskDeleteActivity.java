// Stand-in for Pangle's download library DownloadTaskDeleteActivity (com.ss.android.socialbase.appdownloader.view), not served: only the class is used.
package com.ss.android.socialbase.appdownloader.view;

public class DownloadTaskDeleteActivity extends android.app.Activity {
}
