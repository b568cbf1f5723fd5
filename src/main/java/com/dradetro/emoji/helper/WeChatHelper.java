/*
 * Shares an image file to a WeChat chat as an emoji message through the WeChat SDK. The
 * constructor creates the API object and registers the app ID once; each shareEmoji call then
 * builds a message with a thumbnail and sends it.
 */
package com.dradetro.emoji.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXEmojiObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.dradetro.reusable.utils.BitmapUtils;

import java.io.File;

public class WeChatHelper {

    public static final String APP_ID = "YOUR_WECHAT_APP_ID";

    private static final long MAX_BYTE_SIZE = 1024 * 30;
    private Context context;
    private IWXAPI api;

    public WeChatHelper(Context context){
        api = WXAPIFactory.createWXAPI(context,null);
        api.registerApp(APP_ID);
        this.context = context;
    }

    public void shareEmoji(String filepath){
        File file = new File(filepath);
        // A missing file is ignored silently: no request is sent and nothing is reported.
        if (file.exists()) {
            WXEmojiObject emoji = new WXEmojiObject();
            emoji.emojiPath = filepath;
            WXMediaMessage msg = new WXMediaMessage(emoji);
            msg.title = "分享自微信表情包";
            msg.description = "";
            Bitmap bitmap = BitmapFactory.decodeFile(filepath);
            // The thumbnail is a fixed 100 by 100 copy scaled without filtering, so the source
            // aspect ratio is not kept.
            Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, 100, 100, false);
            byte[] thumbData = BitmapUtils.bitmapToByteArray(thumbBmp);
            msg.thumbData = thumbData;
            // The full-size bitmap is recycled once the thumbnail bytes exist; the emoji itself
            // travels by file path.
            bitmap.recycle();
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = String.valueOf(System.currentTimeMillis());
            req.message = msg;
            req.scene = SendMessageToWX.Req.WXSceneSession;
            api.sendReq(req);
        }
    }
}
