/*
 * Result of a third-party authorized login: user id, nickname, avatar and a demoted flag, all
 * strings.
 */
package com.belvara.haitao.data.models;

import java.io.Serializable;

/**
 * 第三方授权登录
 */
public class ThirdLoginModel implements Serializable {

    public String user_id;
    public String demoted;
    public String user_nick;
    public String user_avtar;
}
