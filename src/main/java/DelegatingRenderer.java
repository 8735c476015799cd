/*
 * Background renderer that passes painting and its repaint state on to an optional next renderer
 * in a chain; without one it paints nothing and reports state 3.
 */
import javax.microedition.lcdui.Graphics;

public abstract class DelegatingRenderer {
    public DelegatingRenderer delegate = null;

    public DelegatingRenderer(DelegatingRenderer delegate) {
        this.delegate = delegate;
    }

    public void paintRegion(Graphics g, int x, int y, int w, int h, int dir, boolean focused) {
        if (this.delegate != null) {
            this.delegate.paintRegion(g, x, y, w, h, dir, focused);
        }
    }

    public int getState() {
        if (this.delegate != null) {
            return this.delegate.getState();
        }
        return 3;
    }
}
