/*
 * Sets up crash reporting from the static Config. initBugly does nothing until setConfig has
 * supplied one, so setConfig must run first. It builds a CrashReportHelper config and registers a
 * callback that adds the stored cookie and the channel to each crash report. It then sets the user
 * id through setUserId.
 */
package com.belvara.haitao.base;

import android.content.Context;
import android.os.Process;
import android.text.TextUtils;

import com.belvara.haitao.config.UserSession;
import com.belvara.haitao.prefs.PrefsWriter;
import com.belvara.haitao.sdk.SdkConfig;
import com.belvara.haitao.utils.AppGuard;
import com.belvara.libs.bugly.CrashReportHelper;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

public class BuglyHelper {

    public static Config config;

    public static void initBugly(final Context context) {
        if (config == null) {
            return;
        }

        String packageName = context.getPackageName();
        // The process name decides below whether this process uploads. Only the main process,
        // whose name equals the package name, or a process whose name cannot be read, gets true.
        // Example: a process named packageName + ":remote" gets false.
        String processName = getProcessName(Process.myPid());

        CrashReportHelper.CrashConfig.Builder builder = CrashReportHelper.CrashConfig.Builder.create();
        builder.appId(config.getName());
        builder.debugMode(config.isEnabled());
        builder.reportDelay(15000L);
        // The enabled flag drives both debug mode and the version label: "debug" when enabled,
        // empty otherwise.
        builder.version(config.isEnabled() ? "debug" : "");
        builder.channel(AppGuard.getChannel(context));
        builder.uploadProcess(TextUtils.isEmpty(processName) || processName.equals(packageName));

        CrashReportHelper.init(context, builder.build(), new CrashReportHelper.BuglyCrashCallback() {
            @Override
            public synchronized Map<String, String> onCrashHandleStart(int crashType, String errorType, String errorMessage, String errorStack) {
                // The base callback may return null, so a new insertion-ordered map is used then
                // and the two extra keys are always added.
                Map<String, String> map = super.onCrashHandleStart(crashType, errorType, errorMessage, errorStack);
                if (map == null) {
                    map = new LinkedHashMap<>();
                }
                map.put("cookie", PrefsWriter.getInstance().getString("public_params_cookie"));
                map.put("channel", AppGuard.getChannel(context));
                return map;
            }
        });
        // Passes an empty string when no user is logged in or the user id is empty.
        setUserId(UserSession.getUser() != null && !TextUtils.isEmpty(UserSession.getUser().user_id) ? UserSession.getUser().user_id : "");
    }

    private static String getProcessName(int pid) {
        BufferedReader reader = null;
        String processName;
        try {
            // readLine returns the NUL-separated arguments. trim also strips the trailing NULs,
            // because it removes every character up to U+0020. Any failure yields null, which
            // initBugly treats as the main process.
            reader = new BufferedReader(new FileReader("/proc/" + pid + "/cmdline"));
            String line = reader.readLine();
            if (!TextUtils.isEmpty(line)) {
                line = line.trim();
            }
            processName = line;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            processName = null;
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException exception) {
                    exception.printStackTrace();
                }
            }
        }
        return processName;
    }

    public static void setUserId(String userId) {
        // The id is dropped unless SdkConfig.isIxlavik() is true and the protocol_confirm preference
        // is set.
        if (SdkConfig.isIxlavik() && PrefsWriter.getInstance().getBoolean("protocol_confirm")) {
            CrashReportHelper.setUserId(userId);
        }
    }

    public static void setConfig(Config config) {
        BuglyHelper.config = config;
    }

}
