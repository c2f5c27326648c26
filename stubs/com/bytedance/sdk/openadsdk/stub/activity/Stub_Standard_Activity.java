// Stand-in for Pangle's Stub_Standard_Activity (com.bytedance.sdk.openadsdk.stub.activity), not served: only the class is used.
package com.bytedance.sdk.openadsdk.stub.activity;

public class Stub_Standard_Activity extends android.app.Activity {
}
