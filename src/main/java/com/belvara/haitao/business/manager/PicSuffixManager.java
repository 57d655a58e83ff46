/*
 * Keeps the image URL suffixes to use on mobile data and on Wi-Fi. The lazily created singleton
 * loads them at construction, first from a JSON copy in SharedPrefs or from built-in defaults,
 * then from the server unless an earlier response was saved. toMattchData copies the entries whose
 * networkStatus is wwan or wifi into the two fields the getters return.
 */
package com.belvara.haitao.business.manager;

import android.content.Context;
import android.text.TextUtils;

import com.belvara.haitao.data.models.PicSuffixEntity;
import com.belvara.haitao.data.models.PicSuffixModel;
import com.belvara.haitao.data.sharedpreferences.SharedPrefs;
import com.belvara.haitao.network.IxlavikApi;
import com.belvara.haitao.utils.LogUtils;
import com.belvara.haitao.utils.GsonUtil;
import com.belvara.haitao.utils.CollectionUtils;
import com.belvara.haitao.utils.UIUtil;

import io.reactivex.disposables.Disposable;
import io.reactivex.Observer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class PicSuffixManager {

    /**
     * volatile makes the double-checked creation in getInstance see a fully built instance.
     */
    private static volatile PicSuffixManager sInstance;
    private PicSuffixEntity mMobilePicSuffix; //wwan
    private PicSuffixEntity mWifiPicSuffix; //wifi


    private PicSuffixManager(Context context) {
        requestGetPicSuffix(context);
    }

    /**
     * Only the first call uses its context, to build the instance and start the request; later
     * contexts are ignored.
     */
    public static PicSuffixManager getInstance(Context context) {
        if (null == sInstance) {
            synchronized (PicSuffixManager.class) {
                if (null == sInstance) {
                    sInstance = new PicSuffixManager(context);
                }
            }
        }
        return sInstance;
    }

    /**
     * May return null when no wifi entry was loaded.
     */
    public PicSuffixEntity getWifiPicSuffix() {
        return mWifiPicSuffix;
    }

    public PicSuffixEntity getMobilePicSuffix() {
        return mMobilePicSuffix;
    }

    /**
     * Loads suffixes from the saved JSON or, when none is saved, from defaults for wwan2g, wwan
     * and wifi. The wwan2g entry is never kept, since toMattchData matches only wwan and wifi.
     * Saved JSON that parses to null leaves both fields unchanged.
     */
    private void getPicSuffix() {
        String picSuffix = SharedPrefs.get().getString("pic_suffixs");
        PicSuffixModel model = new PicSuffixModel();
        if (!TextUtils.isEmpty(picSuffix)) {
            LogUtils.verbose(picSuffix);
            model = GsonUtil.fromJson(picSuffix, PicSuffixModel.class);
        } else {
            model.pic_suffixs = new ArrayList<>();
            PicSuffixEntity me = new PicSuffixEntity();
            me.networkStatus = "wwan2g";
            me.small = "@1c_1e_250w.jpg";
            me.middle = "@1c_1e_320w.jpg";
            me.large = "@1c_1e_480w.jpg";
            model.pic_suffixs.add(me);

            me = new PicSuffixEntity();
            me.networkStatus = "wwan";
            me.small = "@1c_1e_250w.jpg";
            me.middle = "@1c_1e_320w.jpg";
            me.large = "@1c_1e_640w_ll.jpg";
            model.pic_suffixs.add(me);

            me = new PicSuffixEntity();
            me.networkStatus = "wifi";
            me.small = "@1c_1e_250w.jpg";
            me.middle = "@1c_1e_480w.jpg";
            me.large = "@1c_1e_640w_ll.jpg";
            model.pic_suffixs.add(me);
        }

        toMattchData(model);
    }

    /**
     * Local values are applied first, so the getters have data before the network answers. Once a
     * non-empty response has been saved, the flag stops all later requests.
     */
    private void requestGetPicSuffix(Context context) {
        getPicSuffix();

        boolean savePicSuffix = SharedPrefs.get().getBoolean("save_pic_suffixs");
        if (savePicSuffix) {
            return;
        }

        Map<String, String> map = new HashMap<>();
        // Screen size as width*height, e.g. "1080*1920".
        map.put("resolution", UIUtil.getScreenWidth(context) + "*" + UIUtil.getScreenHeight(context));
        IxlavikApi.getIns().getPicSuffix(map).subscribe(new Observer<PicSuffixModel>() {

            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(PicSuffixModel model) {
                try {
                    // Empty responses are ignored, so the flag is set only when usable data is
                    // stored. Failures are passed to onError, which discards them.
                    if (null != model && CollectionUtils.isNotEmpty(model.pic_suffixs)) {
                        SharedPrefs.get().putApply("save_pic_suffixs", true);
                        SharedPrefs.get().putApply("pic_suffixs", GsonUtil.toJson(model));
                        toMattchData(model);
                    }
                } catch (Exception e) {
                    onError(e);
                }
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    private void toMattchData(PicSuffixModel model) {
        if (null == model || CollectionUtils.isEmpty(model.pic_suffixs)) {
            return;
        }

        for (PicSuffixEntity entity : model.pic_suffixs) {
            if ("wwan".equals(entity.networkStatus)) {
                mMobilePicSuffix = entity;
            } else if ("wifi".equals(entity.networkStatus)) {
                mWifiPicSuffix = entity;
            }
        }
    }
}
