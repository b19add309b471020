/*
 * Byte-level helpers for writing archives and codec setup data. They cover UTF-8 name encoding
 * with a low-byte fallback, packing a millisecond time into a DOS date-time with leftover
 * milliseconds above bit 32, and building a three-entry codec data list with native-order 8-byte
 * values.
 */
package parsing;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.CharBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ZipUtils {

    /**
     * If UTF-8 encoding throws, each char is cut to its low 8 bits, so characters above 0xFF lose
     * information.
     */
    public static byte[] encodeToBytes(char[] name) {
        byte[] str;
        try {
            ByteBuffer buff = StandardCharsets.UTF_8.encode(CharBuffer.wrap(name));
            str = new byte[buff.limit()];
            buff.get(str);
        } catch (Exception e) {
            str = new byte[name.length];
            for (int i = 0; i < name.length; i++) {
                str[i] = (byte) name[i];
            }
        }
        return str;
    }


    // 2162688L is the DOS timestamp of 1980-01-01 00:00
    public static long toDosTime(long time) {
        if (time < 0) {
            return 2162688L;
        }
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(time);
        int year = cal.get(Calendar.YEAR);
        if (year < 1980) {
            return 2162688L;
        }
        long ret = (((year - 1980) << 25)
                | ((cal.get(Calendar.MONTH) + 1) << 21)
                | (cal.get(Calendar.DATE) << 16)
                | (cal.get(Calendar.HOUR_OF_DAY) << 11)
                | (cal.get(Calendar.MINUTE) << 5)
                | (cal.get(Calendar.SECOND) >> 1));
        // Any other result also gets time % 2000, the milliseconds lost to two-second resolution,
        // stored from bit 32 upward.
        return ret != 2162688L ? ret + (time % 2000L << 32) : 2162688L;
    }

    public static boolean hasText(String s) {
        return s != null && s.trim().length() > 0;
    }

    /**
     * The header must have at least 12 bytes. For example, byte 10 = 0x38 and byte 11 = 0x01 give
     * 312 samples, which is 6500000 ns. The third entry is always 80000000.
     */
    public static List<byte[]> buildCodecData(byte[] header) {
        byte high = header[11];
        byte low = header[10];
        List<byte[]> list = new ArrayList<>(3);
        list.add(header);
        // little-endian 16-bit sample count at 48 kHz, in nanoseconds
        list.add(toNativeBytes(((high & 0xff) << 8 | low & 0xff) * 1000000000L / 48000L));
        list.add(toNativeBytes(80000000L));
        return list;
    }

    public static byte[] toNativeBytes(long value) {
        // Uses native byte order, so the byte layout follows the running platform's endianness.
        return ByteBuffer.allocate(8).order(ByteOrder.nativeOrder()).putLong(value).array();
    }
}
