/*
 * Animates a sprite sheet cut into a grid of equal frames, drawing one frame at a time at the
 * sprite's position. setSheet splits the image into columns and rows and builds frameOrder, which
 * maps each sequence position to a grid cell. setFrame and nextFrame move through that sequence,
 * and paint copies the chosen cell.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SpriteAnimation extends SpriteBounds {
    private Image sheet = null;
    private int[] frameOrder = null;
    private int currentFrame = 0;
    private int columns = 0;
    private int rows = 0;
    private int anchorX = 0;
    private int anchorY = 0;

    public SpriteAnimation(Image sprites, int frameWidth, int frameHeight) throws NullPointerException, IllegalArgumentException {
        this.setSheet(sprites, frameWidth, frameHeight);
    }

    public final void setAnchor(int ax, int ay) {
        this.anchorX = ax;
        this.anchorY = ay;
    }

    public final void nextFrame() {
        this.currentFrame++;
        // Wraps to the first position after the last one.
        if (this.currentFrame > this.frameOrder.length - 1) {
            this.currentFrame = 0;
        }
    }

    public final void paint(Graphics graphics) throws NullPointerException {
        // Cell index f maps to column f % columns and row f / columns; e.g. a 64x32 sheet of 16x16
        // frames has 4 columns, and cell 5 is read from (16, 16).
        ColorUtil.drawRegion(graphics, this.sheet, (this.frameOrder[this.currentFrame] % this.columns) * this.frameWidth, (this.frameOrder[this.currentFrame] / this.columns) * this.frameHeight, this.frameWidth, this.frameHeight, this.x, this.y, Graphics.TOP | Graphics.LEFT);
    }

    public final void setPosition2(int x, int y) {
        // The given point is where the anchor lands, so the top-left corner is moved back by the
        // anchor offsets.
        this.x = x - this.anchorX;
        this.y = y - this.anchorY;
    }

    public final void setFrame(int sequenceNumber) {
        // Indexes the sequence, not the sheet, so valid values run from 0 to frameOrder.length -
        // 1.
        if (sequenceNumber < 0 || sequenceNumber >= this.frameOrder.length) {
            throw new IndexOutOfBoundsException();
        }
        this.currentFrame = sequenceNumber;
    }

    private void setFrameOrder(int[] sequence) throws ArrayIndexOutOfBoundsException {
        int i;
        if (sequence != null) {
            for (i = 0; i < sequence.length; i++) {
                if (sequence[i] < 0 || sequence[i] >= this.columns * this.rows) {
                    throw new ArrayIndexOutOfBoundsException();
                }
            }
            if (i < 1) {
                throw new IllegalArgumentException();
            }
            this.frameOrder = sequence;
        } else {
            // The null case builds the identity order, with one position per cell.
            this.frameOrder = new int[this.columns * this.rows];
            for (i = 0; i < this.frameOrder.length; i++) {
                this.frameOrder[i] = i;
            }
        }
        this.currentFrame = 0;
    }

    private void setSheet(Image image, int width, int height) throws NullPointerException, IllegalArgumentException {
        // Frame sizes must be positive and divide the image evenly, or IllegalArgumentException is
        // thrown. A null image fails with NullPointerException once the sizes pass.
        if (height >= 1 && width >= 1 && image.getWidth() % width == 0 && image.getHeight() % height == 0) {
            this.columns = image.getWidth() / width;
            this.rows = image.getHeight() / height;
            this.frameHeight = height;
            this.frameWidth = width;
            // An existing order is rebuilt only when it has more positions than the new sheet has
            // cells.
            if (this.frameOrder == null || this.columns * this.rows < this.frameOrder.length) {
                setFrameOrder(null);
            }
            this.sheet = image;
            return;
        }
        throw new IllegalArgumentException();
    }
}
