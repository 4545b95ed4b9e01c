package com.zenroro.photo.keyboard.theme.keyboard.common;

import com.zenroro.photo.keyboard.theme.keyboard.utils.KeypadGreenUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Decorative letter sets for fancy-font typing. Each set is one string of 52 glyphs, a..z then
 * A..Z, taken from Unicode's mathematical, enclosed and full-width letters.
 * glyphSets holds the sets, FancyFontList a sample name of each, and myValues maps the letter
 * codes to the glyphs of the selected set (KeypadGreenUtils.SelectedFancyFont).
 */
public class FancyFont {

    public static ArrayList<String> glyphSets = new ArrayList<>();
    public static ArrayList<String> FancyFontList = new ArrayList<>();
    public static Map<Integer, String> myValues = new HashMap<>();

    /**
     * First code point of lower case a and of upper case A in each set; the mathematical ones
     * have a few letters elsewhere (HOLES).
     */
    private static final int[][] SETS = {
            {0x1D41A, 0x1D400}, // bold
            {0x1D44E, 0x1D434}, // italic
            {0x1D482, 0x1D468}, // bold italic
            {0x1D4EA, 0x1D4D0}, // bold script
            {0x1D586, 0x1D56C}, // bold fraktur
            {0x1D5BA, 0x1D5A0}, // sans-serif
            {0x1D5EE, 0x1D5D4}, // sans-serif bold
            {0x1D622, 0x1D608}, // sans-serif italic
            {0x1D68A, 0x1D670}, // monospace
            {0x24D0, 0x24B6},   // circled
            {0xFF41, 0xFF21},   // full width
    };

    /**
     * Letters Unicode places outside the runs above: italic small h.
     */
    private static final int[][] HOLES = {{0x1D455, 0x210E}};

    public static void addFont() {
        glyphSets = new ArrayList<>();
        FancyFontList = new ArrayList<>();
        for (int[] set : SETS) {
            StringBuilder glyphs = new StringBuilder();
            for (int i = 0; i < 26; i++) {
                glyphs.appendCodePoint(fill(set[0] + i));
            }
            for (int i = 0; i < 26; i++) {
                glyphs.appendCodePoint(fill(set[1] + i));
            }
            glyphSets.add(glyphs.toString());
            // "Abc" in the set's glyphs, the name a font list shows.
            FancyFontList.add(new StringBuilder().appendCodePoint(fill(set[1])).appendCodePoint(fill(set[0] + 1))
                    .appendCodePoint(fill(set[0] + 2)).toString());
        }
        setSelected(KeypadGreenUtils.SelectedFancyFont);
    }

    /**
     * Fills myValues from set n of glyphSets ('a'..'z' and 'A'..'Z' to their glyphs).
     */
    public static void setSelected(int n) {
        myValues.clear();
        if (glyphSets.isEmpty()) {
            return;
        }
        if (n < 0 || n >= glyphSets.size()) {
            n = 0;
        }
        String glyphs = glyphSets.get(n);
        int index = 0;
        for (int offset = 0; offset < glyphs.length() && index < 52; index++) {
            int cp = glyphs.codePointAt(offset);
            int letter = index < 26 ? 'a' + index : 'A' + index - 26;
            myValues.put(letter, new String(Character.toChars(cp)));
            offset += Character.charCount(cp);
        }
    }

    private static int fill(int codePoint) {
        for (int[] hole : HOLES) {
            if (hole[0] == codePoint) {
                return hole[1];
            }
        }
        return codePoint;
    }
}
