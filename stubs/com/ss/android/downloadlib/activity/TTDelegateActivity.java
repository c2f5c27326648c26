// Stand-in for Pangle's download library TTDelegateActivity (com.ss.android.downloadlib.activity), not served: only the class is used.
package com.ss.android.downloadlib.activity;

public class TTDelegateActivity extends android.app.Activity {
}
