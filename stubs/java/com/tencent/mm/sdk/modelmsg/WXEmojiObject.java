// Stand-in for the WeChat open SDK in this project (the host app is not available here):
// an emoji (for example a GIF) given by its file path.
package com.tencent.mm.sdk.modelmsg;

public class WXEmojiObject implements WXMediaMessage.IMediaObject {

    public String emojiPath;
}
