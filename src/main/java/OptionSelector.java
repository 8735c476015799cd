/*
 * Shows the selected picture from a set of icons above a name plate, with level + 1 heart marks on
 * the plate. When icons are present, a level caption and the selected name appear underneath.
 * layout measures the tallest icon and sizes the widget from it and the plate. paint places
 * everything relative to the horizontal centre of innerBounds. setFrameIndex changes the selection
 * and requests a repaint.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class OptionSelector extends Widget implements ResourcePaths {
    public Image[] icons = null;
    private final Image namePlate;
    private final Image heart;
    private final Font font;
    private final String nameSuffix;
    public int level;
    private int maxIconHeight;
    private int selectedIndex = 0;

    public OptionSelector(int id, int value, Image[] icons, Image namePlate, Image heart, Font font, String nameSuffix) {
        super(id, value);
        this.icons = icons;
        this.namePlate = namePlate;
        this.heart = heart;
        this.font = font;
        this.nameSuffix = nameSuffix;
    }

    public final void setFrameIndex(int frameIndex) {
        // Ignores null icons, out-of-range indexes and the current index, so only a real change
        // sets state 2.
        if (icons != null && this.selectedIndex != frameIndex && frameIndex >= 0 && frameIndex < icons.length) {
            this.selectedIndex = frameIndex;
            setState(2);
        }
    }

    public final void paint(Graphics g) {
        super.paint(g);
        if (innerBounds.clipTo(g, null, true)) {
            int canvasX = innerBounds.x + innerBounds.width / 2;
            // canvasY sits an eighth of the plate height below the top, but the icon itself is
            // drawn from the top edge.
            int canvasY = innerBounds.y + namePlate.getHeight() / 8;
            if (icons != null) {
                ColorUtil.drawRegion(g, icons[selectedIndex], 0, 0, icons[selectedIndex].getWidth(), icons[selectedIndex].getHeight(), canvasX, canvasY - namePlate.getHeight() / 8, Graphics.TOP | Graphics.HCENTER);
            } else {
                // Without icons, canvasY is half the plate height down, so the plate, drawn
                // centred on it, starts at the top when maxIconHeight is 0.
                canvasY = innerBounds.y + namePlate.getHeight() / 2;
            }
            ColorUtil.drawRegion(g, namePlate, 0, 0, namePlate.getWidth(), namePlate.getHeight(), canvasX, canvasY + maxIconHeight, Graphics.HCENTER | Graphics.VCENTER);
            // Marks overlap by a third of their width, and lx moves left by half the row so the
            // level + 1 marks are centred; e.g. level 2 and width 12 give a step of 8 and marks at
            // canvasX - 8, canvasX and canvasX + 8.
            int stepSize = 2 * heart.getWidth() / 3;
            int lx = canvasX - (level * stepSize) / 2;
            int ly = canvasY + maxIconHeight - namePlate.getHeight() / 24;
            for (int i = 0; i <= level; i++) {
                int yOffset = 0;
                // with three marks, the outer ones sit slightly lower
                if (level == 2 && i % 2 == 0) {
                    yOffset += namePlate.getHeight() / 16;
                }
                ColorUtil.drawRegion(g, heart, 0, 0, heart.getWidth(), heart.getHeight(), lx + i * stepSize, ly + yOffset, Graphics.HCENTER | Graphics.VCENTER);
            }
            if (icons != null) {
                // The caption is string 92 + level, drawn one line above the name, which sits on
                // the bottom padding.
                font.drawString(g, GuiFactory.getString(92 + level), canvasX, super.bounds.height - padding.bottom - font.lineHeight + font.padBottom / 2, Graphics.BOTTOM | Graphics.HCENTER, 0);
                font.drawString(g, new StringBuffer().append(GameCanvas2.names[selectedIndex]).append(" ").append(nameSuffix).toString(), canvasX, super.bounds.height - padding.bottom, Graphics.BOTTOM | Graphics.HCENTER, 0);
            }
        }
    }

    public final void layout(int maxWidth, int maxHeight) {
        int i = 0;
        while (icons != null && i < icons.length) {
            // maxIconHeight only grows, so it keeps the tallest icon seen across layout calls.
            if (icons[i].getHeight() > this.maxIconHeight) {
                this.maxIconHeight = icons[i].getHeight();
            }
            i++;
        }
        int width = namePlate.getWidth();
        // With icons, the height is the tallest icon plus five eighths of the plate; without them
        // it is just the plate. Both cases then get padding and are clamped to the maximum.
        int height = icons != null ? (5 * namePlate.getHeight() / 8) + this.maxIconHeight : namePlate.getHeight();
        super.bounds.width = width + padding.left + padding.right;
        if (super.bounds.width > maxWidth) {
            super.bounds.width = maxWidth;
        }
        super.bounds.height = height + padding.top + padding.bottom;
        if (super.bounds.height > maxHeight) {
            super.bounds.height = maxHeight;
        }
        super.innerBounds = new Rect(padding.left, padding.top, (super.bounds.width - padding.left) - padding.right, (super.bounds.height - padding.top) - padding.bottom);
    }
}
