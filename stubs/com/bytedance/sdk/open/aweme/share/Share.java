/*
 * Stand-in for the Douyin open SDK (com.bytedance.sdk.open), which no registry serves. Only what
 * DouYinEntryActivity uses is here. There is no Douyin app to talk to: share and authorize
 * requests are refused (false), and no result intent is ever recognised.
 */
package com.bytedance.sdk.open.aweme.share;

import com.bytedance.sdk.open.aweme.base.MediaContent;
import com.bytedance.sdk.open.aweme.base.MicroAppInfo;
import com.bytedance.sdk.open.aweme.common.model.BaseReq;

import java.util.ArrayList;

public class Share {

    public static class Request extends BaseReq {
        public ArrayList<String> mHashTagList;
        public MediaContent mMediaContent;
        public MicroAppInfo mMicroAppInfo;
        public String mState;
    }
}
