/*
 * Loads shipment tracking for the express screen. doRequest sends the call down one of two paths,
 * chosen by isGlobal. The global path sends order, express, goods and sku ids and hands the
 * Express2Model to globalExpress2. The other path sends only the order number, copies the
 * GroupExpressModel into a PackageEntity and passes it to showData. Both paths send errors to
 * onError, and each callback first checks isViewActive() so a detached view gets nothing.
 */
package com.belvara.haitao.module.express;

import android.annotation.SuppressLint;

import com.belvara.haitao.data.models.Express2Model;
import com.belvara.haitao.data.models.GroupExpressModel;
import com.belvara.haitao.data.models.PackageEntity;
import com.belvara.haitao.network.IxlavikApi;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.Map;

public class ExpressPresenter extends ExpressContract.Presenter {


    public ExpressPresenter(ExpressContract.View view) {
        attach(view);
    }

    @Override
    @SuppressLint("CheckResult")
    protected Disposable doRequest(final boolean loadMore, final boolean isRefresh) {
        // The loadMore flag is not used; tracking is always loaded in one request.
        if (isGlobal) {
            return doGlobalExpress2();
        } else {
            Map<String, String> map = new HashMap<>();
            // The group request names its server method in the params, unlike the global request.
            map.put("method", "ht.path.groupExpress");
            map.put("order_no", orderNo);
            return IxlavikApi.getIns().groupExpress(map)
                    .subscribe(new Consumer<GroupExpressModel>() {
                        @Override
                        public void accept(GroupExpressModel groupExpressModel) throws Exception {
                            // A null response with an active view is shown as empty data.
                            if (groupExpressModel == null && isViewActive()) {
                                mView.showData(null, isRefresh);
                            } else {
                                // Only the node list, number, company and arrival estimate are
                                // copied; PackageEntity keeps its defaults for anything else.
                                PackageEntity entity = new PackageEntity();
                                entity.express_node_list = groupExpressModel.express_node_list;
                                entity.express_no = groupExpressModel.express_no;
                                entity.express_company = groupExpressModel.express_company;
                                entity.arrive_in_x_days = groupExpressModel.arrive_in_x_days;
                                if (isViewActive()) {
                                    mView.showData(entity, isRefresh);
                                }
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            if (isViewActive()) {
                                mView.onError(throwable);
                            }
                        }
                    });
        }
    }

    /**
     * Returns the Disposable to doRequest, so the caller owns cancelling it.
     */
    @SuppressLint("CheckResult")
    private Disposable doGlobalExpress2() {
        Map<String, String> map = new HashMap<>();
        map.put("order_no", orderNo);
        map.put("express_no", expressNo);
        map.put("goods_id", goodsId);
        map.put("sku_seq", skuSeq);
        return IxlavikApi.getIns().globalExpress2(map)
                .subscribe(new Consumer<Express2Model>() {
                    @Override
                    public void accept(Express2Model express2Model) throws Exception {
                        // Both branches forward the model, so a null response reaches the view as
                        // null.
                        if (express2Model == null && isViewActive()) {
                            mView.globalExpress2(null);
                        } else if (isViewActive()) {
                            mView.globalExpress2(express2Model);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (isViewActive()) {
                            mView.onError(throwable);
                        }
                    }
                });
    }
}
