/*
 * Holds the signed-in user as a static UserEntity, read from the "property_user" preference when
 * the class initializes and saved back as JSON on each setUser. Both setUser and clear end by
 * calling CommonParams.getPublicParams(true), so that call sees the changed user.
 */
package com.belvara.haitao.config;

import com.belvara.haitao.appconfig.CommonParams;
import com.belvara.haitao.models.UserEntity;
import com.belvara.haitao.prefs.PrefsWriter;
import com.belvara.haitao.utils.CookieUtils;
import com.belvara.haitao.utils.GsonUtil;
import com.belvara.haitao.utils.LogUtils;

public class UserSession {
    private static UserEntity user;
    private static final Object lock = new Object();

    static {
        // Runs once, on first use of the class; getUser returns whatever was parsed here until
        // setUser or clear changes it.
        String info = PrefsWriter.getInstance().getString("property_user");
        LogUtils.warn("UserInfo loaded");
        user = GsonUtil.fromJson(info, UserEntity.class);
    }

    public static UserEntity getUser() {
        return user;
    }

    public static void clear() {
        // The stored user and order keys are removed only when a user is loaded; getPublicParams
        // is called either way.
        if (user != null) {
            PrefsWriter.getInstance().remove2("property_user");
            PrefsWriter.getInstance().remove2("order_not_received");
            PrefsWriter.getInstance().remove2("order_signed");
            user = null;
        }
        CommonParams.getPublicParams(true);
    }

    public static void setUser(UserEntity newUser) {
        synchronized (lock) {
            // The whole update runs under the lock, so two concurrent setUser calls cannot
            // interleave their cookie and save steps.
            user = newUser;
            // The cookie is set before serializing so it is saved too. newUser must not be null.
            user.local_user_id_cookie = CookieUtils.encode(user.user_id);
            String json = GsonUtil.toJson(user);
            PrefsWriter.getInstance().saveString("property_user", json);
            LogUtils.warn("submit: user saved");
            CommonParams.getPublicParams(true);
        }
    }
}
