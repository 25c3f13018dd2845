/*
 * Turns an int into a ten-character uppercase base-36 string. The value is split into two halves
 * modulo 36^5, mixed over eleven rounds in which each half is offset by a scrambled copy of the
 * other, and each half is then written as five padded digits.
 */
package pl.dravenor.yoy.util;

import java.util.Locale;

public class Base36Codec
{
    public static String encode(int bits)
    {
        final int range = 36;
        // base**3 = 46656
        // base**4 = 1679616
        // base**5 = 60466176
        int left = bits / (range * range * range * range * range);
        int right = bits % (range * range * range * range * range);

        // The loop counts i from 11 down to 1, so it runs eleven rounds, and each round updates
        // left first and then right using the new left.
        for (int i = 11; i != 0; i--) {
            left = scramble(right) + left;
            left = left % (range * range * range * range * range);

            right = scramble(left) + right;
            right = right % (range * range * range * range * range);
        }
        // Each half is written in base 36 and padded, so 35 becomes "z" and then "0000Z".
        return padCode(Integer.toString(left, range)) + padCode(Integer.toString(right, range));
    }

    public static String padCode(String code)
    {
        // %5s left-pads to width five with spaces, which then become zeros, and longer strings are
        // not cut: "a1" becomes "   a1", then "000a1", then "000A1".
        return String.format("%5s", code)
                .replace(' ', '0')
                .toUpperCase(Locale.ENGLISH);
    }

    /**
     * Adds a fixed offset, then applies three multiply-by-13-and-add rounds, reducing modulo 36^5
     * after each step.
     */
    private static int scramble(int value)
    {
        int result = 94167 + value;
        result = result % (36 * 36 * 36 * 36 * 36);
        for (int i = 3; i != 0; i--)
        {
            result = result * 13 + 1361423303;
            result = result % (36 * 36 * 36 * 36 * 36);
        }
        return result;
    }
}
