/*
 * Collects the app's identity values (a version name, distribution channel, signing certificate
 * digest and version code) and runs a startup guard that ends the process when the app is
 * debuggable, a debugger is connected or the process is being traced. startSafeGuard checks the
 * debuggable flag once, starts a background thread that repeats the debugger and tracer checks
 * every 300 ms, and then checks for a tracer once on the calling thread. The channel, signature
 * and version code are cached in static fields that are written without synchronization, so first
 * calls from different threads can each compute the value.
 */
package com.belvara.haitao.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Debug;
import android.os.Process;
import android.text.TextUtils;

import androidx.core.content.pm.PackageInfoCompat;

import app.io.file.channel.ChannelReader;

import com.belvara.haitao.sdk.SdkConfig;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.security.MessageDigest;
import java.util.Locale;

public class AppGuard {
    /**
     * Call early at startup: System.exit ends the whole process, so any check that fires stops the
     * app outright rather than throwing to the caller.
     */
    public static void startSafeGuard(Context context) {//程序启动防护
        if (isDebuggable(context)) {
            System.exit(0);
        }
        // 通常需要另起一条线程定时去检测
        new Thread(() -> {
            // The loop has no exit condition, so the thread runs for the life of the process; an
            // exception from one pass is printed and polling continues.
            while (true) {
                try {
                    // The sleep comes before each check, so the thread's first check happens about
                    // 300 ms after start.
                    Thread.sleep(300);
                    if (Debug.isDebuggerConnected()) {
                        System.exit(0);
                    }
                    if (isTracerAttached()) {
                        System.exit(0);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, "SafeGuardThread").start();
        // Runs on the caller's thread right after the poller starts, so a tracer already present
        // at launch is caught without waiting for the first poll.
        if (isTracerAttached()) {
            System.exit(0);
        }
    }

    /**
     * Returns a fixed version string rather than the installed package's version; the fallback
     * value is used only if the constant fails to parse as a number.
     */
    public static String getVersionName() {
        String versionName = "5.6";
        try {
            Double.parseDouble(versionName);
            TextUtils.isEmpty(versionName);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            versionName = "0.99";
        }
        return versionName;
    }

    /**
     * Set only after a non-empty channel has been read; while it is unset, every call reads the
     * package again.
     */
    private static String cachedChannel;

    /**
     * Result depends on SdkConfig.getPlatform(): for "external" it is always "belvara" whatever
     * the package carries, otherwise the channel read from the package. An empty read or an
     * exception returns "belvara" without caching it, so the next call tries again.
     */
    public static String getChannel(Context context) {
        if (!TextUtils.isEmpty(cachedChannel)) {
            return cachedChannel;
        }
        try {
            String channel = ChannelReader.readChannel(context);
            if (!TextUtils.isEmpty(channel)) {
                if ("".equals(SdkConfig.getPlatform())) {
                    cachedChannel = "" + channel;
                } else if ("external".equals(SdkConfig.getPlatform())) {
                    cachedChannel = "belvara";
                } else {
                    cachedChannel = channel;
                }
                return cachedChannel;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "belvara";
    }

    /**
     * Empty means not yet computed; a failed lookup leaves it empty, so later calls retry the
     * package query.
     */
    private static String cachedSignature = "";
    @SuppressLint("PackageManagerGetSignatures")
    public static String getSignatureMd5(Context context) {
        if (!TextUtils.isEmpty(cachedSignature)) {
            return cachedSignature;
        }
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            Signature[] signature = packageInfo.signatures;
            // Only the first signer's certificate is hashed; any further signatures in the array
            // are ignored.
            if (signature != null && signature.length > 0) {
                Signature s = signature[0];
                if (s != null) {
                    cachedSignature = toMd5Hex(s.toByteArray());
                    return cachedSignature;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Zero means not yet read; the -1 returned on failure is not cached, so the lookup is retried
     * next time.
     */
    private static long cachedVersionCode;
    public static long getVersionCode(Context context) {
        if (cachedVersionCode > 0) {
            return cachedVersionCode;
        }
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            cachedVersionCode = PackageInfoCompat.getLongVersionCode(packageInfo);
            return cachedVersionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * Tests FLAG_DEBUGGABLE in the ApplicationInfo flags; any exception is swallowed and reported
     * as not debuggable.
     */
    public static boolean isDebuggable(Context context) {
        boolean debuggable = false;

        try {
            ApplicationInfo appInfo = context.getApplicationInfo();
            debuggable = (0 != (appInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE));
        } catch (Exception ex) {

        }
        return debuggable;
    }

    /**
     * Reads /proc/<own pid>/status and looks for the TracerPid line: "TracerPid:\t1234" splits at
     * ':' into two parts, the trimmed "1234" is nonzero and the result is true, while
     * "TracerPid:\t0" yields false. An unreadable file or unparsable value yields false.
     */
    static boolean isTracerAttached() {
        final String path = String.format(Locale.US, "/proc/%d/status", Process.myPid());
        final File file = new File(path);
        try {
            final BufferedReader bufferedReader = new BufferedReader(new FileReader(file));
            while (true) {
                final String line = bufferedReader.readLine();
                if (line == null) {
                    break;
                }
                if (line.contains("TracerPid")) {
                    final String[] pidLine = line.split(":");
                    // Lines that do not split into exactly two parts are skipped rather than
                    // parsed.
                    if (pidLine.length == 2) {
                        if (Integer.parseInt(pidLine[1].trim()) != 0) return true;
                    }
                }
            }
            bufferedReader.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
    /**
     * Hashes the given bytes and writes each digest byte as two lowercase hex digits, so the
     * length of the result is twice the digest size; any exception gives an empty string.
     */
    private static String toMd5Hex(byte[] hash) {
        try {
            MessageDigest digest = MessageDigest.getInstance("");
            digest.update(hash);
            byte messageDigest[] = digest.digest();
            StringBuilder hexString = new StringBuilder();
            for (byte h : messageDigest) {
                int hashValue = h;
                // Java bytes are signed, so adding 256 maps -128..-1 onto 128..255; for example -5
                // becomes 251, which prints as "fb".
                if (hashValue < 0) {
                    hashValue += 256;
                }
                // Values 0–15 produce one hex digit, so a zero is added to keep two characters per
                // byte: 10 becomes "0a".
                if (hashValue < 16) {
                    hexString.append("0");
                }
                hexString.append(Integer.toHexString(hashValue));
            }
            return hexString.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
