/*
 * Holds a title and the list of support entries under it.
 */
package com.belvara.haitao.data.models;

import java.io.Serializable;
import java.util.List;

/**
 * 服务承诺
 */

public class PromiseDetailEntity implements Serializable {
	public String title;
	public List<SupportEntity> promise_list;
}
