/*
 * Declares an empty subclass, so every behavior comes from AbsWXCallbackActivity unchanged.
 */
package uni.UNIEFA9E1C.wxapi;

import io.dcloud.feature.payment.weixin.AbsWXCallbackActivity;

public class WXEntryActivity extends AbsWXCallbackActivity {
}
