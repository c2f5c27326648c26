// Stand-in for Pangle's download library AppPrivacyPolicyActivity (com.ss.android.downloadlib.addownload.compliance), not served: only the class is used.
package com.ss.android.downloadlib.addownload.compliance;

public class AppPrivacyPolicyActivity extends android.app.Activity {
}
