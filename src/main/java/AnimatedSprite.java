import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 
 * Animated Sprite (Derived from SpriteBounds). 
 * Draws regions of one image as frames, each frame with its own anchor offset.
 *
 */
public final class AnimatedSprite extends SpriteBounds {

    /**
     * Source image for every frame. Each frame is a region of this image.
     */
    public Image image;
    /**
     * One row per frame: {X, Y, W, H, anchorX, anchorY}. X and Y are the frame's offset inside the
     * image.
     */
    public int[][] frames;
    /**
     * Indices into frames, in play order. Every entry is checked against frames.length when the
     * sequence is set.
     */
    public int[] sequence;
    /**
     * Index into sequence, not into frames.
     */
    public int frameIndex;
    
    private int[] packedPositions;
    private int[] packedAnchors;
    /**
     * Per frame: x in bits 48-63, y in 32-47, anchorX in 16-31, anchorY in 0-15. This array is
     * read by paint().
     */
    public long[] packedBounds;

    /**
     * Create a Sprite using a Frame-Image and a frame data file. 
     * The file holds the number of frames followed by one block per frame, each block containing:
     * X = Offset of the internal block
     * Y = Offset of the internal block
     * W = Width of the internal block
     * H = Height of the internal block
     * ptX = Point having X coordinate.
     * ptY = Point having Y coordinate.
     *
     * @param image   Image to use as Sprite Frames.
     * @param frameFile Input Stream of the File containing Frame Blocks.
     */
    public AnimatedSprite(final Image image, final InputStream frameFile) throws IOException {
        this.image = image;

        // Frames must be read before setSequence(), which checks against frames.length and reads
        // the current frame's size.
        this.frames = readFrames(frameFile);
        // A frame count of 0 fails here, because applyFrameSize() reads sequence[0] of an empty
        // sequence.
        setSequence(null);
        packFrames();
    }

    /**
     * Sprite() - Create a Sprite using a Frame-Image. The whole image is used as a single frame.
     *
     * @param image   Image to use as Sprite Frames.
     */
    public AnimatedSprite(final Image image) throws NullPointerException {
        // A null image throws NullPointerException here, before any field is set.
        this(image, image.getWidth(), image.getHeight());
    }

    /**
     * Sprite() - Create a Sprite using a frame-strip image and a size for unit blocks.
     *  - Image width must be a multiple of the frame width, or an exception is thrown.
     *  - Image height must be a multiple of the frame height, or an exception is thrown.
     *
     * @param image     Image to use as Sprite Frames. A unit block is calculated using size.
     * @param frameWidth    Width of an unit block.
     * @param frameHeight   Height of an unit block.
     */
    private AnimatedSprite(final Image image, final int frameWidth, final int frameHeight) throws NullPointerException, IllegalArgumentException {
        this.image = image;

        // A zero frame size makes the modulo throw ArithmeticException instead of this
        // IllegalArgumentException.
        if ((image.getHeight() % frameHeight != 0) || (image.getWidth() % frameWidth != 0)) {
            throw new IllegalArgumentException("Image size is not a multiple of the frame width/height.");
        }

        // Calculate the frames.
        int fY = image.getHeight() / frameHeight;
        int fX = image.getWidth() / frameWidth;

        // Frames are numbered row by row. Example: a 64x32 image with 16x16 frames gives fX=4,
        // fY=2 and 8 frames, and frame 5 starts at (16,16).
        frames = new int[fX * fY][6];

        for (int i = 0; i < frames.length; i++) {
            frames[i][0] = (i % fX) * frameWidth;
            frames[i][1] = (i / fX) * frameHeight;
            frames[i][2] = frameWidth;
            frames[i][3] = frameHeight;
            // Strip frames have no anchor, so they are drawn with the top-left at the sprite
            // position.
            frames[i][4] = 0;
            frames[i][5] = 0;
        }

        setSequence(null);
        packFrames();
    }

    /**
     * Packs frame data into compact arrays for fast access during drawing.
     * 
     * Each frame's values are packed efficiently:
     * packedPositions = {x in high 16 bits, y in low 16 bits}
     * packedAnchors = {anchorX in high 16 bits, anchorY in low 16 bits}
     * packedBounds = {x, y, anchorX, anchorY each as 16-bit values}
     */
    private void packFrames() {
        packedPositions = new int[frames.length];
        packedAnchors = new int[frames.length];
        packedBounds = new long[frames.length];

        for (int i = 0; i < frames.length; i++) {
            int x = frames[i][0];
            int y = frames[i][1];
            int anchorX = frames[i][4];
            int anchorY = frames[i][5];

            packedPositions[i] = (x << 16) | y;
            // Anchors are masked to 16 bits so that negative offsets survive packing. paint()
            // sign-extends them back. Example: anchorX -2 is stored as 0xFFFE.
            packedAnchors[i] = (anchorX << 16) | (anchorY & 0xFFFF);
            // X and y are read back as unsigned 16-bit values, so they must lie in 0..65535.
            packedBounds[i] = ((long) x << 48) | ((long) y << 32) | ((anchorX & 0xFFFFL) << 16) | (anchorY & 0xFFFFL);
        }
    }
    
