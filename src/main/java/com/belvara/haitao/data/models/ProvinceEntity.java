/*
 * A province and its cities; local_pos is a client-side position that is 0 until set.
 */
package com.belvara.haitao.data.models;

import java.io.Serializable;
import java.util.List;

public class ProvinceEntity implements Serializable {
	public String state;
	public List<CityEntity> cities;

	public int local_pos;
}
