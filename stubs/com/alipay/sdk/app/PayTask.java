// Stand-in for the Alipay SDK's PayTask (com.alipay.sdk.app), which is not served. No payment can be
// made through it: pay() always answers that the payment was not made (status 6001, cancelled by the
// user), in the "resultStatus={..};result={..};memo={..}" form the app's PayResult reads.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    public PayTask(Activity activity) {
    }

    public String pay(String orderInfo, boolean showLoading) {
        return "resultStatus={6001};result={};memo={用户取消}";
    }
}
