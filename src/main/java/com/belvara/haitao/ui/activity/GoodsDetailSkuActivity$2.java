package com.belvara.haitao.ui.activity;

import android.text.TextUtils;
import android.view.View;

import com.belvara.haitao.models.DimensionEntity;
import com.belvara.haitao.models.SkuEntity;
import com.belvara.haitao.models.SkuMapEntity;

import rx.Observable;
import rx.Subscriber;

/**
 * Emits one view per dimension, then fills skuMaps before completing.
 */
class GoodsDetailSkuActivity$2 implements Observable.OnSubscribe<View> {
    final GoodsDetailSkuActivity activity;
    final SkuEntity sku;

    GoodsDetailSkuActivity$2(GoodsDetailSkuActivity activity, SkuEntity sku) {
        this.activity = activity;
        this.sku = sku;
    }

    @Override
    public void call(Subscriber<? super View> subscriber) {
        try {
            if (sku.dimensions != null) {
                int index = 0;

                // Values are split by dimension position. The requested seq takes precedence over
                // the default SKU.
                String[] skuValues = activity.goods.selected_sku.seq.split("_");
                if (!TextUtils.isEmpty(activity.needChangeSkuSeq))
                    skuValues = activity.needChangeSkuSeq.split("_");

                for (DimensionEntity d : sku.dimensions) {
                    // A skipped dimension does not advance index, so indexes and dimensionCount
                    // count only the emitted dimensions.
                    if (d.display == null || d.values == null) {
                        continue;
                    }

                    // "-1" stands in for a missing part so that no value starts selected.
                    String selectedValue = skuValues.length > index ? skuValues[index] : "-1";
                    subscriber.onNext(activity.createDimensionView(d.display, index, d, selectedValue));
                    index++;
                }

                activity.dimensionCount = index;

                // Filling skuMaps must happen before onCompleted, because refreshEnabledState
                // matches against it.
                if (sku.sku_map != null) {
                    for (SkuMapEntity skuEntity : sku.sku_map) {
                        activity.skuMaps.put(skuEntity.seq, skuEntity);
                    }
                }
            }
        } catch (Exception e) {
            // Errors end the stream here, so onCompleted is never called after onError.
            subscriber.onError(e);
            return;
        }
        subscriber.onCompleted();
    }
}
