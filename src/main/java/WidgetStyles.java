import javax.microedition.lcdui.Graphics;

/**
 * The boxes behind panels, list items and the soft-key bar: a filled
 * rectangle with a border in the colours of colorTable[frame] and the four
 * corner frames 4 * frame to 4 * frame + 3 of the /textfield sprite. A
 * focused selectable box is highlighted. The boxes are opaque.
 */
public final class WidgetStyles extends DelegatingRenderer implements ResourcePaths {
    private static AnimatedSprite sprite = null;
    private final int frame;
    private final boolean selectable;

    public WidgetStyles(int kind, int frame, int style, ScrollContainer parent, boolean selectable) {
        super(null);
        this.frame = frame;
        this.selectable = selectable;
    }

    /**
     * Shared by every box; until it is set, boxes paint without corners.
     */
    public static void setSprite(AnimatedSprite sprite) {
        WidgetStyles.sprite = sprite;
    }

    /**
     * Returns a new padding for the style: 0 panels, containers, name entry
     * and images, 1 the soft-key bar, 2 list items.
     */
    public static Padding getStyle(int style) {
        switch (style) {
        case 1:
            return new Padding(2, 1, 2, 1);
        case 2:
            return new Padding(4, 1, 4, 1);
        default:
            // the name entry draws its first baseline at top + 2
            return new Padding(3, 10, 3, 3);
        }
    }

    public final int getState() {
        return 2;
    }

    public final void paintRegion(Graphics g, int x, int y, int w, int h, int dir, boolean focused) {
        int light = colorTable[frame][0];
        int dark = colorTable[frame][1];
        if (focused && selectable) {
            g.setColor(0xffffff);
            // This first fill survives only as the one-pixel border; the inner fill below covers
            // the rest.
            g.fillRect(x, y, w, h);
            // A focused selectable box gets a white border and a blend of its two colours inside.
            g.setColor(ColorUtil.blend(light, dark, 50));
        } else {
            g.setColor(light);
            g.fillRect(x, y, w, h);
            g.setColor(dark);
        }
        g.fillRect(x + 1, y + 1, w - 2, h - 2);
        if (sprite != null) {
            for (int i = 0; i < 4; i++) {
                sprite.setFrame(4 * frame + i);
                // Bit 0 of i picks the right edge, bit 1 the bottom: 0 top-left, 1 top-right, 2
                // bottom-left, 3 bottom-right.
                sprite.setPosition((i & 1) == 0 ? x : x + w - sprite.frameWidth, (i & 2) == 0 ? y : y + h - sprite.frameHeight);
                sprite.paint(g);
            }
        }
    }
}
