/**
 * Integer helpers for a circle of 512 angle units: sine and cosine from a quarter-wave table that
 * reaches 128 at a quarter turn, a direction from a vector found by searching a tangent table,
 * angle wrap and distance, and an integer square root. They also pack an int into four
 * little-endian bytes and back, and read space- or newline-delimited words from a StringBuffer.
 * Every method is static and uses no state beyond the two lookup tables.
 */
public class TrigMath {
    static final int HALF_TURN = 128;
    static final int[] SIN_TABLE = new int[]{0, 2, 3, 5, 6, 8, 9, 11, 13, 14, 16, 17, 19, 20, 22, 23, 25, 27, 28, 30, 31, 33, 34, 36, 37, 39, 40, 42, 43, 45, 46, 48, 49, 50, 52, 53, 55, 56, 58, 59, 60, 62, 63, 64, 66, 67, 68, 70, 71, 72, 74, 75, 76, 78, 79, 80, 81, 82, 84, 85, 86, 87, 88, 89, 91, 92, 93, 94, 95, 96, 97, 98, 99, 100, 101, 102, 103, 104, 105, 106, 106, 107, 108, 109, 110, 111, 111, 112, 113, 114, 114, 115, 116, 116, 117, 118, 118, 119, 119, 120, 121, 121, 122, 122, 122, 123, 123, 124, 124, 125, 125, 125, 126, 126, 126, 126, 127, 127, 127, 127, 127, 128, 128, 128, 128, 128, 128, 128, 128};
    static final int[] TAN_TABLE = new int[]{0, 2, 3, 5, 6, 8, 9, 11, 13, 14, 16, 17, 19, 21, 22, 24, 25, 27, 29, 30, 32, 34, 35, 37, 39, 41, 42, 44, 46, 48, 49, 51, 53, 55, 57, 59, 61, 62, 64, 66, 68, 70, 73, 75, 77, 79, 81, 83, 86, 88, 90, 93, 95, 97, 100, 102, 105, 108, 110, 113, 116, 119, 122, 125, 128, 131, 134, 138, 141, 145, 148, 152, 156, 160, 164, 168, 173, 177, 182, 187, 192, 197, 202, 208, 214, 220, 226, 233, 239, 247, 254, 262, 271, 279, 289, 299, 309, 320, 332, 344, 358, 372, 387, 404, 422, 441, 463, 486, 511, 539, 570, 605, 643, 687, 738, 796, 863, 942, 1038, 1154, 1300, 1486, 1735, 2083, 2605, 3475, 5214, 10430, Integer.MAX_VALUE, -10430, -5214, -3475, -2605, -2083, -1735, -1486, -1300, -1154, -1038, -942, -863, -796, -738, -687, -643, -605, -570, -539, -511, -486, -463, -441, -422, -404, -387, -372, -358, -344, -332, -320, -309, -299, -289, -279, -271, -262, -254, -247, -239, -233, -226, -220, -214, -208, -202, -197, -192, -187, -182, -177, -173, -168, -164, -160, -156, -152, -148, -145, -141, -138, -134, -131, -128, -125, -122, -119, -116, -113, -110, -108, -105, -102, -100, -97, -95, -93, -90, -88, -86, -83, -81, -79, -77, -75, -73, -70, -68, -66, -64, -62, -61, -59, -57, -55, -53, -51, -49, -48, -46, -44, -42, -41, -39, -37, -35, -34, -32, -30, -29, -27, -25, -24, -22, -21, -19, -17, -16, -14, -13, -11, -9, -8, -6, -5, -3, -2};

    // Angles use 512 units per full turn
    public static int addAngles(int a, int b) {
        // Adding 512 first keeps the result in 0..511 whenever a + b is at least -512; 500 + 20
        // gives 8 and 0 + -8 gives 504.
        return (512 + a + b) % 512;
    }

    /**
     * Folds the angle into the first quarter turn: 0..128 read the table directly, 129..256 mirror
     * it, 257..512 negate it, and values outside 0..512 recurse by a whole turn. For example 300
     * returns -SIN_TABLE[44], which is -66, and results stay within -128..128.
     */
    public static int sinLookup(int angle) {
        if (angle < 0) {
            return TrigMath.sinLookup(angle + 512);
        }
        if (angle <= 128) {
            return SIN_TABLE[angle];
        }
        if (angle <= 256) {
            return SIN_TABLE[256 - angle];
        }
        if (angle <= 384) {
            return -SIN_TABLE[angle - 256];
        }
        if (angle <= 512) {
            return -SIN_TABLE[512 - angle];
        }
        return TrigMath.sinLookup(angle - 512);
    }

