/*
 * Base for widgets that hold an ordered list of child widgets and route focus, updates and
 * painting to them. focusIndex names the child that holds focus. lastFocusIndex remembers that
 * child after focus is cleared, so findNextFocus and findPrevFocus can resume from it. raiseState
 * merges child states into the container's own state. paint uses that state to choose between a
 * full redraw, background included, and redrawing only children with a non-zero state, and
 * afterwards resets every child and the container to state 0.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public abstract class ItemContainer extends Widget {
    /**
     * Children in insertion order; their positions are the values focusIndex takes.
     */
    public Vector items = null;
    public int focusIndex = -1;
    public int lastFocusIndex = -1;

    public ItemContainer(int id, int value) {
        super(id, value);
        this.items = new Vector();
    }

    public final void addItem(Widget widget, int tag) {
        this.items.addElement(widget);
        widget.setTag(tag);
        // The first focusable child added receives focus and makes the container focusable; later
        // children are left unfocused.
        if (this.focusIndex == -1 && widget.isFocusable()) {
            this.focusIndex = this.items.size() - 1;
            widget.setFocused(true);
            super.focusable = true;
        }
    }

    public final Widget getItem(int index) {
        return (Widget) this.items.elementAt(index);
    }

    public void paint(Graphics g) {
        if (this.state != 0) {
            // States 2 and 3 redraw everything: the background, plus every child, each forced to
            // state 2. State 1 redraws only the children that report a change.
            boolean repaintAll = this.state == 2 || this.state == 3;
            if (repaintAll) {
                super.paint(g);
            }
            // Child bounds are relative to innerBounds, so the origin moves there before the clip
            // is read and intersected.
            g.translate(innerBounds.x, innerBounds.y);
            Rect oldClip = Rect.fromClip(g);
            Rect newClip = innerBounds.intersectWith(oldClip, false);
            if (newClip != null) {
                Rect innerClip = null;
                Rect itemBounds = null;
                for (int i = 0; i < this.items.size(); i++) {
                    Widget sub = getItem(i);
                    itemBounds = sub.getBounds();
                    if (repaintAll) {
                        sub.setState(2);
                    }
                    // A child is drawn only if it has a pending state and the clip to its bounds
                    // succeeds; it is drawn with the origin moved to its corner.
                    if (sub.getState() != 0 && newClip.clipTo(g, itemBounds, true)) {
                        g.translate(itemBounds.x, itemBounds.y);
                        sub.paint(g);
                        g.translate(-itemBounds.x, -itemBounds.y);
                    }
                    // Every child, drawn or not, is cleared to state 0, so pending changes in a
                    // child that falls outside the clip are dropped.
                    sub.setState(0);
                }
            }
            // The clip and the translation are restored in reverse order, so the caller's Graphics
            // is left as it was found.
            oldClip.applyClip(g);
            g.translate(-innerBounds.x, -innerBounds.y);
            setState(0);
        }
    }

    public void update(long dt, long currentTime) {
        for (int i = 0; i < this.items.size(); i++) {
            Widget sub = getItem(i);
            // Children outside innerBounds get no update calls, so they do not advance while out
            // of view.
            if (innerBounds.intersects(sub.getBounds(), false)) {
                sub.update(dt, currentTime);
                raiseState(sub.getState());
            }
        }
    }

    public void layout(int width, int height) {
        this.bounds.width = width;
        this.bounds.height = height;
        this.innerBounds = new Rect(this.padding.left, this.padding.top, (width - this.padding.left) - this.padding.right, (height - this.padding.top) - this.padding.bottom);
    }

    public final int findNextFocus(int wrap) {
        // No move is possible before any child has held focus.
        if (this.lastFocusIndex == -1 && this.focusIndex == -1) {
            return -1;
        }
        int index;
        int start = this.focusIndex;
        if (start == -1) {
            start = this.lastFocusIndex;
        }
        int result = -1;
        // With wrap 0 the search is linear and returns an absolute index, or -1 at the end of the
        // list. Without focus it starts at lastFocusIndex itself; otherwise it starts one past the
        // current index.
        if (wrap == 0) {
            int j;
            if (this.focusIndex == -1) {
                j = start;
            } else {
                j = start + 1;
            }
            for (index = j; index < this.items.size(); index++) {
                if (((Widget) this.items.elementAt(index)).isFocusable()) {
                    result = index;
                    break;
                }
            }
        } else {
            index = 0;
            // wrapping search returns the distance to the next focusable item
            for (int i = 0; i < this.items.size(); i++) {
                // E.g. with 5 children, start 3 and only child 1 focusable, t runs 4, 0, 1, so the
                // result is 2.
                int t = (start + i + 1) % this.items.size();
                if (((Widget) this.items.elementAt(t)).isFocusable()) {
                    result = i;
                    break;
                }
            }
        }
        // While a child holds focus, a result equal to start is reported as -1.
        if (this.focusIndex == -1 || result != start) {
            return result;
        }
        return -1;
    }

    public final int findPrevFocus(int wrap) {
        if (this.lastFocusIndex == -1 && this.focusIndex == -1) {
            return -1;
        }
        int index;
        int start = this.focusIndex;
        if (start == -1) {
            start = this.lastFocusIndex;
        }
        int result = -1;
        if (wrap == 0) {
            int j;
            if (this.focusIndex == -1) {
                j = start;
            } else {
                j = start - 1;
            }
            for (index = j; index >= 0; index--) {
                if (((Widget) this.items.elementAt(index)).isFocusable()) {
                    result = index;
                    break;
                }
            }
        } else {
            index = 0;
            for (int i = 0; i < this.items.size(); i++) {
                // Java's % keeps the sign of the dividend, so negative positions are shifted up by
                // size; e.g. start 0 and i 0 give -1, which becomes 4 with five children.
                int t = ((start - i) - 1) % this.items.size();
                if (t < 0) {
                    t += this.items.size();
                }
                if (((Widget) this.items.elementAt(t)).isFocusable()) {
                    result = i;
                    break;
                }
            }
        }
        if (this.focusIndex == -1 || result != start) {
            return result;
        }
        return -1;
    }

    /**
     * Focuses the new child before unfocusing the old one and merges both children's states into
     * the container. An i of -1 clears focus and records the old index in lastFocusIndex.
     */
    public final void setFocusIndex(int i) {
        if (i != -1) {
            Widget item = (Widget) this.items.elementAt(i);
            item.setFocused(true);
            raiseState(item.getState());
        }
        if (this.focusIndex != -1) {
            Widget item2 = (Widget) this.items.elementAt(this.focusIndex);
            item2.setFocused(false);
            raiseState(item2.getState());
            if (i == -1) {
                this.lastFocusIndex = this.focusIndex;
            }
        }
        this.focusIndex = i;
    }

    /**
     * Only ever raises the state: a child state of 1 or 2 asks for 1, and 3 asks for 3, or 2 when
     * the background reports 2. Values above 3, and anything not above the current state, change
     * nothing; e.g. a container at 1 stays at 1 after a child reports 2.
     */
    public final void raiseState(int newState) {
        if (newState == 0) {
            return;
        }
        int oldState = this.state;
        if (newState > oldState) {
            if (newState == 1 || newState == 2) {
                newState = 1;
            } else if (newState == 3) {
                if (this.background == null || this.background.getState() != 2) {
                    newState = 3;
                } else {
                    newState = 2;
                }
            } else {
                newState = 0;
            }
        } else {
            newState = oldState;
        }
        if (newState > oldState) {
            setState(newState);
        }
    }

    public final void applyState(int state) {
        for (int i = 0; i < this.items.size(); i++) {
            ((Widget) this.items.elementAt(i)).applyState(state);
        }
    }

    /**
     * Asks every child, so children that do not match drop focus. focusIndex takes the index of a
     * matching child, and the container's own focus follows whether any child matched.
     */
    public boolean selectItem(Widget child) {
        boolean isFocused = false;
        for (int i = 0; i < this.items.size(); i++) {
            Widget sub = (Widget) this.items.elementAt(i);
            boolean focusState = false;
            if (sub.selectItem(child)) {
                this.focusIndex = i;
                focusState = true;
            }
            isFocused |= focusState;
        }
        if (isFocused) {
            if (!super.focused) {
                setFocused(true);
            }
        } else if (super.focused) {
            setFocused(false);
        }
        return isFocused;
    }
}
