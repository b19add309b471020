/*
 * Static helpers for several unrelated tasks, sharing no state. They cover Calendar date
 * arithmetic, reading big-endian unsigned and fixed-point numbers from a ByteBuffer, and byte flag
 * bits. They also peek proto tag data, build request user data, read offline signals and
 * statistics from SQLite, and parse a seek table from a byte reader.
 */
package parsing;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.solar.SolarEvent;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;

import ads.ByteReader;
import ads.FrameFilter;
import ads.FrameFilters;
import ads.InputSource;
import ads.OfflineSignal;
import ads.ProtoParseException;
import ads.RequestParams;
import ads.SeekTable;
import ads.TagData;
import ads.TagDecoder;
import ads.TagPeeker;

import logging.Logger;

public class ParseUtils {
    /**
     * Calendar field 6 is DAY_OF_YEAR, and add carries across year ends, for example Dec 31 plus 1
     * gives Jan 1 of the next year. A negative i moves backwards, and the time of day is kept.
     */
    public static final Date addDays(Date date, int i) {
        Calendar instance = Calendar.getInstance(Locale.ENGLISH);

        instance.setTime(date);
        instance.add(6, i);
        Date time = instance.getTime();

        return time;
    }

    /**
     * Calendar field 1 is YEAR.
     */
    public static final int getYear(Date date) {
        Calendar instance = Calendar.getInstance(Locale.ENGLISH);

        instance.setTime(date);

        return instance.get(1);


    }

    /**
     * Sets DAY_OF_YEAR to 1 and MONTH (field 2) to January. Hours, minutes and seconds come from
     * the input date unchanged.
     */
    public static final Date startOfYear(Date date) {
        Calendar instance = Calendar.getInstance(Locale.ENGLISH);
        instance.setTime(date);
        instance.set(6, 1);
        instance.set(2, 0);
        Date time = instance.getTime();

        return time;
    }

    /**
     * Returns true only for a DerivedElevationEvent with a positive value or a DerivedAngleEvent
     * with a negative value. A value of exactly 0, and every other event type, gives false.
     */
    public static final boolean isTrending(SolarEvent solarEvent) {
        if (solarEvent instanceof SolarEvent.DerivedEvent.DerivedElevationEvent) {
            if (solarEvent.coordinates.value > 0.0) {
                return true;
            }
            return false;
        } else if (!(solarEvent instanceof SolarEvent.DerivedEvent.DerivedAngleEvent) || !(solarEvent.coordinates.value < (double) 0)) {
            return false;
        } else {
            return true;
        }

    }

    /**
     * Steps from the start of this year to the start of the next, then back one day, giving Dec 31
     * at the input's time of day.
     */
    public static final Date endOfYear(Date date) {
        Calendar instance = Calendar.getInstance(Locale.ENGLISH);

        instance.setTime(ParseUtils.startOfYear(date));
        instance.add(1, 1);
        Date time = instance.getTime();

        return ParseUtils.addDays(time, -1);
    }

    /**
     * Maps by ordinal rather than by constant: 0→1, 1→3, 2→2, and any later ordinal→0. Reordering
     * the enum's constants changes the codes.
     */
    public static int enumToCode(targeting.Option option) {

        switch (option.ordinal()) {
            case 0:
                return 1;
            case 1:
                return 3;
            case 2:
                return 2;
            default:
                return 0;
        }
    }

    /**
     * Reads two bytes high-first and adds 256 to each negative signed byte to get 0–255. For
     * example, bytes 0x01, 0xFF give 1*256+255 = 511. The buffer position moves by 2.
     */
    public static int readUInt16(ByteBuffer dataBuffer) {
        int size = dataBuffer.get();
        if (size < 0) size += 256;
        int low = dataBuffer.get();
        if (low < 0) low += 256;
        return (size << 8) + low;
    }

    /**
     * getInt follows the buffer's byte order. A negative result is lifted by 2^32, so -1 becomes
     * 4294967295.
     */
    public static long readUInt32(ByteBuffer dataBuffer) {
        long size = dataBuffer.getInt();
        if (size < 0) size += 4294967296L;
        return size;
    }

