// Stand-in for the WeChat open SDK in this project (the host app is not available here): makes
// IWXAPI objects that keep what would go to the host app where a run can read it. registerApp
// records the app id (getRegisteredAppId), sendReq records the last share request
// (getLastSentReq), and handleIntent turns an intent carrying EXTRA_ERR_CODE into a BaseResp, or
// one carrying EXTRA_OPEN_ID into a BaseReq, for the handler.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

public final class WXAPIFactory {

    /** Int extra: the result code of a response (a BaseResp.ErrCode value). */
    public static final String EXTRA_ERR_CODE = "wxapi.standin.errCode";
    /** String extra: the open id of an incoming request, used when EXTRA_ERR_CODE is absent. */
    public static final String EXTRA_OPEN_ID = "wxapi.standin.openId";
    /** Optional string extra: the transaction of an incoming request. */
    public static final String EXTRA_TRANSACTION = "wxapi.standin.transaction";

    private static volatile String registeredAppId;
    private static volatile SendMessageToWX.Req lastSentReq;

    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new StandInApi(appId);
    }

    /** The app id of the last successful registerApp call, or null. */
    public static String getRegisteredAppId() {
        return registeredAppId;
    }

    /** The last request accepted by sendReq, or null. */
    public static SendMessageToWX.Req getLastSentReq() {
        return lastSentReq;
    }

    /** Forgets the registered app id and the last sent request. */
    public static void reset() {
        registeredAppId = null;
        lastSentReq = null;
    }

    private static class StandInApi implements IWXAPI {

        private String appId;

        StandInApi(String appId) {
            this.appId = appId;
        }

        /** Records a non-empty app id; false for a null or empty one. */
        @Override
        public boolean registerApp(String appId) {
            if (appId == null || appId.isEmpty()) {
                return false;
            }
            this.appId = appId;
            registeredAppId = appId;
            return true;
        }

        /**
         * Accepts a SendMessageToWX.Req with a message once this api has an app id (from
         * createWXAPI or registerApp) and keeps it for getLastSentReq; false otherwise.
         */
        @Override
        public boolean sendReq(BaseReq req) {
            if (appId == null || !(req instanceof SendMessageToWX.Req)
                    || ((SendMessageToWX.Req) req).message == null) {
                return false;
            }
            lastSentReq = (SendMessageToWX.Req) req;
            return true;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            if (intent == null || handler == null) {
                return false;
            }
            if (intent.hasExtra(EXTRA_ERR_CODE)) {
                BaseResp resp = new BaseResp();
                resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_COMM);
                handler.onResp(resp);
                return true;
            }
            if (intent.hasExtra(EXTRA_OPEN_ID)) {
                BaseReq req = new BaseReq();
                req.openId = intent.getStringExtra(EXTRA_OPEN_ID);
                req.transaction = intent.getStringExtra(EXTRA_TRANSACTION);
                handler.onReq(req);
                return true;
            }
            return false;
        }
    }
}
