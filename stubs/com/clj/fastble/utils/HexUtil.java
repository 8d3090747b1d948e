// Stand-in for FastBle (not served by any registry): bytes <-> lower-case hex text.
package com.clj.fastble.utils;

public class HexUtil {
    public static String formatHexString(byte[] data) {
        // An empty array is not turned into null here, unlike FastBle's.
        if (data == null)
            return null;
        StringBuilder sb = new StringBuilder();
        for (byte b : data)
            sb.append(String.format("%02x", b & 0xff));
        return sb.toString();
    }

    public static byte[] hexStringToBytes(String hex) {
        if (hex == null || hex.isEmpty())
            return null;
        byte[] data = new byte[hex.length() / 2];
        for (int i = 0; i < data.length; i++)
            data[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        return data;
    }
}
