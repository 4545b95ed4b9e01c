/*
 * Holds the fancy text style tables and the copy and share actions. The static block fills
 * nameStyle when the class is first used, so it is complete before any read; myArray stays null
 * until getASCII runs. Rows are matched by index alone, so a new font name needs a matching
 * decorative entry and a nameStyle line in the static block.
 */
package com.zenroro.photo.keyboard.theme.keyboard.common;

import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

/**
 * Fancy text data and actions. Row i of the fancy text list uses font[i] as its name,
 * decorative[i] (type 1: "abc" is replaced by the text), nameStyle[i] (type 2: one entry per
 * letter a..z) and myArray[i] (type 3: ASCII art under the text); all four have the same length.
 */
public class Globle {
    private static final String WHATSAPP_PACKAGE = "com.whatsapp";

    /**
     * Its length sets the size of nameStyle and of myArray.
     */
    public static String[] font = {
            "Bold", "Italic", "Bold Italic", "Script", "Bold Script", "Fraktur", "Double Struck",
            "Bold Fraktur", "Sans", "Sans Bold", "Sans Italic", "Sans Bold Italic", "Monospace",
            "Circled", "Parenthesized", "Fullwidth", "Squared", "Negative Circled", "Small Caps",
            "Upside Down", "Superscript", "Strikethrough", "Underline"
    };

    public static String[] decorative = {
            "★彡 abc 彡★", "•°¯`•• abc ••´¯°•", "꧁ abc ꧂", "▁ ▂ ▄ ▅ ▆ ▇ █ abc █ ▇ ▆ ▅ ▄ ▂ ▁",
            "(¯`·._.·(¯`·._.· abc ·._.·´¯)·._.·´¯)", "♥♥ abc ♥♥", "【 abc 】", "╰☆☆ abc ☆☆╮",
            "»»-----► abc ◄-----««", "▀▄▀▄▀▄ abc ▄▀▄▀▄▀", "(っ◔◡◔)っ ♥ abc ♥", "✿ abc ✿",
            "♪♫ abc ♫♪", "◦•●◉✿ abc ✿◉●•◦", "~*~ abc ~*~", "[̲̅ abc ]", "≋ abc ≋",
            "↤↤↤↤↤ abc ↦↦↦↦↦", "🌸 abc 🌸", "✧･ﾟ: *✧ abc ✧*:･ﾟ✧", "☾ abc ☽", "⋆⁺₊⋆ abc ⋆⁺₊⋆",
            "-漫~*'¨¯¨'*·舞~ abc ~舞*'¨¯¨'*·~漫-"
    };

    /**
     * Each row has 26 strings, index 0 for a through 25 for z.
     */
    public static String[][] nameStyle = new String[font.length][];

    public static String[] myArray;

    private static final String[] ASCII_ART = {
            "(•_•)\n( •_•)>⌐■-■\n(⌐■_■)",
            "ʕ•ᴥ•ʔ",
            "¯\\_(ツ)_/¯",
            "(づ｡◕‿‿◕｡)づ",
            "(ﾉ◕ヮ◕)ﾉ*:･ﾟ✧",
            "┬─┬ ノ( ゜-゜ノ)",
            "(╯°□°）╯︵ ┻━┻",
            "( ͡° ͜ʖ ͡°)",
            "ᕦ(ò_óˇ)ᕤ",
            "(っ˘ڡ˘ς)",
            " /\\_/\\\n( o.o )\n > ^ <",
            "<コ:彡",
            "~(˘▾˘~)",
            "(~˘▾˘)~",
            "♪┏(・o･)┛♪┗ ( ･o･) ┓♪",
            "(ง'̀-'́)ง",
            "(ಥ﹏ಥ)",
            "ヽ(´▽`)/",
            "(◕‿◕✿)",
            "╭∩╮(Ο_Ο)╭∩╮",
            "(¬‿¬)",
            "ლ(ಠ益ಠლ)",
            "(*^ω^*)"
    };

