// Stand-in for Pangle's download library JumpKllkActivity (com.ss.android.downloadlib.activity), not served: only the class is used.
package com.ss.android.downloadlib.activity;

public class JumpKllkActivity extends android.app.Activity {
}
