// Stand-in for Pangle's Stub_Standard_Activity_T (com.bytedance.sdk.openadsdk.stub.activity), not served: only the class is used.
package com.bytedance.sdk.openadsdk.stub.activity;

public class Stub_Standard_Activity_T extends android.app.Activity {
}
