// Stand-in for Tencent push: a notification shown.
package com.tencent.android.tpush;

public class XGPushShowedResult {
}
