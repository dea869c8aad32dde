// Stand-in for the WeChat bridge's payment result screen (a billing service, not rebuilt here):
// whatever it is started with, it answers unpaid and finishes.
package io.dcloud.feature.payment.weixin;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

public class AbsWXPayCallbackActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i("WXPay", "unpaid");
        // No payment response is read from the intent; every start reports canceled.
        setResult(RESULT_CANCELED);
        finish();
    }
}
