// Stand-in for Pangle's download library AppDetailInfoActivity (com.ss.android.downloadlib.addownload.compliance), not served: only the class is used.
package com.ss.android.downloadlib.addownload.compliance;

public class AppDetailInfoActivity extends android.app.Activity {
}
