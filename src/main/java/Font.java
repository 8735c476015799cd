import javax.microedition.lcdui.Graphics;

/**
 * Base of the bitmap fonts. With a TOP anchor the y given to drawString is
 * the baseline of the text.
 */
public abstract class Font {
    /** Metrics read from the font file. */
    public int ascent;
    public int descent;
    public int lineHeight;
    public int widthPadding;
    public int headerByte5;
    public int headerByte6;
    public int leading;

    /** Room the widgets keep around the text, computed when the font is read. */
    public int padTop;
    public int padBottom;
    public int topPad;
    public int gap;

    public abstract boolean drawString(Graphics g, String s, int x, int y, int anchor, int offset);

    /**
     * Width in pixels. CommandEvent compares it with its box to decide whether the text scrolls.
     */
    public abstract int stringWidth(String s);
}