    static {
        // Same-offset alphabets go through offsetStyle; rows 18 to 20 spell out their letters, and
        // rows 21 and 22 add a combining mark to each plain letter.
        nameStyle[0] = offsetStyle(0x1D41A, null);
        nameStyle[1] = offsetStyle(0x1D44E, new int[]{'h', 0x210E});
        nameStyle[2] = offsetStyle(0x1D482, null);
        nameStyle[3] = offsetStyle(0x1D4B6, new int[]{'e', 0x212F, 'g', 0x210A, 'o', 0x2134});
        nameStyle[4] = offsetStyle(0x1D4EA, null);
        nameStyle[5] = offsetStyle(0x1D51E, null);
        nameStyle[6] = offsetStyle(0x1D552, null);
        nameStyle[7] = offsetStyle(0x1D586, null);
        nameStyle[8] = offsetStyle(0x1D5BA, null);
        nameStyle[9] = offsetStyle(0x1D5EE, null);
        nameStyle[10] = offsetStyle(0x1D622, null);
        nameStyle[11] = offsetStyle(0x1D656, null);
        nameStyle[12] = offsetStyle(0x1D68A, null);
        nameStyle[13] = offsetStyle(0x24D0, null);
        nameStyle[14] = offsetStyle(0x249C, null);
        nameStyle[15] = offsetStyle(0xFF41, null);
        nameStyle[16] = offsetStyle(0x1F130, null);
        nameStyle[17] = offsetStyle(0x1F150, null);
        nameStyle[18] = letters("ᴀʙᴄᴅᴇꜰɢʜɪᴊᴋʟᴍɴᴏᴘǫʀsᴛᴜᴠᴡxʏᴢ");
        nameStyle[19] = letters("ɐqɔpǝɟƃɥᴉɾʞlɯuodbɹsʇnʌʍxʎz");
        nameStyle[20] = letters("ᵃᵇᶜᵈᵉᶠᵍʰⁱʲᵏˡᵐⁿᵒᵖᑫʳˢᵗᵘᵛʷˣʸᶻ");
        nameStyle[21] = combining('\u0336');
        nameStyle[22] = combining('\u0332');
    }

    /**
     * Letter a..z maps to the code point first + index; exceptions lists (letter, code point)
     * pairs for letters that Unicode places elsewhere.
     */
    private static String[] offsetStyle(int first, int[] exceptions) {
        // Example: first 0x1D41A makes c (index 2) the code point 0x1D41C; toChars gives a
        // surrogate pair for code points above the BMP.
        String[] style = new String[26];
        for (int i = 0; i < 26; i++) {
            style[i] = new String(Character.toChars(first + i));
        }
        if (exceptions != null) {
            for (int i = 0; i < exceptions.length; i += 2) {
                // exceptions[i] is a letter char, so subtracting 'a' gives its slot: 'h' replaces
                // index 7.
                style[exceptions[i] - 'a'] = new String(Character.toChars(exceptions[i + 1]));
            }
        }
        return style;
    }

    /**
     * Walks by code point, not char, so a letter needing a surrogate pair still fills one slot;
     * the alphabet must hold at least 26 code points or codePointAt throws.
     */
    private static String[] letters(String alphabet) {
        String[] style = new String[26];
        int offset = 0;
        for (int i = 0; i < 26; i++) {
            int cp = alphabet.codePointAt(offset);
            style[i] = new String(Character.toChars(cp));
            offset += Character.charCount(cp);
        }
        return style;
    }

    private static String[] combining(char mark) {
        String[] style = new String[26];
        for (int i = 0; i < 26; i++) {
            // A combining mark applies to the character before it, so the mark follows the letter,
            // as in "a" + U+0336.
            style[i] = String.valueOf((char) ('a' + i)) + mark;
        }
        return style;
    }

    /**
     * Fills myArray with one ASCII art piece per fancy text row.
     */
    public static void getASCII(Context context) {
        // With 23 fonts and 23 art pieces each row gets its own piece; the modulo reuses pieces
        // from the start if rows outnumber them.
        String[] art = new String[font.length];
        for (int i = 0; i < art.length; i++) {
            art[i] = ASCII_ART[i % ASCII_ART.length];
        }
        myArray = art;
    }

    public static void setClipboard(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // Replaces the primary clip with plain text labelled "fancy text".
        clipboard.setPrimaryClip(ClipData.newPlainText("fancy text", text));
    }

    public static void shareToWhatsApp(Context context, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // Restricting the intent to one package skips the chooser; if that app is absent
        // startActivity throws ActivityNotFoundException, which becomes a short toast.
        intent.setPackage(WHATSAPP_PACKAGE);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "WhatsApp is not installed", Toast.LENGTH_SHORT).show();
        }
    }

    public static void shareText(Context context, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        // The chooser lets the user pick the target app each time.
        context.startActivity(Intent.createChooser(intent, "Share"));
    }
}
