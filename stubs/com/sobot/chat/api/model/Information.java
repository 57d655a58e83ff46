package com.sobot.chat.api.model;

import java.util.Map;

/**
 * Stand-in for the Sobot chat SDK's session settings (the SDK is served by no registry); holds
 * what the app sets.
 */
public class Information {
    private String visitUrl;
    private String partnerid;
    private String uname;
    private Map<String, String> customInfo;
    private int titleImgId;
    private ConsultingContent consultingContent;

    public void setVisitUrl(String visitUrl) {
        this.visitUrl = visitUrl;
    }

    public void setPartnerid(String partnerid) {
        this.partnerid = partnerid;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    public void setCustomInfo(Map<String, String> customInfo) {
        this.customInfo = customInfo;
    }

    public void setTitleImgId(int titleImgId) {
        this.titleImgId = titleImgId;
    }

    public void setConsultingContent(ConsultingContent consultingContent) {
        this.consultingContent = consultingContent;
    }
}
