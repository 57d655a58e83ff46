/*
 * Stand-in for the Douyin open SDK (com.bytedance.sdk.open), which no registry serves. Only what
 * DouYinEntryActivity uses is here. There is no Douyin app to talk to: share and authorize
 * requests are refused (false), and no result intent is ever recognised.
 */
package com.bytedance.sdk.open.aweme.base;

public class MediaContent {

    public Object mMediaObject;
}
