import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Colour helpers and access to the palette of indexed PNG data.
 */
public final class ColorUtil {
    /**
     * Chunk type tags as big-endian ints, in the form readInt returns them.
     */
    private static final int PLTE = 0x504C5445;
    private static final int TRNS = 0x74524E53;

    /**
     * PNG stores its integers big-endian.
     */
    private static int readInt(byte[] b, int pos) {
        return (b[pos] & 0xff) << 24 | (b[pos + 1] & 0xff) << 16 | (b[pos + 2] & 0xff) << 8 | (b[pos + 3] & 0xff);
    }

    private static void writeInt(byte[] b, int pos, int value) {
        b[pos] = (byte) (value >> 24);
        b[pos + 1] = (byte) (value >> 16);
        b[pos + 2] = (byte) (value >> 8);
        b[pos + 3] = (byte) value;
    }

    /**
     * Returns the offset of the chunk of the given type, or -1.
     */
    private static int findChunk(byte[] png, int type) {
        // chunks follow the 8 byte signature: length, type, data, crc
        int pos = 8;
        while (pos + 8 <= png.length) {
            if (readInt(png, pos + 4) == type) {
                return pos;
            }
            // 12 bytes of length, type and CRC surround the data. The loop stops when fewer than 8
            // bytes remain, giving -1.
            pos += 12 + readInt(png, pos);
        }
        return -1;
    }

    /**
     * Returns the palette entries as 0xRRGGBB.
     */
    public static int[] readPalette(byte[] png) {
        int pos = findChunk(png, PLTE);
        // Three bytes per entry, so a PLTE length of 48 gives 16 colours.
        int[] rgb = new int[readInt(png, pos) / 3];
        pos += 8;
        for (int i = 0; i < rgb.length; i++, pos += 3) {
            rgb[i] = (png[pos] & 0xff) << 16 | (png[pos + 1] & 0xff) << 8 | (png[pos + 2] & 0xff);
        }
        return rgb;
    }

    /**
     * Returns the transparency of the palette entries; empty when there is
     * no tRNS chunk.
     */
    public static byte[] readAlpha(byte[] png) {
        int pos = findChunk(png, TRNS);
        if (pos < 0) {
            return new byte[0];
        }
        // One alpha byte per palette entry from the first; there may be fewer than the palette
        // holds.
        byte[] alpha = new byte[readInt(png, pos)];
        System.arraycopy(png, pos + 8, alpha, 0, alpha.length);
        return alpha;
    }

    /**
     * Writes the colours back into the palette and updates its CRC.
     */
    public static void writePalette(int[] rgb, byte[] png) {
        int pos = findChunk(png, PLTE);
        int length = readInt(png, pos);
        // Only as many colours as both the array and the palette hold are written. The chunk
        // length never changes, so the file size stays the same.
        int n = Math.min(rgb.length, length / 3);
        for (int i = 0; i < n; i++) {
            int p = pos + 8 + i * 3;
            png[p] = (byte) (rgb[i] >> 16);
            png[p + 1] = (byte) (rgb[i] >> 8);
            png[p + 2] = (byte) rgb[i];
        }
        // the CRC covers chunk type and data
        writeInt(png, pos + 8 + length, Crc32.checksum(png, pos + 4, length + 4));
    }

    /**
     * Returns the PNG with a tRNS chunk holding the given alpha values,
     * replacing the old one or inserted after the palette.
     */
    public static byte[] applyAlpha(byte[] png, byte[] alpha) {
        int start = findChunk(png, TRNS);
        int end;
        if (start < 0) {
            start = findChunk(png, PLTE);
            // A new tRNS goes straight after PLTE. Since end equals start, nothing of the old data
            // is dropped.
            start += 12 + readInt(png, start);
            end = start;
        } else {
            end = start + 12 + readInt(png, start);
        }
        // Worked example: replacing a 28-byte tRNS chunk (16 alpha values) with 10 values gives
        // png.length - 28 + 22 bytes.
        byte[] result = new byte[png.length - (end - start) + 12 + alpha.length];
        System.arraycopy(png, 0, result, 0, start);
        writeInt(result, start, alpha.length);
        writeInt(result, start + 4, TRNS);
        System.arraycopy(alpha, 0, result, start + 8, alpha.length);
        // The CRC is computed over the type and alpha just written into result.
        writeInt(result, start + 8 + alpha.length, Crc32.checksum(result, start + 4, alpha.length + 4));
        System.arraycopy(png, end, result, start + 12 + alpha.length, png.length - end);
        return result;
    }

    /**
     * Mixes percent of colour a with the rest of colour b, per channel.
     */
    public static int blend(int a, int b, int percent) {
        // Integer division rounds down. For example, blend(0xff0000, 0, 50) gives red 255 * 50 /
        // 100 = 127.
        int rest = 100 - percent;
        int red = (((a >> 16) & 0xff) * percent + ((b >> 16) & 0xff) * rest) / 100;
        int green = (((a >> 8) & 0xff) * percent + ((b >> 8) & 0xff) * rest) / 100;
        int blue = ((a & 0xff) * percent + (b & 0xff) * rest) / 100;
        return red << 16 | green << 8 | blue;
    }

    /**
     * Scales each channel of the colour to percent.
     */
    public static int mix(int color, int percent) {
        return blend(color, 0, percent);
    }

    /**
     * Draws a region of the image untransformed.
     */
    public static void drawRegion(Graphics g, Image image, int sx, int sy, int w, int h, int dx, int dy, int anchor) {
        // An empty or negative region draws nothing and is never passed to drawRegion.
        if (w > 0 && h > 0) {
            g.drawRegion(image, sx, sy, w, h, Sprite.TRANS_NONE, dx, dy, anchor);
        }
    }
}
