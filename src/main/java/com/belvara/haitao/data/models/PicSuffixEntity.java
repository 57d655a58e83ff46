/*
 * Holds large, middle and small image suffix strings tied to one networkStatus value.
 */
package com.belvara.haitao.data.models;

import java.io.Serializable;

public class PicSuffixEntity implements Serializable {
	public String networkStatus;
	public String large;
	public String middle;
	public String small;
}
