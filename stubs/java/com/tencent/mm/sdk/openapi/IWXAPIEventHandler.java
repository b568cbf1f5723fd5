// Stand-in for the WeChat open SDK in this project (the host app is not available here):
// receives the requests and responses that IWXAPI.handleIntent reads from an intent.
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public interface IWXAPIEventHandler {

    void onReq(BaseReq req);

    void onResp(BaseResp resp);
}
