/*
 * Splash-screen payload: one action image and a duration value.
 */
package com.belvara.haitao.data.models;

import java.io.Serializable;

public class SplashModel implements Serializable {

    /**
     * Fixed so serialized copies stay readable while this value is unchanged.
     */
    private static final long serialVersionUID = -5464116150903294472L;
    public ActionImageEntity action_image;
    public long duration;
}
