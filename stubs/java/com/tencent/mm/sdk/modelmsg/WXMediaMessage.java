// Stand-in for the WeChat open SDK in this project (the host app is not available here):
// a shared message: a media object plus title, description and thumbnail bytes.
package com.tencent.mm.sdk.modelmsg;

public class WXMediaMessage {

    /** Marks the objects a message can carry, such as WXEmojiObject. */
    public interface IMediaObject {
    }

    public String title;
    public String description;
    public byte[] thumbData;
    public IMediaObject mediaObject;

    public WXMediaMessage(IMediaObject mediaObject) {
        this.mediaObject = mediaObject;
    }
}
