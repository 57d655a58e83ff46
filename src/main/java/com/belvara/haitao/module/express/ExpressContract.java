/*
 * Pairs the express tracking screen with its presenter. The view takes PackageEntity data and a
 * separate Express2Model callback. The caller fills the presenter's public query fields before a
 * request reads them.
 */
package com.belvara.haitao.module.express;

import com.belvara.haitao.base.DataPresenter;
import com.belvara.haitao.base.DataView;
import com.belvara.haitao.data.models.Express2Model;
import com.belvara.haitao.data.models.PackageEntity;

public interface ExpressContract {


    interface View extends DataView<PackageEntity> {
        void globalExpress2(Express2Model model);
    }

    abstract class Presenter extends DataPresenter<ExpressContract.View> {

        public String expressNo, orderNo, goodsId, skuSeq;
        /**
         * Chooses between the global express request and the group express request in
         * ExpressPresenter.
         */
        public boolean isGlobal;

    }

}
