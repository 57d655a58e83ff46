package com.belvara.haitao.data.models;

import java.io.Serializable;

/**
 * Home page atmosphere effect, e.g. type "snow" with a flake count and image.
 */
public class AtmosphereModel implements Serializable {
    public String type;
    public String number;
    public String img_url;
}
