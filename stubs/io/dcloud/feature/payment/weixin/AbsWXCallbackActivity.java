// Stand-in for the WeChat bridge's sign-in and share result screen, which the app framework ships and no
// registry serves: WeChat starts it by name with its result; there is no WeChat here, so it only finishes.
package io.dcloud.feature.payment.weixin;

import android.app.Activity;
import android.os.Bundle;

public class AbsWXCallbackActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The starting intent is never read, so no result reaches the page.
        finish();
    }
}
