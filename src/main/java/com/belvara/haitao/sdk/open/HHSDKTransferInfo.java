package com.belvara.haitao.sdk.open;

/**
 * 用户身份转让信息: the transferring side's user id, nick and avatar.
 */
public class HHSDKTransferInfo {
    public String transferId;
    public String nick;
    public String avatar;
}
