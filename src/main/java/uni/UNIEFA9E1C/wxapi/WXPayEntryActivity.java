/*
 * Declares an empty subclass, so every behavior comes from AbsWXPayCallbackActivity unchanged.
 */
package uni.UNIEFA9E1C.wxapi;

import io.dcloud.feature.payment.weixin.AbsWXPayCallbackActivity;

public class WXPayEntryActivity extends AbsWXPayCallbackActivity {
}
