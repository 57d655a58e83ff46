package com.sobot.chat.api.model;

/**
 * Stand-in for the Sobot chat SDK's goods card shown in a chat (the SDK is served by no
 * registry); holds what the app sets.
 */
public class ConsultingContent {
    private String sobotGoodsTitle;
    private String sobotGoodsFromUrl;
    private String sobotGoodsImgUrl;
    private String sobotGoodsLable;
    private String sobotGoodsDescribe;

    public void setSobotGoodsTitle(String sobotGoodsTitle) {
        this.sobotGoodsTitle = sobotGoodsTitle;
    }

    public void setSobotGoodsFromUrl(String sobotGoodsFromUrl) {
        this.sobotGoodsFromUrl = sobotGoodsFromUrl;
    }

    public void setSobotGoodsImgUrl(String sobotGoodsImgUrl) {
        this.sobotGoodsImgUrl = sobotGoodsImgUrl;
    }

    public void setSobotGoodsLable(String sobotGoodsLable) {
        this.sobotGoodsLable = sobotGoodsLable;
    }

    public void setSobotGoodsDescribe(String sobotGoodsDescribe) {
        this.sobotGoodsDescribe = sobotGoodsDescribe;
    }
}
