/*
 * A city with its area names, plus a locally set position.
 */
package com.belvara.haitao.data.models;

import java.io.Serializable;
import java.util.List;

public class CityEntity implements Serializable {
    public String city;
    public List<String> areas;

    public int local_pos;
}
