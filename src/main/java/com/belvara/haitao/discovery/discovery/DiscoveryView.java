/*
 * Contract between DiscoveryPresenter and DiscoveryFragment, typing the inherited data view to
 * DiscoveryModel responses.
 */
package com.belvara.haitao.discovery.discovery;

import com.belvara.haitao.base.DataView;
import com.belvara.haitao.data.models.discovery.models.DiscoveryModel;

public interface DiscoveryView extends DataView<DiscoveryModel> {
}
