/*
 * Estimates how many lines a text wraps into at a given width by adding words one at a time,
 * measuring the space-joined line with the Paint, and starting a new line whenever a word makes it
 * wider than maxWidth. Each overflow adds one to the count, and the last unfinished line adds one
 * at the end.
 */
package com.fenvalia.centroshealth.utils;

import android.graphics.Paint;
import android.text.TextUtils;

import java.util.ArrayList;

public class TextLineCountHelper {

    public static int getLinesCount(String text, float maxWidth, Paint paint) {
        // Splitting on single whitespace characters keeps empty strings between repeated spaces;
        // an empty text gives one empty word and a count of 1.
        String[] words = text.split("\\s");

        return getLinesCount(words, maxWidth, paint);
    }

    public static int getLinesCount(String[] words, float maxWidth, Paint paint) {
        int count = 0;
        ArrayList<String> line = new ArrayList<>();
        for (String word : words) {
            if (isNewLine(maxWidth, paint, line, word)) {
                count++;
            }
        }

        if (!line.isEmpty()) {
            count++;
        }

        return count;
    }

    private static boolean isNewLine(float maxWidth, Paint paint, ArrayList<String> line, String word) {
        line.add(word);

        if (paint.measureText(TextUtils.join(" ", line)) > maxWidth) {
            // The overflowing word becomes the only word of the new line; a word wider than
            // maxWidth by itself also counts as an overflow.
            line.remove(line.size()-1);
            line.clear();
            line.add(word);

            return true;
        }
        return false;
    }
}
