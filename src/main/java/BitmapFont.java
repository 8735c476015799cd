/*
 * Loads a bitmap font resource, recolors its glyph atlas for a given background and text color,
 * and draws or measures strings with it. get() keeps one instance per color pair and path. The
 * constructor runs loadImage, which calls readFontData to parse the header and glyph tables and
 * return the embedded image bytes, then rewrites the image's palette before building the atlas.
 * Glyph and character-map arrays are cached per path in dataCache and shared by every color
 * variant, so only the image is rebuilt. drawString and stringWidth decode each character through
 * the same glyph encoding.
 */
import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class BitmapFont extends Font {
    /**
     * Instances keyed by backColor + path + textColor joined as a string, e.g. 0, "/f" and 255
     * give "0/f255".
     */
    private static Hashtable fontCache = new Hashtable();
    /**
     * Per path, an Object[] of {glyphs, charMap}, shared by every color variant of that font.
     */
    private static Hashtable dataCache = new Hashtable();
    private String fontName;
    /**
     * Each entry packs one glyph: the high 32 bits hold four bytes passed to ColorUtil.drawRegion
     * as the atlas region; in the low 32 bits the low byte is the advance, bits 16..23 a signed
     * vertical offset, the top byte a horizontal offset, and a set bit 8 makes the entry count as
     * absent.
     */
    private long[] glyphs = null;
    /**
     * High 16 bits are a char code and low 16 bits an index into glyphs, sorted ascending by char
     * code for the binary search in getGlyph.
     */
    private int[] charMap = null;
    private Image atlas = null;

    private void loadImage(InputStream is, int backColor, int textColor, String cacheKey, String name) {
        byte[] data = readFontData(is, name);
        int[] rgb = ColorUtil.readPalette(data);
        byte[] alpha = ColorUtil.readAlpha(data);
        byte[] fixedAlpha = new byte[rgb.length];
        System.arraycopy(alpha, 0, fixedAlpha, 0, alpha.length);
        // Entries past the alpha table count as opaque; for any entry with nonzero alpha, its low
        // byte sets how far it leans toward textColor, while zero-alpha entries keep their color
        // and copied alpha.
        for (int k = 0; k < rgb.length; k++) {
            int pixel = rgb[k];
            if (k < alpha.length) {
                pixel |= alpha[k] << 24;
            } else {
                pixel |= 0xFF000000;
            }
            if ((pixel & 0xFF000000) != 0) {
                // Low byte as a percentage: 255 gives 100, 128 gives 50.
                int alphaVal = 100 * (pixel & 0xFF) / 255;
                rgb[k] = ColorUtil.blend(textColor, backColor, alphaVal);
                // Alpha bytes are mixed by the same weight: at 50 with text alpha 255 and back
                // alpha 0, (50*255 + 50*0)/100 = 127.
                fixedAlpha[k] = (byte) ((alphaVal * (textColor >>> 24) + (100 - alphaVal) * (backColor >>> 24)) / 100);
            }
        }
        ColorUtil.writePalette(rgb, data);
        // The rebuilt alpha is applied only when at least one color has a nonzero alpha byte and
        // the two are not both fully opaque (0xFF000000 is -16777216 as an int).
        if (((backColor | textColor) & 0xFF000000) != 0 && ((backColor & 0xFF000000) != -16777216 || (textColor & 0xFF000000) != -16777216)) {
            data = ColorUtil.applyAlpha(data, fixedAlpha);
        }
        atlas = Image.createImage(data, 0, data.length);
    }

    private BitmapFont(String path, int backColor, int textColor, String cacheKey) {
        InputStream is = getClass().getResourceAsStream(path);
        loadImage(is, backColor, textColor, cacheKey, path);
    }

    /**
     * Reads six signed header bytes, the glyph and character tables, then a length-prefixed image
     * which it returns; any exception yields null.
     */
    private byte[] readFontData(InputStream is, String path) {
        DataInputStream in = new DataInputStream(is);
        try {
            fontName = path;
            ascent = in.readByte();
            descent = in.readByte();
            lineHeight = in.readByte();
            widthPadding = in.readByte();
            headerByte5 = in.readByte();
            headerByte6 = in.readByte();

            leading = lineHeight - descent - ascent;

            // text boxes of lineHeight + padTop + padBottom with the baseline
            // at lineHeight: as much room below the glyphs as above them
            padTop = lineHeight - ascent;
            padBottom = descent;
            // icons beside a line end at the ascent; tall enough for five volume bars
            topPad = descent;
            // room under a menu icon for a BOTTOM anchored label, which
            // lands ascent above its point
            gap = ascent + lineHeight;

            // Tables already loaded for this path are skipped: each count is read, then count * 8
            // bytes of longs and count * 4 bytes of ints, which keeps the stream positioned at the
            // image length.
            if (dataCache.containsKey(fontName)) {
                StreamUtil.skip(in, in.readInt() * 8);
                StreamUtil.skip(in, in.readInt() * 4);
                Object[] cached = (Object[]) dataCache.get(fontName);
                glyphs = (long[]) cached[0];
                charMap = (int[]) cached[1];
            } else {
                glyphs = new long[in.readInt()];
                for (int i = 0; i < glyphs.length; i++) {
                    glyphs[i] = in.readLong();
                }

                charMap = new int[in.readInt()];
                for (int i = 0; i < charMap.length; i++) {
                    charMap[i] = in.readInt();
                }
                Object[] cached = new Object[2];
                cached[0] = glyphs;
                cached[1] = charMap;
                dataCache.put(fontName, cached);
            }

            byte[] imageData = new byte[in.readInt()];
            StreamUtil.readFully(in, imageData);
            in.close();
            return imageData;
        } catch (Exception ex) {
        }
        return null;
    }

    public static BitmapFont get(String path, int backColor, int textColor) {
        BitmapFont bitmapfont = (BitmapFont) fontCache.get(backColor + path + textColor);
        if (bitmapfont == null) {
            String key = backColor + path + textColor;
            bitmapfont = new BitmapFont(path, backColor, textColor, key);
            fontCache.put(key, bitmapfont);
        }
        return bitmapfont;
    }

    public final boolean drawString(Graphics g, String s, int x, int y, int anchor, int offset) {
        // Returns false and draws nothing for a null graphics, a failed atlas load, or a null or
        // empty string.
        if (g == null || atlas == null || s == null || s.length() == 0) {
            return false;
        }
        int charDir = 1;
        int i = 0;
        int len = s.length();
        int preAdvance = 0;
        int postAdvance = 1;
        // right-anchored text is laid out backwards from the last character
        if ((anchor & Graphics.RIGHT) != 0) {
            // Going right to left, each glyph steps back by its advance before drawing: "ab" at x
            // 100 with advances 5 and 6 draws b at 94 and a at 89, whereas left anchoring draws a
            // at 100 and b at 105.
            charDir = -1;
            i = len - 1;
            preAdvance = -1;
            postAdvance = 0;
        } else if ((anchor & Graphics.HCENTER) != 0) {
            // Centering uses the padded width, so half of widthPadding shifts the string too.
            x -= stringWidth(s) >> 1;
        }
        // Glyph offsets are relative to the top line, so BOTTOM lifts by ascent + descent,
        // BASELINE by ascent and VCENTER by (ascent + 1) / 2; TOP leaves y as is.
        if ((anchor & Graphics.BOTTOM) != 0) {
            y -= descent + ascent;
        } else if ((anchor & Graphics.BASELINE) != 0) {
            y -= ascent;
        } else if ((anchor & Graphics.VCENTER) != 0) {
            y -= ascent + 1 >> 1;
        }
        int n = len;
        while (--n >= 0) {
            char c = s.charAt(i);
            long glyph;
            // Codes above 255 go through the sorted charMap; lower ones index glyphs directly, so
            // glyphs needs at least 256 entries.
            if (c > 255) {
                glyph = getGlyph(c);
            } else {
                glyph = glyphs[c];
                // ~glyph & 256 is 256 when bit 8 is clear, so the shift gives 1 and keeps the
                // glyph; a set bit 8 gives 0 and the character is skipped with no advance.
                glyph *= ((~glyph & 256L) >> 8);
            }
            if (glyph != 0L) {
                int u = (int) (glyph >>> 32);
                int v = (int) (glyph & -1L);
                int nx = x + preAdvance * (v & 255);
                // The top-byte and signed second-byte offsets move the glyph away from the pen
                // position; the pen itself moves only by the advance.
                ColorUtil.drawRegion(g, atlas, u >>> 24, (u >> 16) & 255, (u >> 8) & 255, u & 255, nx + ((v >> 24) & 255), y + ((v << 8) >> 24), 0);
                x = nx + postAdvance * (v & 255);
            }
            i += charDir;
        }
        return true;
    }

    /**
     * Binary search on the char code in charMap's high 16 bits; a hit returns the glyph at the low
     * 16-bit index, a miss returns 0, which callers treat as no glyph.
     */
    private long getGlyph(char c) {
        int left = 0;
        int right = charMap.length - 1;
        while (left <= right) {
            int middle = (right - left) / 2 + left;
            int mappedChar = charMap[middle] >>> 16;
            if (c > mappedChar) {
                left = middle + 1;
            } else if (c < mappedChar) {
                right = middle - 1;
            } else {
                return glyphs[0xFFFF & charMap[middle]];
            }
        }
        return 0;
    }

    /**
     * Sums the low-byte advances of all characters, counting absent glyphs as 0, then adds
     * widthPadding once; an empty string measures widthPadding, and offsets never add width.
     */
    public final int stringWidth(String s) {
        int width = 0;
        int len = s.length();
        while (--len >= 0) {
            long charData;
            char c = s.charAt(len);
            if (c > 255) {
                charData = getGlyph(c);
            } else {
                charData = glyphs[c];
                charData *= ((~charData & 256L) >> 8);
            }
            width = (int) (width + (charData & 0xFFL));
        }
        return width + widthPadding;
    }
}
