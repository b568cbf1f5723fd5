/*
 * Receives the results that the WeChat app sends back after a share. onCreate and onNewIntent each
 * pass the incoming intent to an IWXAPI object, which then calls back onReq or onResp on this
 * activity. onResp maps the response's error code to a short message, shows it through Tip, and
 * closes the activity.
 */
package com.dradetro.emoji.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.dradetro.reusable.utils.Tip;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, "WECHAT_APP_ID_PLACEHOLDER");
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        // setIntent comes first so that later getIntent calls see the newest delivery instead of
        // the intent that created the activity.
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        Tip.show(req.openId);
    }

    @Override
    public void onResp(BaseResp resp) {
        String result;

        // Any code not listed here gets the default message, and in every case the activity
        // finishes after one response.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                result = "分享被拒绝";
                break;
            case BaseResp.ErrCode.ERR_SENT_FAILED:
                result = "分享失败";
                break;
            case BaseResp.ErrCode.ERR_UNSUPPORT:
                result = "不支持分享";
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                result = "你取消了分享";
                break;
            case BaseResp.ErrCode.ERR_OK:
                result = "微信分享成功";
                break;
            case BaseResp.ErrCode.ERR_COMM:
                result = "一般错误";
                break;
            default:
                result = "未知错误";
                break;
        }
        Tip.show(result);
        finish();
    }
}
