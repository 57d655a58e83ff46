/*
 * RC4 stream cipher: key scheduling mixes a 256-entry state, then a keystream is XORed with each
 * data byte. Applying it twice with the same key restores the input.
 */
package com.belvara.haitao.utils;

/**
 * Rc4算法
 * <p>
 * 特点：（1）流加密，加密前后长度一致；（2）加解密采用同一个算法。
 */
public class Rc4Cipher {


    /**
     * 加密/解密方法
     *
     * @param data 待加密/解密的源数据
     * @param pwd  密钥
     * @return byte[] 加密/解密后的密文
     */
    public static byte[] rc4Crypt(byte[] data, String pwd) {
        int[] s1 = new int[256];
        int[] s2 = new int[256];
        int dl = data.length;
        // Key chars are used as int values. An empty key makes i % s.length throw
        // ArithmeticException.
        char[] s = pwd.toCharArray();
        int i, j, m;
        int temp;
        byte[] rcret = new byte[dl];

        for (i = 0; i < 256; i++) {
            s1[i] = i;
            // The key repeats cyclically: a two-char key fills s2 with its chars alternately.
            s2[i] = (int) s[i % (s.length)];
        }
        for (j = i = 0; i < 256; i++) {
            j = (j + s1[i] + s2[i]) % 256;
            temp = s1[i];
            s1[i] = s1[j];
            s1[j] = temp;
        }
        int[] k1 = new int[dl];
        // Each step swaps two state entries and takes the next keystream byte from their sum, so
        // output length equals input length.
        for (i = j = m = 0; m < dl; m++) {
            i = (i + 1) % 256;
            // j 按 s1[j] 累加
            j = (j + s1[j]) % 256;
            temp = s1[i];
            s1[i] = s1[j];
            s1[j] = temp;
            k1[m] = s1[(s1[i] + s1[j]) % 256];
            rcret[m] = (byte) (data[m] ^ k1[m]);
        }

        return rcret;
    }


    /**
     * rc4加密
     * 当加密数据或密钥为空时返回空,否则使用方法rc4Crypt进行处理
     */
    public static byte[] rc4CryptNullSafe(byte[] dataBytes, String key) {
        byte[] encryptyBytes = null;
        // If either argument is null, the result is null instead of an exception.
        if (dataBytes != null && key != null) {
            // 使用rc4Crypt进行加密
            encryptyBytes = rc4Crypt(dataBytes, key);
        }
        return encryptyBytes;
    }


}
