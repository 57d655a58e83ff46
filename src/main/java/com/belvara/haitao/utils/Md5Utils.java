/*
 * Computes MD5 hashes as hex text for strings, byte arrays and files. md5 and md5Hex hash a
 * string's default-charset bytes through md5Bytes and spell out each byte as two lowercase hex
 * digits by hand. getMessageDigest and getFileMd5 use toHex instead. On failure these return "",
 * null or the input, depending on the method.
 */
package com.belvara.haitao.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Utils {
    public static String md5(String data) {
        return md5Hex(data, false);
    }

    /**
     * Null or empty input comes back unchanged (null gives null, "" gives ""). rawOutput turns the
     * digest bytes into a String in the default charset instead of hex.
     */
    public static String md5Hex(String data, boolean rawOutput) {
        if ((data != null) && (!"".equals(data))) {
            String ret = "";
            byte[] bt;
            try {
                bt = md5Bytes(data);
            } catch (Exception e) {
                e.printStackTrace();
                return "";
            }

            if (rawOutput) {
                ret = new String(bt);
            } else {
                for (int i = 0; i < bt.length; i++) {
                    // Each nibble of 10 to 15 maps to 97+(n-10), giving 'a' to 'f', and each
                    // nibble of 0 to 9 maps to 48+n. For example, byte 0x3c gives '3' then 'c'.
                    ret = ret + (char) ((bt[i] >>> 4 & 0xF) >= 10 ? (bt[i] >>> 4 & 0xF) + 97 - 10 : (bt[i] >>> 4 & 0xF) + 48);
                    ret = ret + (char) ((bt[i] & 0xF) >= 10 ? (bt[i] & 0xF) + 97 - 10 : (bt[i] & 0xF) + 48);
                }
            }
            return ret;
        }
        return data;
    }

    public static byte[] md5Bytes(String data) throws Exception {
        if ((data == null) || ("".equals(data))) {
            return new byte[0];
        }
        MessageDigest md;
        try {
            md = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException("System doesn't support MD5 algorithm.");
        }

        synchronized (md) {
            // getBytes uses the platform default charset, so the hash of non-ASCII text depends on
            // it.
            md.update(data.getBytes());
            return md.digest();
        }
    }

    /**
     * Lowercase hex md5 of a byte array, such as a signing certificate.
     */
    public static String getMessageDigest(byte[] buffer) {
        try {
            return toHex(MessageDigest.getInstance("MD5").digest(buffer));
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }

    /**
     * Lowercase hex md5 of a file's content, or null when the file cannot be read.
     */
    public static String getFileMd5(File file) {
        // The file is read in 8 KB chunks, so it never sits whole in memory; any exception,
        // including a missing file, yields null.
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                md.update(buf, 0, n);
            }
            return toHex(md.digest());
        } catch (Exception e) {
            return null;
        }
    }

    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // Masking with 0xFF keeps negative bytes as two digits: -1 prints as "ff".
            sb.append(String.format("%02x", b & 0xFF));
        }
        return sb.toString();
    }
}
