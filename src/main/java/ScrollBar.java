import javax.microedition.lcdui.Graphics;

/**
 * Vertical scroll bar of a ScrollContainer: a track with a thumb whose
 * size and position show the visible part of the list. The track and the
 * thumb body are tiled from their sprite frames, the end frame caps both
 * ends of the thumb.
 */
public final class ScrollBar extends Widget2 {
    private final AnimatedSprite sprite;
    private final int trackFrame;
    private final int thumbFrame;
    private final int endFrame;
    private final int width;
    private final Padding style;

    public ScrollBar(ScrollContainer owner, AnimatedSprite sprite, int trackFrame, int thumbFrame, int endFrame, int width, Padding style) {
        super(owner);
        this.sprite = sprite;
        this.trackFrame = trackFrame;
        this.thumbFrame = thumbFrame;
        this.endFrame = endFrame;
        this.width = width;
        this.style = style;
    }

    /**
     * Returns the width the container keeps free for the bar.
     */
    public final int getWidth() {
        return style.left + width + style.right;
    }

    public final Rect prepareBounds(int p_width, int p_height, int p_top, int p_bottom) {
        // The bar always takes its own width, not the one it is offered.
        return super.prepareBounds(getWidth(), p_height, p_top, p_bottom);
    }

    public final void paint(Graphics g, int contentHeight, int scrollOffset, int viewportHeight) {
        int trackHeight = bounds.height - style.top - style.bottom;
        int thumbHeight = trackHeight;
        int thumbY = style.top;
        // When all content fits, the thumb fills the whole track.
        if (contentHeight > viewportHeight) {
            // Thumb height is the visible share of the track: track 100, viewport 50, content 200
            // gives 25.
            thumbHeight = trackHeight * viewportHeight / contentHeight;
            // Both end caps plus one body pixel, so the body height drawn below is at least 1
            // here.
            int minHeight = 2 * sprite.frames[endFrame][3] + 1;
            if (thumbHeight < minHeight) {
                thumbHeight = minHeight;
            }
            // At the last offset, contentHeight - viewportHeight, the thumb's bottom meets the
            // track's bottom.
            thumbY += (trackHeight - thumbHeight) * scrollOffset / (contentHeight - viewportHeight);
        }
        tile(g, trackFrame, style.top, trackHeight);
        int end = sprite.frames[endFrame][3];
        tile(g, endFrame, thumbY, end);
        tile(g, thumbFrame, thumbY + end, thumbHeight - 2 * end);
        tile(g, endFrame, thumbY + thumbHeight - end, end);
    }

    /**
     * Repeats the frame downwards from y over height pixels, centred in the
     * bar's width.
     */
    private void tile(Graphics g, int frame, int y, int height) {
        int[] f = sprite.frames[frame];
        int x = style.left + (width - f[2]) / 2;
        while (height > 0) {
            // The last tile is cut to the height left; a height of zero or less draws nothing.
            int h = height < f[3] ? height : f[3];
            ColorUtil.drawRegion(g, sprite.image, f[0], f[1], f[2], h, x, y, Graphics.TOP | Graphics.LEFT);
            y += h;
            height -= h;
        }
    }
}
