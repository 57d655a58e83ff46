/*
 * Wraps the list of per-network image suffix entries.
 */
package com.belvara.haitao.data.models;

import java.io.Serializable;
import java.util.List;

public class PicSuffixModel implements Serializable {
	public List<PicSuffixEntity> pic_suffixs;
}
