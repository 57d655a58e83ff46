/*
 * Holds a simple pair of title and description.
 */
package com.belvara.haitao.data.models;

import java.io.Serializable;

public class PddInfoEntity implements Serializable {
    public String title;
    public String desc;
}
