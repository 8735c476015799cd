/*
 * Shows one image from an array, centred in the widget's inner box, with the widget sized to the
 * largest image plus padding and limited to the space offered. Choosing another frame, or changing
 * focus on a focusable image, recomputes the widget's state from its background box.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Shows an image, or one of an array of images, centred in its box.
 */
public final class ImageWidget extends Widget {
    private final Image[] images;
    private int frameIndex = 0;

    public ImageWidget(int id, int value, Image image) {
        this(id, value, new Image[] {image});
    }

    public ImageWidget(int id, int value, Image[] images) {
        super(id, value);
        this.images = images;
    }

    /**
     * State 2 follows a background box that is in state 2; any other case, including no
     * background, gives state 3.
     */
    private void refreshState() {
        if (background != null && background.getState() == 2) {
            setState(2);
        } else {
            setState(3);
        }
    }

    /**
     * Chooses the image shown.
     */
    public final void setFrameIndex(int index) {
        // An index out of range, or the one already shown, is ignored, so the state is refreshed
        // only on a real change.
        if (index >= 0 && index < images.length && index != frameIndex) {
            frameIndex = index;
            refreshState();
        }
    }

    /**
     * Makes the image focusable, so that it can be chosen.
     */
    public final void makeFocusable() {
        focusable = true;
    }

    public final void setFocused(boolean focused) {
        super.setFocused(focused);
        // A widget that is not focusable keeps its state when focus changes.
        if (focusable) {
            refreshState();
        }
    }

    public final void paint(Graphics g) {
        super.paint(g);
        Image image = images[frameIndex];
        g.drawImage(image, innerBounds.x + innerBounds.width / 2, innerBounds.y + innerBounds.height / 2, Graphics.HCENTER | Graphics.VCENTER);
        if (focused && background == null) {
            // without a box of its own the focus is shown by a frame
            g.setColor(0xffffff);
            g.drawRect(0, 0, bounds.width - 1, bounds.height - 1);
        }
    }

    public final void layout(int width, int height) {
        int imageWidth = 0;
        int imageHeight = 0;
        // Width and height are maxima taken separately, e.g. images 10x30 and 20x15 give 20x30, so
        // the box fits every frame and never changes size when the frame changes.
        for (int i = 0; i < images.length; i++) {
            if (images[i].getWidth() > imageWidth) {
                imageWidth = images[i].getWidth();
            }
            if (images[i].getHeight() > imageHeight) {
                imageHeight = images[i].getHeight();
            }
        }
        // Clamped to the space offered, so the inner box can be smaller than the image drawn in
        // it.
        bounds.width = Math.min(imageWidth + padding.left + padding.right, width);
        bounds.height = Math.min(imageHeight + padding.top + padding.bottom, height);
        innerBounds = padding.inset(0, 0, bounds.width, bounds.height);
    }
}
