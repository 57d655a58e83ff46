/*
 * Keeps image URL suffixes for cellular and Wi-Fi. The first getInstance loads a stored model from
 * prefs, or built-in defaults, and applies it at once. Unless a server copy was saved earlier, it
 * then requests suffixes for the screen resolution. A non-empty reply is saved and replaces the
 * current entries. Getter results can therefore change when the asynchronous reply arrives.
 */
package com.belvara.haitao.appconfig;

import android.content.Context;
import android.text.TextUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import com.belvara.haitao.api.ApiClient;
import com.belvara.haitao.data.models.PicSuffixEntity;
import com.belvara.haitao.data.models.PicSuffixModel;
import com.belvara.haitao.prefs.PrefsWriter;
import com.belvara.haitao.utils.CollectionUtils;
import com.belvara.haitao.utils.UIUtil;
import com.belvara.haitao.utils.GsonUtil;
import com.belvara.haitao.utils.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 图片后缀管理类，做接口缓存功能
 */
public class PicSuffixManager {

    private static volatile PicSuffixManager instance;
    // 保存wwan对应的图片后缀
    private PicSuffixEntity wwanEntity;
    // 保存wifi对应的图片后缀
    private PicSuffixEntity wifiEntity;

    /**
     * The context is used only for screen size during this first fetch; contexts passed to later
     * getInstance calls are ignored.
     */
    private PicSuffixManager(Context context) {
        fetchSuffixes(context);
    }

    public static PicSuffixManager getInstance(Context context) {
        if (instance == null) {
            synchronized (PicSuffixManager.class) {
                if (instance == null) {
                    instance = new PicSuffixManager(context);
                }
            }
        }
        return instance;
    }

    private void loadSuffixes() {
        // The JSON written by a successful fetch; empty until one has succeeded.
        String defaultSuffix = PrefsWriter.getInstance().getString("pic_suffixs");
        PicSuffixModel picSuffixModel = new PicSuffixModel();
        if (!TextUtils.isEmpty(defaultSuffix)) {
            LogUtils.verbose(defaultSuffix);
            picSuffixModel = GsonUtil.fromJson(defaultSuffix, PicSuffixModel.class);
        } else {
            // Three defaults are built, but applySuffixes keeps only "wwan" and "wifi", so the
            // "wwan2g" entry is not exposed by the getters.
            picSuffixModel.pic_suffixs = new ArrayList<>();
            PicSuffixEntity entity = new PicSuffixEntity();
            entity.networkStatus = "wwan2g";
            entity.small = "@1c_1e_250w.jpg";
            entity.middle = "@1c_1e_320w.jpg";
            entity.large = "@1c_1e_480w.jpg";
            picSuffixModel.pic_suffixs.add(entity);

            entity = new PicSuffixEntity();
            entity.networkStatus = "wwan";
            entity.small = "@1c_1e_250w.jpg";
            entity.middle = "@1c_1e_320w.jpg";
            entity.large = "@1c_1e_640w_ll.jpg";
            picSuffixModel.pic_suffixs.add(entity);

            entity = new PicSuffixEntity();
            entity.networkStatus = "wifi";
            entity.small = "@1c_1e_250w.jpg";
            entity.middle = "@1c_1e_480w.jpg";
            entity.large = "@1c_1e_640w_ll.jpg";
            picSuffixModel.pic_suffixs.add(entity);
        }
        applySuffixes(picSuffixModel);
    }

    private void fetchSuffixes(Context context) {
        loadSuffixes();
        // The flag is set only after a non-empty reply, so the request repeats on each first use
        // until one succeeds, and never again afterwards.
        if (PrefsWriter.getInstance().getBoolean("save_pic_suffixs")) {
            return;
        }
        Map<String, String> paramsMap = new HashMap<>();
        // Screen size as "width*height", for example "1080*1920".
        paramsMap.put("resolution", UIUtil.getScreenWidth(context) + "*" + UIUtil.getScreenHeight(context));
        ApiClient.getInstance().getPicSuffix(paramsMap).subscribe(new Observer<PicSuffixModel>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(PicSuffixModel model) {
                try {
                    // A null or empty reply changes nothing, leaving the stored or default entries
                    // in use.
                    if (model != null && CollectionUtils.isNotEmpty(model.pic_suffixs)) {
                        PrefsWriter.getInstance().saveBoolean("save_pic_suffixs", true);
                        PrefsWriter.getInstance().saveString("pic_suffixs", GsonUtil.toJson(model));
                        applySuffixes(model);
                    }
                } catch (Exception e) {
                    // Failures go to onError, which does nothing, so the current entries stay.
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

    /**
     * Fields are only overwritten, never cleared. A model without a "wifi" entry keeps the
     * previous wifiEntity, and if a status repeats, its last entry wins.
     */
    private void applySuffixes(PicSuffixModel picSuffixModel) {
        if (picSuffixModel == null || CollectionUtils.isEmpty(picSuffixModel.pic_suffixs)) {
            return;
        }
        for (PicSuffixEntity entity : picSuffixModel.pic_suffixs) {
            if ("wwan".equals(entity.networkStatus)) {
                wwanEntity = entity;
            } else if ("wifi".equals(entity.networkStatus)) {
                wifiEntity = entity;
            }
        }
    }

    /**
     * Null when no applied model has contained a "wwan" entry.
     */
    public PicSuffixEntity getWwanEntity() {
        return wwanEntity;
    }

    public PicSuffixEntity getWifiEntity() {
        return wifiEntity;
    }
}