    /**
     * The high word is shifted up 32 bits, and any high word of 2^31 or more overflows to negative
     * and throws. For example, high 1 and low 2 give 4294967298.
     */
    public static long readUInt64(ByteBuffer dataBuffer) {
        long size = readUInt32(dataBuffer) << 32;

        if (size < 0) {
            throw new RuntimeException("I don't know how to deal with UInt64! long is not sufficient and I don't want to use BigInt");
        }

        return size + readUInt32(dataBuffer);
    }

    // 16.16 fixed-point value
    public static double readFixedFloat(ByteBuffer dataBuffer) {
        byte[] fixed = new byte[4];
        dataBuffer.get(fixed);

        double floatVal = (fixed[0] << 24 & 0xFF000000) | (fixed[1] << 16 & 0xFF0000) |
                (fixed[2] << 8 & 0xFF00) | (fixed[3] & 0xFF);
        return floatVal / 65536.0D;
    }

    // 2.30 fixed-point value
    public static double readFixedFraction(ByteBuffer dataBuffer) {
        byte[] fixed = new byte[4];

        dataBuffer.get(fixed);

        double floatVal = (fixed[0] << 24 & 0xFF000000) | (fixed[1] << 16 & 0xFF0000) |
                (fixed[2] << 8 & 0xFF00) | (fixed[3] & 0xFF);


        return (floatVal / 1.073741824E9);
    }


    public static boolean isBitSet(byte flags, int bitIdx) {
        return (flags & (1L << bitIdx)) != 0;
    }

    /**
     * Returns a new byte with the bit set; the caller must store it. clearBit below works the same
     * way.
     */
    public static byte setBit(byte flags, int bitIdx) {
        return (byte) (flags | 1 << bitIdx);
    }

    public static byte clearBit(byte flags, int bitIdx) {
        return (byte) (flags & ~(1 << bitIdx));
    }

    /**
     * With the integrity check on, peek gets FrameFilters.DEFAULT; otherwise it gets a null
     * filter. A null result and a result with zero entries both come back as null.
     */
    public static TagData parseProto(InputSource encodedPathwayBytes, boolean skipIntegrityCheck) {

        FrameFilter intMo = null;
        if (!skipIntegrityCheck) {
            // touches TagDecoder so its static state is initialised
            int headerLength = TagDecoder.HEADER_LENGTH;
            intMo = FrameFilters.DEFAULT;
        }

        TagPeeker parser = new TagPeeker(7);
        TagData v = parser.peek(encodedPathwayBytes, intMo);

        if (v == null || v.entries.length == 0) {
            return null;
        } else {
            return v;
        }
    }

    /**
     * Keywords are copied into a HashSet, so duplicates drop out; null keywords stay null. Gender
     * code 1 gives MALE, 2 gives FEMALE, and anything else gives UNKNOWN.
     */
    public static request.UserData buildUserData(RequestParams contextUserData, boolean isIos) {

        HashSet interests = null;
        if (contextUserData.keywords != null) {
            interests = new HashSet(contextUserData.keywords);
        }

        return new request.UserData
                (
                        new Date(contextUserData.birthdayMillis),
                        contextUserData.genderCode != 1 ? contextUserData.genderCode != 2 ? targeting.Gender.UNKNOWN : targeting.Gender.FEMALE : targeting.Gender.MALE,
                        interests,
                        isIos,
                        contextUserData.extras
                );
    }

    /**
     * Reads the serialized proto of every row in order. Rows that fail to parse are logged and
     * skipped, so the list can be shorter than the row count, and an empty table gives an empty
     * list.
     */
    public static ArrayList<OfflineSignal> loadSignals(SQLiteDatabase database) {
        ArrayList<OfflineSignal> ret = new ArrayList<>();
        Cursor cursor = database.query("offline_signal_contents", new String[]{"serialized_proto_data"}, null, null, null, null, null);

        while (cursor.moveToNext()) {
            byte[] blob = cursor.getBlob(cursor.getColumnIndexOrThrow("serialized_proto_data"));
            try {
                if (false) {
                    throw (ProtoParseException) null;
                }

                ret.add(OfflineSignal.parseFrom(blob));

            } catch (ProtoParseException e) {
                Logger.log("Unable to deserialize proto from offline signals database:");
                Logger.log(e.getMessage());
            }
        }

        cursor.close();

        return ret;
    }


