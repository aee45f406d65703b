/*
 * Repeating-key XOR: byte i is XORed with key[i % key.length], so applying the same key twice
 * restores the input.
 */
package com.getui.gtc.util;

/**
 * 本地数据库行的对称变换：同一调用既编码也解码
 */
public class Codec {

    public static byte[] transform(byte[] data, byte[] key) {
        // Null input gives an empty array, never null. The key must be non-empty, or the modulo
        // throws ArithmeticException.
        if (data == null) {
            return new byte[0];
        }
        byte[] result = new byte[data.length];
        for (int i = 0; i < data.length; i++) {
            result[i] = (byte) (data[i] ^ key[i % key.length]);
        }
        return result;
    }
}
