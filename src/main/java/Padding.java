/**
 * Space kept free inside a widget on each side.
 */
public final class Padding {
    public int left = 0;
    public int top = 0;
    public int right = 0;
    public int bottom = 0;

    public Padding() {
    }

    public Padding(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    /**
     * Returns the area of the given rectangle inside the padding.
     */
    public final Rect inset(int x, int y, int width, int height) {
        // Width and height are not clamped: a width of 4 with left and right of 3 gives -2.
        return new Rect(x + left, y + top, width - left - right, height - top - bottom);
    }
}
