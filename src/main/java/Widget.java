/*
 * Base for every on-screen element. It holds position and size in bounds, the drawable area in
 * innerBounds, padding, an optional background renderer, focus flags and a repaint state. The
 * state runs from 0 to 3; containers read it to decide what to redraw and reset it to 0 after
 * painting. Subclasses implement layout and override paint, update and handleKey as needed.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

public abstract class Widget {
    public int id;
    public int value;
    public WidgetListener listener = null;
    public Rect bounds = new Rect();
    public Rect innerBounds = null;
    public DelegatingRenderer background = null;
    public int state = 0;
    public boolean focusable = false;
    public boolean focused = false;
    public int tag = 0;
    public static final Padding DEFAULT_PADDING = new Padding();
    /**
     * Every widget starts out referencing the same DEFAULT_PADDING object.
     */
    public Padding padding = DEFAULT_PADDING;

    public abstract void layout(int i, int i2);

    public Widget(int id, int value) {
        this.id = id;
        this.value = value;
    }

    public final int getId() {
        return this.id;
    }

    public final int getValue() {
        return this.value;
    }

    public final int getTag() {
        return this.tag;
    }

    public final void setTag(int tag) {
        this.tag = tag;
    }

    public final void setBackground(DelegatingRenderer background) {
        this.background = background;
        if (this.background != null) {
            // Adopting the background's state schedules a redraw to match it; removing the
            // background requests state 3.
            setState(this.background.getState());
        } else {
            setState(3);
        }
    }

    public final void setPadding(Padding padding) {
        if (padding != null) {
            this.padding = padding;
        }
    }

    public void setState(int state) {
        // Out-of-range values are clamped; e.g. 5 becomes 3 and -1 becomes 0.
        this.state = state;
        if (this.state < 0) {
            this.state = 0;
        }
        if (this.state > 3) {
            this.state = 3;
        }
    }

    public final int getState() {
        return this.state;
    }

    public final boolean isFocusable() {
        return this.focusable;
    }

    public void setFocused(boolean focused) {
        // Widgets that are not focusable ignore focus changes.
        if (this.focusable) {
            this.focused = focused;
        }
    }

    public void paint(Graphics g) {
        if (this.background != null) {
            // The background fills the full bounds in local coordinates, so callers translate to
            // the widget's corner first.
            this.background.paintRegion(g, 0, 0, this.bounds.width, this.bounds.height, 0, this.focused);
        }
    }

    public void update(long dt, long currentTime) {
    }

    public int handleKey(int keys, int keyCode) {
        // Returns 0 once fire or bit 8192 has been reported to the listener as a selection, and 1
        // for keys not handled here.
        if (this.focusable && this.listener != null) {
            if ((keys & GameCanvas.FIRE_PRESSED) == 0) {
                if ((keys & 8192) == 0) {
                    return 1;
                }
            }
            this.listener.onItemSelected(this);
            return 0;
        }
        return 1;
    }

    public final void setPosition(int x, int y) {
        this.bounds.x = x;
        this.bounds.y = y;
    }

    public final Rect getBounds() {
        return this.bounds;
    }

    public void applyState(int state) {
    }

    public boolean selectItem(Widget child) {
        // Leaf case of the search that ItemContainer runs: the matching widget gains focus and any
        // other widget loses it.
        if (child == this) {
            if (!this.focused) {
                setFocused(true);
            }
            return true;
        }
        if (this.focused) {
            setFocused(false);
        }
        return false;
    }
}