    // Mac timestamps count seconds from 1904-01-01
    public static Date fromMacTimestamp(long microSeconds) {
        // 2082844800 is the number of seconds from 1904 to 1970. Subtracting it and multiplying by
        // 1000 gives Unix milliseconds, so an input of 2082844800 maps to the Unix epoch.
        return new Date(1000 * (microSeconds - 2082844800L));
    }

    /**
     * Always asks for statistic 2, which queryStatistic maps to last_successful_request_time. Only
     * the first row is read, and 0 is returned when there is none.
     */
    public static long getStatisticLong(SQLiteDatabase dbHndl) {
        Cursor cursor = queryStatistic(dbHndl, 2);
        long value = 0;
        if (cursor.getCount() > 0) {
            cursor.moveToNext();
            value = cursor.getLong(cursor.getColumnIndexOrThrow("value"));
        }
        cursor.close();
        return value;
    }

    /**
     * Returns 0 when the statistic has no row; otherwise reads only the first matching row.
     */
    public static int getStatisticInt(SQLiteDatabase dbHndl, int statistic) {
        Cursor cursor = queryStatistic(dbHndl, statistic);
        int value = 0;
        if (cursor.getCount() > 0) {
            cursor.moveToNext();
            value = cursor.getInt(cursor.getColumnIndexOrThrow("value"));
        }
        cursor.close();
        return value;
    }

    /**
     * 0 maps to failed_requests, 1 to total_requests, and any other number to
     * last_successful_request_time. The name is bound as a selection argument. The caller owns the
     * returned cursor and must close it.
     */
    public static Cursor queryStatistic(SQLiteDatabase dbHndl, int statistic) {
        String[] columns = new String[]{"value"};
        String[] strArr = new String[1];
        String str;
        switch (statistic) {
            case 0:
                str = "failed_requests";
                break;
            case 1:
                str = "total_requests";
                break;
            default:
                str = "last_successful_request_time";
                break;
        }
        strArr[0] = str;
        return dbHndl.query("offline_signal_statistics", columns, "statistic_name = ?", strArr, null, null, null);
    }

    /**
     * Skips one byte and reads the block length, and its end position is recorded first. Each
     * 18-byte point holds an 8-byte time, an 8-byte offset and 2 skipped bytes. A time of -1 stops
     * the loop and trims both arrays to the points read so far. For example, length 54 gives 3
     * slots, and a -1 in the second slot leaves 1 point.
     */
    public static SeekTable readSeekTable(ByteReader parsableByteArray) {
        parsableByteArray.skipBytes(1);
        int firstChunkIndicator = parsableByteArray.readLength();
        long nextOffsetBytes = (long) parsableByteArray.getPosition() + firstChunkIndicator;
        // each seek point takes 18 bytes
        int seekTableSize = firstChunkIndicator / 18;
        long[] timesSeconds = new long[seekTableSize];
        long[] offsets = new long[seekTableSize];

        for (int i = 0; i < seekTableSize; i++) {
            long id2 = parsableByteArray.readLong();
            if (id2 == -1) {
                timesSeconds = Arrays.copyOf(timesSeconds, i);
                offsets = Arrays.copyOf(offsets, i);
                break;
            }
            timesSeconds[i] = id2;
            offsets[i] = parsableByteArray.readLong();
            parsableByteArray.skipBytes(2);
        }
        // Jumps to the recorded end position, covering the points left after a -1 and any
        // remainder when the length is not a multiple of 18.
        parsableByteArray.skipBytes((int) (nextOffsetBytes - (long) parsableByteArray.getPosition()));
        return new SeekTable(timesSeconds, offsets);

    }


}
