import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class OptionSelector extends Widget implements ResourcePaths {
    public Image[] icons = null;
    private final Image gh;
    private final Image ghLevel;
    private final Font level;
    private final String ft;
    public int grade;
    private int maxIconHeight;
    private int selectedIndex = 0;

    public OptionSelector(int id, int value, Image[] icons, Image gh, Image ghLevel, Font level, String ft) {
        super(id, value);
        this.icons = icons;
        this.gh = gh;
        this.ghLevel = ghLevel;
        this.level = level;
        this.ft = ft;
    }

    public final void setFrameIndex(int frameIndex) {
        if (icons != null && this.selectedIndex != frameIndex && frameIndex >= 0 && frameIndex < icons.length) {
            this.selectedIndex = frameIndex;
            setState(2);
        }
    }

    public final void paint(Graphics g) {
        super.paint(g);
        if (innerBounds.clipTo(g, null, true)) {
            int canvasX = innerBounds.x + innerBounds.width / 2;
            int canvasY = innerBounds.y + gh.getHeight() / 8;
            if (icons != null) {
                ColorUtil.drawRegion(g, icons[selectedIndex], 0, 0, icons[selectedIndex].getWidth(), icons[selectedIndex].getHeight(), canvasX, canvasY - gh.getHeight() / 8, 17);
            } else {
                canvasY = innerBounds.y + gh.getHeight() / 2;
            }
            ColorUtil.drawRegion(g, gh, 0, 0, gh.getWidth(), gh.getHeight(), canvasX, canvasY + maxIconHeight, 3);
            int stepSize = 2 * ghLevel.getWidth() / 3;
            int lx = canvasX - (grade * stepSize) / 2;
            int ly = canvasY + maxIconHeight - gh.getHeight() / 24;
            for (int i = 0; i <= grade; i++) {
                int yOffset = 0;
                // with three marks, the outer ones sit slightly lower
                if (grade == 2 && i % 2 == 0) {
                    yOffset += gh.getHeight() / 16;
                }
                ColorUtil.drawRegion(g, ghLevel, 0, 0, ghLevel.getWidth(), ghLevel.getHeight(), lx + i * stepSize, ly + yOffset, 3);
            }
            if (icons != null) {
                level.drawString(g, GuiFactory.getString(92 + grade), canvasX, super.bounds.height - style.bottom - level.lineHeight + level.padBottom / 2, 33, 0);
                level.drawString(g, new StringBuffer().append(GameCanvas2.names[selectedIndex]).append(" ").append(ft).toString(), canvasX, super.bounds.height - style.bottom, 33, 0);
            }
        }
    }

    public final void layout(int maxWidth, int maxHeight) {
        int i = 0;
        while (icons != null && i < icons.length) {
            if (icons[i].getHeight() > this.maxIconHeight) {
                this.maxIconHeight = icons[i].getHeight();
            }
            i++;
        }
        int width = gh.getWidth();
        int height = icons != null ? (5 * gh.getHeight() / 8) + this.maxIconHeight : gh.getHeight();
        super.bounds.width = width + style.left + style.right;
        if (super.bounds.width > maxWidth) {
            super.bounds.width = maxWidth;
        }
        super.bounds.height = height + style.top + style.bottom;
        if (super.bounds.height > maxHeight) {
            super.bounds.height = maxHeight;
        }
        super.innerBounds = new Rect(style.left, style.top, (super.bounds.width - style.left) - style.right, (super.bounds.height - style.top) - style.bottom);
    }
}
