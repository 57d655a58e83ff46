/*
 * RC4 stream cipher plus hex and string wrappers. RC4Base builds a 256-entry permutation from the
 * key characters and XORs each input byte with the next keystream byte, so the same call both
 * encrypts and decrypts. encry_RC4_string encodes text with the platform charset, encrypts it, and
 * writes each output byte as two lowercase hex digits; decry_RC4(String, String) parses such hex
 * back into bytes, runs RC4Base and decodes with the platform charset. Public entry points return
 * null for a null input or key, and each call rebuilds its state from scratch.
 */
package com.belvara.common.utils;

/**
 * RC4工具类
 */
public class RC4Util {

    /**
     * 将十六进制字符串转成字节数组
     */
    private static byte[] HexString2Bytes(String data) {
        // An odd-length input drops its last digit, e.g. "abc" yields one byte; a non-hex
        // character makes Byte.decode throw NumberFormatException.
        byte[] result = new byte[(data.length() / 2)];
        byte[] bytes = data.getBytes();
        for (int i = 0; i < result.length; i++) {
            // Digits 2i and 2i+1 form byte i, e.g. "4f" gives 0x4f.
            result[i] = uniteBytes(bytes[i * 2], bytes[(i * 2) + 1]);
        }
        return result;
    }

    /**
     * RC4 加密
     *
     * @param src    原文的字节数组
     * @param pwdKey 密匙
     * @return 加密后的字节数组
     */
    public static byte[] RC4Base(byte[] src, String pwdKey) {
        int x = 0;
        int y = 0;
        // key holds the key characters repeated out to 256 entries; box is the cipher state.
        int[] key = new int[256];
        int[] box = new int[256];
        int bt = 0;
        int valueKey = 0;
        byte valueSrc = 0;
        byte[] dest = new byte[src.length];

        // An empty key makes i % pwd.length divide by zero and throw ArithmeticException.
        char[] pwd = pwdKey.toCharArray();

        for (int i = 0; i < 256; i++) {
            box[i] = i;// i 为 box 的 key 值，
            // Stores the full char code, not a byte, so characters above 255 add their whole
            // value; the % 256 below keeps bt in range.
            key[i] = (pwd[i % pwd.length]); // key = 任意一个字符
        }

        for (int j = 0; j < 256; j++) {//置换box中的每个元素值
            // Only swaps are made, so box stays a permutation of 0..255.
            bt = (bt + box[j] + key[j]) % 256;//现在置换后的值
            valueKey = box[j];
            box[j] = box[bt];
            box[bt] = valueKey;
        }

        y = 0;
        for (int i = 0; i < src.length; i++) {
            // Each byte advances x, moves y by box[y], swaps the two entries, and takes the
            // keystream byte from their sum mod 256.
            x = (x + 1) % 256;
            y = (y + box[y]) % 256;
            valueKey = box[x];
            box[x] = box[y];
            box[y] = valueKey;
            valueKey = box[(box[x] + box[y]) % 256];
            valueSrc = src[i];
            // XOR with the same keystream undoes itself, which is why one routine serves both
            // directions.
            dest[i] = (byte) (valueSrc ^ valueKey);
        }
        return dest;
    }

    /**
     * 将字节数组转成字符串
     */
    private static String asString(byte[] out) {
        // Casting a negative byte sign-extends, e.g. -1 becomes char 0xFFFF; toHexString masks
        // with 0xFF, so the hex still shows the byte value "ff".
        StringBuffer sb = new StringBuffer(out.length);
        for (int i = 0; i < out.length; ++i)
            sb.append((char) out[i]);
        return sb.toString();
    }

    /**
     * RC4 解密
     *
     * @param encryptedBytes    密文的字节数组
     * @param decryptkey 密匙
     * @return 解密后的字节数组
     */
    public static byte[] decry_RC4(byte[] encryptedBytes, String decryptkey) {
        if (encryptedBytes == null || decryptkey == null)
            return null;
        // Decrypting is just RC4Base again with the same key.
        return RC4Base(encryptedBytes, decryptkey);
    }

    /**
     * RC4 解密
     *
     * @param source    密文的 hexString
     * @param decryptkey 密匙
     * @return 解密后的 string
     */
    public static String decry_RC4(String source,
                                   String decryptkey) {

        if (source == null || decryptkey == null)
            return null;
        byte[] des = RC4Base(HexString2Bytes(source), decryptkey);
        // Decodes with the platform charset, so the plaintext must have been encoded with the same
        // charset.
        return new String(des);

    }

    /**
     * RC4 加密
     *
     * @param in       原文字符串
     * @param encrykey 密匙
     * @return 加密后的字节数组
     */
    public static byte[] encry_RC4_byte(String in, String encrykey) {
        if (in == null || encrykey == null)
            return null;
        // getBytes uses the platform charset.
        return RC4Base(in.getBytes(), encrykey);
    }

    /**
     * 将字符串的每个字符转成两位十六进制
     */
    private static String toHexString(String aInput) {

        String result = "";
        for (int i = 0; i < aInput.length(); i++) {
            String tmp = Integer.toHexString(aInput.charAt(i) & 0xFF);
            // Pads single digits, e.g. 0x0a gives "a", written as "0a", so every byte takes two
            // characters.
            if (tmp.length() == 1) {
                result += "0" + tmp;
            } else {
                result += tmp;
            }
        }
        return result;

    }

    /**
     * RC4 加密
     *
     * @param in       原文字符串
     * @param encrykey 密匙
     * @return 加密后的字符串
     */
    public static String encry_RC4_string(String in, String encrykey) {
        if (in == null || encrykey == null)
            return null;
        byte[] out = encry_RC4_byte(in, encrykey);
        // Output of this method fed to decry_RC4(String, String) with the same key gives back the
        // input.
        return toHexString(asString(out));
    }

    /**
     * 将两个十六进制字符合成一个字节
     */
    private static byte uniteBytes(byte src0, byte src1) {

        // Byte.decode parses one hex digit, e.g. 'f' gives 15.
        char _b0 = (char) Byte.decode("0x" + new String(new byte[]{src0}))
                .byteValue();
        _b0 = (char) (_b0 << 4);
        char _b1 = (char) Byte.decode("0x" + new String(new byte[]{src1}))
                .byteValue();
        // _b0's low four bits are zero and _b1 is below 16, so the XOR joins two nibbles into one
        // byte.
        return (byte) (_b0 ^ _b1);
    }

}
