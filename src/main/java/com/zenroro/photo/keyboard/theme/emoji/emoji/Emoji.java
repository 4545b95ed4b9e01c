package com.zenroro.photo.keyboard.theme.emoji.emoji;

import java.util.ArrayList;

/**
 * One emoji: its text and the drawable name ("emoji_" + code point in hex) the keyboard's emoji
 * grid shows when the text cannot be drawn. The keyboard's panel has five categories; 0 to 3 are
 * the code point ranges of the emoji drawables the app carries, 4 is Symbols.DATA.
 */
public class Emoji {

    /** Inclusive code point ranges of the categories people, nature, objects and places. */
    private static final int[][] RANGES = {
            {0x1F440, 0x1F450, 0x1F464, 0x1F487, 0x1F48F, 0x1F48F, 0x1F491, 0x1F491, 0x1F4AA, 0x1F4AA,
                    0x1F574, 0x1F575, 0x1F590, 0x1F590, 0x1F595, 0x1F596, 0x1F600, 0x1F644},
            {0x1F42B, 0x1F43F, 0x1F490, 0x1F490, 0x1F525, 0x1F525, 0x1F54A, 0x1F54A, 0x1F577, 0x1F578},
            {0x1F451, 0x1F463, 0x1F488, 0x1F48E, 0x1F4A1, 0x1F4A9, 0x1F4AB, 0x1F4AB, 0x1F4B0, 0x1F4B0,
                    0x1F4B3, 0x1F4B8, 0x1F4BA, 0x1F4DA, 0x1F4DC, 0x1F4E1, 0x1F4E4, 0x1F4F2, 0x1F4F7, 0x1F4FD,
                    0x1F4FF, 0x1F4FF, 0x1F50B, 0x1F513, 0x1F516, 0x1F517, 0x1F526, 0x1F52E, 0x1F56F, 0x1F570,
                    0x1F573, 0x1F573, 0x1F576, 0x1F576, 0x1F579, 0x1F579, 0x1F587, 0x1F587, 0x1F58A, 0x1F58D,
                    0x1F5A5, 0x1F5A5, 0x1F5A8, 0x1F5A8, 0x1F5B1, 0x1F5B2, 0x1F5BC, 0x1F5BC, 0x1F5C2, 0x1F5C4,
                    0x1F5D1, 0x1F5D3, 0x1F5DC, 0x1F5DE, 0x1F5E1, 0x1F5E1, 0x1F5E3, 0x1F5E3, 0x1F5F3, 0x1F5F3},
            {0x1F492, 0x1F492, 0x1F54B, 0x1F54D, 0x1F5FA, 0x1F5FF},
    };

    private final int codePoint;
    private final String emoji;

    private Emoji(int codePoint, String emoji) {
        this.codePoint = codePoint;
        this.emoji = emoji;
    }

    public static Emoji fromCodePoint(int codePoint) {
        return new Emoji(codePoint, new String(Character.toChars(codePoint)));
    }

    public static Emoji fromChar(char ch) {
        return new Emoji(ch, Character.toString(ch));
    }

    public String getEmoji() {
        return emoji;
    }

    public String getDrawableName() {
        return "emoji_" + Integer.toHexString(codePoint);
    }

    /** The emojis of category 0 to 4, in code point order (4: Symbols.DATA order). */
    public static Emoji[] getCategory(int category) {
        if (category == 4) {
            return Symbols.DATA;
        }
        ArrayList<Emoji> list = new ArrayList<Emoji>();
        int[] ranges = RANGES[category];
        for (int i = 0; i < ranges.length; i += 2) {
            for (int c = ranges[i]; c <= ranges[i + 1]; c++) {
                list.add(fromCodePoint(c));
            }
        }
        return list.toArray(new Emoji[0]);
    }

    public static ArrayList<String> drawableNames(Emoji[] emojis) {
        ArrayList<String> names = new ArrayList<String>();
        for (Emoji e : emojis) {
            names.add(e.getDrawableName());
        }
        return names;
    }

    public static String[] texts(Emoji[] emojis) {
        String[] texts = new String[emojis.length];
        for (int i = 0; i < emojis.length; i++) {
            texts[i] = emojis[i].getEmoji();
        }
        return texts;
    }
}
