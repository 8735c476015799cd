import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class BitmapFont extends Font {
    private static Hashtable fontCache = new Hashtable();
    private static Hashtable dataCache = new Hashtable();
    private String fontName;
    private long[] glyphs = null;
    private int[] charMap = null;
    private Image atlas = null;

    private void loadImage(InputStream is, int i, int j, String s, String name) {
        byte[] data = readFontData(is, name);
        int[] rgb = ColorUtil.readPalette(data);
        byte[] alpha = ColorUtil.readAlpha(data);
        byte[] fixedAlpha = new byte[rgb.length];
        System.arraycopy(alpha, 0, fixedAlpha, 0, alpha.length);
        for (int k = 0; k < rgb.length; k++) {
            int pixel = rgb[k];
            if (k < alpha.length) {
                pixel |= alpha[k] << 24;
            } else {
                pixel |= 0xFF000000;
            }
            if ((pixel & 0xFF000000) != 0) {
                int alphaVal = 100 * (pixel & 0xFF) / 255;
                rgb[k] = ColorUtil.blend(j, i, alphaVal);
                fixedAlpha[k] = (byte) ((alphaVal * (j >>> 24) + (100 - alphaVal) * (i >>> 24)) / 100);
            }
        }
        ColorUtil.writePalette(rgb, data);
        if (((i | j) & 0xFF000000) != 0 && ((i & 0xFF000000) != -16777216 || (j & 0xFF000000) != -16777216)) {
            data = ColorUtil.applyAlpha(data, fixedAlpha);
        }
        atlas = Image.createImage(data, 0, data.length);
    }

    private BitmapFont(String path, int color1, int color2, String cacheKey) {
        InputStream is = getClass().getResourceAsStream(path);
        loadImage(is, color1, color2, cacheKey, path);
    }

    private byte[] readFontData(InputStream is, String path) {
        DataInputStream disIGameApplication = new DataInputStream(is);
        try {
            fontName = path;
            ascent = disIGameApplication.readByte();
            descent = disIGameApplication.readByte();
            lineHeight = disIGameApplication.readByte();
            widthPadding = disIGameApplication.readByte();
            headerByte5 = disIGameApplication.readByte();
            headerByte6 = disIGameApplication.readByte();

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

            if (dataCache.containsKey(fontName)) {
                StreamUtil.skip(disIGameApplication, disIGameApplication.readInt() * 8);
                StreamUtil.skip(disIGameApplication, disIGameApplication.readInt() * 4);
                Object[] ofont = (Object[]) dataCache.get(fontName);
                glyphs = (long[]) ofont[0];
                charMap = (int[]) ofont[1];
            } else {
                glyphs = new long[disIGameApplication.readInt()];
                for (int i = 0; i < glyphs.length; i++) {
                    glyphs[i] = disIGameApplication.readLong();
                }

                charMap = new int[disIGameApplication.readInt()];
                for (int i = 0; i < charMap.length; i++) {
                    charMap[i] = disIGameApplication.readInt();
                }
                Object[] ofont = new Object[2];
                ofont[0] = glyphs;
                ofont[1] = charMap;
                dataCache.put(fontName, ofont);
            }

            byte[] imageData = new byte[disIGameApplication.readInt()];
            StreamUtil.readFully(disIGameApplication, imageData);
            disIGameApplication.close();
            return imageData;
        } catch (Exception ex) {
            String s = "BitmapFont.init(), font(" + path + ") couldn't be loaded";
        }
        return null;
    }

    public static BitmapFont get(String path, int color1, int color2) {
        BitmapFont bitmapfont = (BitmapFont) fontCache.get(color1 + path + color2);
        if (bitmapfont == null) {
            String key = color1 + path + color2;
            bitmapfont = new BitmapFont(path, color1, color2, key);
            fontCache.put(key, bitmapfont);
        }
        return bitmapfont;
    }

    public final boolean drawString(Graphics g, String s, int x, int y, int anchor, int offset) {
        if (g == null || atlas == null || s == null || s.length() == 0) {
            return false;
        }
        int charDir = 1;
        int i = 0;
        int len = s.length();
        int preAdvance = 0;
        int postAdvance = 1;
        // right-anchored text is laid out backwards from the last character
        if ((anchor & 8) != 0) {
            charDir = -1;
            i = len - 1;
            preAdvance = -1;
            postAdvance = 0;
        } else if ((anchor & 1) != 0) {
            x -= stringWidth(s) >> 1;
        }
        if ((anchor & 32) != 0) {
            y -= descent + ascent;
        } else if ((anchor & 64) != 0) {
            y -= ascent;
        } else if ((anchor & 2) != 0) {
            y -= ascent + 1 >> 1;
        }
        int n = len;
        while (--n >= 0) {
            char c = s.charAt(i);
            long glyph;
            if (c > 255) {
                glyph = getGlyph(c);
            } else {
                glyph = glyphs[c];
                glyph *= ((~glyph & 256L) >> 8);
            }
            if (glyph != 0L) {
                int u = (int) (glyph >>> 32);
                int v = (int) (glyph & -1L);
                int nx = x + preAdvance * (v & 255);
                ColorUtil.drawRegion(g, atlas, u >>> 24, (u >> 16) & 255, (u >> 8) & 255, u & 255, nx + ((v >> 24) & 255), y + ((v << 8) >> 24), 0);
                x = nx + postAdvance * (v & 255);
            } else {
                String s2 = new StringBuffer().append("BitmapFont.paintFont(), unknown charakter(0x").append(Integer.toHexString((int) c)).append(", '").append(c).append("')").toString();
            }
            i += charDir;
        }
        return true;
    }

    private long getGlyph(char c) {
        int left = 0;
        int right = charMap.length - 1;
        while (left <= right) {
            int middle = (int) ((right - left) / 2) + left;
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
