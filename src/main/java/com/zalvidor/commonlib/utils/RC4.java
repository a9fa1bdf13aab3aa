/*
 * Implements the RC4 stream cipher: initKey builds a 256-byte permutation from the key's bytes,
 * and RC4Base draws a keystream from it and XORs it into the input, so a second call with the same
 * key restores the data.
 */
package com.zalvidor.commonlib.utils;

public class RC4 {
    private static byte[] initKey(String aKey) {
        byte[] b_key = aKey.getBytes();
        byte state[] = new byte[256];

        for (int i = 0; i < 256; i++) {
            state[i] = (byte) i;
        }

        int i = 0;
        int j = 0;

        // A key with no bytes yields null, so callers must pass a non-empty key.
        if (b_key == null || b_key.length == 0) {
            return null;
        }

        for (i = 0; i < 256; i++) {
            j = ((b_key[i % b_key.length] & 0xff) + (state[i] & 0xff) + j) & 0xff;
            byte temp = state[i];
            state[i] = state[j];
            state[j] = temp;
        }

        return state;
    }

    /**
     * Returns a new array the same length as input; the state is rebuilt on each call, so every
     * call starts the keystream from its beginning.
     */
    public static byte[] RC4Base(byte[] input ,String mKey)
    {
        int x = 0;
        int y = 0;
        int key = 0;
        int xorIndex;
        byte[] result;

        byte[] state = initKey(mKey);

        result = new byte[input.length];

        for (int i = 0; i < input.length; i++)
        {
            x = (x + 1) & 0xff;
            y = ((state[x] & 0xff) + y) & 0xff;
            byte temp = state[x];
            state[x] = state[y];
            state[y] = temp;
            xorIndex = ((state[x] & 0xff) + (state[y] & 0xff)) & 0xff;
            key = state[xorIndex];
            result[i] = (byte)(input[i] ^ key);
        }

        return result;
    }
}
