/*
 * Holds three tip texts sent by the server, plus the inherited common header fields.
 */
package com.belvara.haitao.network.response;

public class AddressTip extends BaseResponse {
    public String people_tips;
    public String id_card_tips;
    public String photo_tips;
}
