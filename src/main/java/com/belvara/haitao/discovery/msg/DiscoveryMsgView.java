/*
 * Binds the generic data view contract to the discovery message model.
 */
package com.belvara.haitao.discovery.msg;

import com.belvara.haitao.base.DataView;
import com.belvara.haitao.data.models.discovery.models.DiscoveryMsgModel;

public interface DiscoveryMsgView extends DataView<DiscoveryMsgModel>{
}
