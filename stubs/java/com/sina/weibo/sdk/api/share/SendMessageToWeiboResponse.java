// Stand-in for the Sina Weibo share SDK, which this build cannot have: no Weibo app is installed, so nothing is ever shared.
package com.sina.weibo.sdk.api.share;

import android.os.Bundle;

public class SendMessageToWeiboResponse extends BaseResponse {
    public SendMessageToWeiboResponse() {
    }

    /** Reads the answer from the extras the Weibo app sends back. */
    public SendMessageToWeiboResponse(Bundle bundle) {
        errCode = bundle.getInt("errCode");
        errMsg = bundle.getString("errMsg");
        transaction = bundle.getString("transaction");
    }
}
