// Stand-in for Pangle's download library JumpUnknownSourceActivity (com.ss.android.socialbase.appdownloader.view), not served: only the class is used.
package com.ss.android.socialbase.appdownloader.view;

public class JumpUnknownSourceActivity extends android.app.Activity {
}