    public static int cosLookup(int angle) {
        // Cosine is the sine a quarter turn (128 units) later, so cosLookup(0) returns 128.
        return TrigMath.sinLookup(angle + 128);
    }

    /**
     * Matches dy * 128 / dx against TAN_TABLE, then adds half a turn when dy is positive or the
     * vector points along +x. (10, -10) gives ratio -128, index 192, result 192; (10, 10) gives
     * index 64 plus 256, so 320. dx 0 gives 128, or 384 when dy is positive.
     */
    public static int atan2Angle(int dx, int dy) {
        int angle = dx == 0 ? 128 : (dy == 0 ? 0 : TrigMath.findTanIndex(dy * 128 / dx));
        if (dy > 0 || dy == 0 && dx > 0) {
            angle += 256;
        }
        return angle;
    }

    // Binary search for the table index whose tangent is closest to the ratio
    public static int findTanIndex(int ratio) {
        // Ratios beyond the largest finite entries clamp to 127 or 129. Non-negative ratios search
        // 0..128 and negative ones 129..255. An exact match stops at its index; otherwise the loop
        // ends with top and bottom adjacent and returns mid, which then equals bottom, so 127 lies
        // between entry 63 (125) and entry 64 (128) and returns 63.
        int top = 128;
        int bottom = 0;
        int mid = 64;
        if (ratio > TAN_TABLE[127]) {
            return 127;
        }
        if (ratio < TAN_TABLE[129]) {
            return 129;
        }
        if (ratio < 0) {
            top = 255;
            bottom = 129;
            mid = 192;
        }
        while (top - bottom > 1) {
            if (ratio > TAN_TABLE[mid]) {
                bottom = mid;
                mid = top + bottom >> 1;
                continue;
            }
            if (ratio < TAN_TABLE[mid]) {
                top = mid;
                mid = top + bottom >> 1;
                continue;
            }
            top = mid;
            bottom = mid;
        }
        return mid;
    }

    public static int absValue(int x) {
        return x < 0 ? -x : x;
    }

    public static int signOf(int x) {
        if (x < 0) {
            return -1;
        }
        if (x > 0) {
            return 1;
        }
        return 0;
    }

    /**
     * Shortest separation of two angles in 0..511, from 0 to 256: 10 and 500 differ by 490, which
     * folds to 22.
     */
    public static int angleDistance(int a, int b) {
        int diff = TrigMath.absValue(a - b);
        if (diff > 256) {
            diff = 512 - diff;
        }
        return diff;
    }

    // Integer square root, one result bit per step
    public static int sqrtFixed(int value) {
        // Returns the floor of the square root, so 10 gives 3; one starts at bit 15, so results
        // fit in 16 bits, and a negative input never passes the comparison and gives 0.
        int remainder = value;
        int result = 0;
        int one = 32768;
        int guess = 15;
        do {
            int term = (result << 1) + one << guess--;
            if (remainder >= term) {
                result += one;
                remainder -= term;
            }
        } while ((one >>>= 1) != 0);
        return result;
    }

    public static byte[] intToBytes(int value) {
        // Little-endian order: 0x01020304 becomes {4, 3, 2, 1}, which bytesToInt turns back into
        // the same int.
        return new byte[]{(byte)(value & 0xFF), (byte)(value >>> 8 & 0xFF), (byte)(value >>> 16 & 0xFF), (byte)(value >>> 24 & 0xFF)};
    }

    public static int bytesToInt(byte[] data) {
        // Arrays shorter than four bytes give 0, and bytes past the fourth are ignored.
        if (data.length < 4) {
            return 0;
        }
        int result = 0;
        result |= data[0] & 0xFF;
        result |= (data[1] & 0xFF) << 8;
        result |= (data[2] & 0xFF) << 16;
        return result |= (data[3] & 0xFF) << 24;
    }

    // Returns the text from offset up to the next space or newline
    public static String readWord(StringBuffer source, int offset) {
        // The first character is always taken, even a space or newline, so with "ab cd" offset 0
        // gives "ab" and offset 2 gives " cd"; null marks an offset at or past the end.
        if (offset >= source.length()) {
            return null;
        }
        int end = offset;
        do {
            ++end;
        } while (end < source.length() && source.charAt(end) != ' ' && source.charAt(end) != '\n');
        char[] chars = new char[end - offset];
        source.getChars(offset, end, chars, 0);
        return new String(chars);
    }

    public static boolean isNewlineAt(StringBuffer source, int offset) {
        // Offsets at or past the end count as no newline.
        if (offset < source.length()) {
            return source.charAt(offset) == '\n';
        }
        return false;
    }
}
