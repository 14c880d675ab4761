// Stand-in for the Weibo SDK's WeiboMultiMessage: a message of text and a picture.
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {
    public TextObject textObject;
    public ImageObject mediaObject;
}
