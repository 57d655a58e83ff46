/*
 * Base for each parsed server reply here. It holds the shared common header and turns it into an
 * RxJava stream. filterWebServiceErrors emits this response when the status is accepted, or
 * otherwise an error carrying the status and memo. Along the way it stores a first cookie and
 * records update info shared through UpdateHolder.
 */
package com.belvara.haitao.network.response;

import android.text.TextUtils;

import io.reactivex.Observable;

import app.parse.NumberUtils;

import com.belvara.common.retrofit.WebServiceException;
import com.belvara.haitao.appconfig.CommonParams;
import com.belvara.haitao.appconfig.UpdateHolder;
import com.belvara.haitao.data.models.Common;
import com.belvara.haitao.prefs.PrefsWriter;
import com.belvara.haitao.sdk.SdkConfig;

public class BaseResponse {

    public Common common;

    /**
     * Returns a raw Observable so callers can chain it. A missing header fails at once with a
     * WebServiceException whose message starts with "0-".
     */
    public Observable filterWebServiceErrors() {
        if (common == null) {
            return Observable.error(new WebServiceException("0-\u554a\u5594,\u670d\u52a1\u5668\u51fa\u4e86\u70b9\u5c0f\u95ee\u9898"));
        }

        // The cookie is saved only when none is stored yet. Public params are then requested again
        // with true.
        if (!TextUtils.isEmpty(common.cookie) && TextUtils.isEmpty(
                PrefsWriter.getInstance().getString("public_params_cookie"))) {
            PrefsWriter.getInstance().saveString("public_params_cookie", common.cookie);
            CommonParams.getPublicParams(true);
        }

        // Status 100 clears pending update info, and 202 and 203 pass with update info recorded.
        // Any other status becomes an error such as "500-" followed by the memo.
        int status = NumberUtils.parseInt(common.status);
        switch (status) {
            case 100:
                UpdateHolder.updateModel = null;
                break;
            case 103:
                // Status 103 ends the whole process.
                System.exit(0);
                return Observable.error(new WebServiceException(status + "-" + common.memo));
            case 202:
            case 203:
                // Only the first 202/203 reply sets update info, and only in app mode.
                // common.update must be non-null then, or setting code throws.
                if (UpdateHolder.updateModel == null) {
                    if (SdkConfig.isAppMode()) {
                        UpdateHolder.updateModel = common.update;
                        UpdateHolder.updateModel.code = status;
                    }
                }
                break;
            default:
                return Observable.error(new WebServiceException(status + "-" + common.memo));
        }
        return Observable.just(this);
    }
}
