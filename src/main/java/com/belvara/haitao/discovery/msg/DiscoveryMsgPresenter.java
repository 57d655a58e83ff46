/*
 * Builds the paging query for discovery messages from the inherited page counter, with a fixed
 * page size of twelve.
 */
package com.belvara.haitao.discovery.msg;

import java.util.HashMap;
import java.util.Map;

import com.belvara.haitao.base.RxPresenter;

public abstract class DiscoveryMsgPresenter extends RxPresenter<DiscoveryMsgView>{
	
	public Map<String, String> buildParams() {
		Map<String, String> map = new HashMap<>(32);
		map.put("page_no", String.valueOf(page));
		map.put("page_size", "12");
		return map;
	}
}
