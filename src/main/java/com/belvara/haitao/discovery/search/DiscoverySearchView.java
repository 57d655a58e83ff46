package com.belvara.haitao.discovery.search;

import com.belvara.haitao.base.DataView;
import com.belvara.haitao.data.models.discovery.models.DiscoverySearchModel;

/**
 * @Package: com.belvara.haitao.discovery.search
 * @ClassName: DiscoverySearchView
 */
public interface DiscoverySearchView extends DataView<DiscoverySearchModel> {

}
