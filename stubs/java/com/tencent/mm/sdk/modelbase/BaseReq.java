// Stand-in for the WeChat open SDK in this project (the host app is not available here):
// a request passed between this app and the host app.
package com.tencent.mm.sdk.modelbase;

public class BaseReq {

    public String transaction;
    public String openId;
}