    /**
     * Reads in image block data for the Frames of this Sprite. The input starts with the frame count, followed by the Blocks.
     * 
     * @param stream    Input stream of the frame data file.
     * @return Block data, containing one block per frame in the form X,Y,W,H,ptX,ptY.
     * @throws IOException When the data cannot be read.
     */
    private static int[][] readFrames(final InputStream stream) throws IOException {
        // The stream is not closed here. It holds big-endian ints: a count, then 6 per frame.
        // Example: 2 frames take 4 + 48 = 52 bytes.
        DataInputStream fdis = new DataInputStream(stream);
        // A negative count throws NegativeArraySizeException. A stream that ends early throws
        // EOFException.
        int numFrames = fdis.readInt();
        int frames[][] = new int[numFrames][6];

        for (int i = 0; i < numFrames; i++) {
            for (int k = 0; k < 6; k++) {
                frames[i][k] = fdis.readInt();
            }
        }
        
        return frames;
    }

    /**
     * Renders the current Sprite-Frame.
     *
     * @param graphics   Graphics-context to use.
     */
    public final void paint(final Graphics graphics) {
        int idx = sequence[frameIndex];
        long packedBound = packedBounds[idx];

        // The upper 32 bits are (x << 16) | y. The unsigned shift keeps x from being
        // sign-extended.
        int x = (int) (packedBound >>> 32);
        int y = x & 0xFFFF;
        x = x >>> 16;
        // The size comes from the fields that applyFrameSize() keeps in step with the current
        // frame, not from the packed data.
        int w = frameWidth;
        int h = frameHeight;

        int anchors = (int) packedBound;
        // Arithmetic shifts restore the signed 16-bit anchors. Subtracting them puts the anchor
        // point at (super.x, super.y).
        int dx = super.x - (anchors >> 16);
        int dy = super.y - (anchors << 16 >> 16);

        ColorUtil.drawRegion(graphics, image, x, y, w, h, dx, dy, 0);
    }

    /**
     * Renders the current Sprite-Frame.
     *
     * @param graphics   Graphics-context to use.
     */
    public final void paintFrame(final Graphics graphics) {
        int idx = sequence[frameIndex];
        long packedBound = packedBounds[idx];

        // Same unpacking and placement as paint().
        int x = (int) (packedBound >>> 32);
        int y = x & 0xFFFF;
        x = x >>> 16;
        int w = frameWidth;
        int h = frameHeight;
        
        int anchors = (int) packedBound;
        int dx = super.x - (anchors >> 16);
        int dy = super.y - (anchors << 16 >> 16);

        ColorUtil.drawRegion(graphics, image, x, y, w, h, dx, dy, 0);
    }

    /**
     * Copies the size of the current frame into frameWidth and frameHeight.
     */
    private void applyFrameSize() {
        int[] frame = frames[sequence[frameIndex]];

        frameWidth = frame[2];
        frameHeight = frame[3];
    }
    
    /**
     * Returns the currently shown block of the frames. Useful for masking.
     * 
     * @return Currently visible frame, the top-left is used as anchor point.
     */
    public final Rect getFrameRect() {
        // The rectangle is the frame's region inside the source image, not its position on screen.
        int[] frame = frames[sequence[frameIndex]];
        return new Rect(frame[0], frame[1], frame[2], frame[3]);
    }

    /**
     * Sets the visible frame of this Sprite. The frame index corresponds to its location
     *  in the sequence, not the frame array.
     * 
     * @param frame Index to a frame in the sequence array.
     * @throws IndexOutOfBoundsException If the given frame index is invalid.
     */
    public final void setFrame(final int frame) {
        // The current frame returns before the range check, so setFrame(frameIndex) never throws.
        if (frame == frameIndex) {  // Quick eval
            return;
        }
        // The range is checked against the sequence length, not the number of frames.
        if (frame < 0 || frame >= sequence.length) {
            throw new IndexOutOfBoundsException("Index: " + frame);
        }
        frameIndex = frame;

        applyFrameSize();
    }

    /**
     * Sets the frame sequence for this Sprite. A null value is for the sprite to use all its frames.
     * 
     * @param sequence Animation sequence, or NULL to use all frames.
     * @throws ArrayIndexOutOfBoundsException If the given index is invalid.
     */
    private void setSequence(final int[] sequence) throws ArrayIndexOutOfBoundsException {
        if (sequence != null) {
            int i = 0;
            // Every entry must name an existing frame.
            for (i = 0; i < sequence.length; i++) {
                if ((sequence[i] < 0) || (sequence[i] >= frames.length)) {
                    throw new ArrayIndexOutOfBoundsException();
                }
            }
            // The loop leaves i equal to sequence.length, so this rejects an empty sequence.
            if (i < 1) {
                throw new IllegalArgumentException();
            }
            // The caller's array is kept without a copy, so later changes to it alter the
            // animation.
            this.sequence = sequence;
        } else {
            // Null gives the identity sequence 0..frames.length-1.
            this.sequence = new int[frames.length];

            for (int i = 0; i < this.sequence.length; i++) {
                this.sequence[i] = i;
            }
        }

        // Any sequence change restarts at the first entry.
        frameIndex = 0;

        applyFrameSize();
    }

    /**
     * Returns the X-offset of the current frame.
     * @return X-offset.
     */
    public final int getAnchorX() {
        return frames[frameIndex][4];
    }

    /**
     * Returns the Y-offset of the current frame.
     * @return Y-offset.
     */
    public final int getAnchorY() {
        return frames[frameIndex][5];
    }
}
