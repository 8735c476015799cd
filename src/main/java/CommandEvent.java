/*
 * Draws a single-line text entry, with an optional icon to its left, and scrolls text that is too
 * wide for its box back and forth. layout measures the text, sets the height, places text and icon
 * by the alignment and decides whether scrolling is needed. update then moves scrollOffset in
 * timed steps, pausing at each end. paint draws the icon frame for the current focus state and the
 * text shifted by scrollOffset inside a clip. setFocused and layout both restart the scroll from
 * offset 0.
 */
import javax.microedition.lcdui.Graphics;

public final class CommandEvent extends Widget {
    public String text = null;
    public Font font = null;
    public Font unfocusedFont = null;
    public int alignment = 0;
    public Rect textBounds = null;
    /**
     * layout sets this when the text is wider than the room left after gap and rightGap; update
     * does nothing while it is false.
     */
    public boolean scrolling = false;
    public boolean scrollForward = true;
    public boolean pausing = true;
    /**
     * Milliseconds accumulated either toward ending a pause or toward the next scroll step, with
     * any remainder kept.
     */
    public long scrollTimer = 0;
    /**
     * Horizontal shift of the text, zero or negative; negative values move it left.
     */
    public int scrollOffset = 0;
    public AnimatedSprite icon = null;
    public int focusIconIndex = -1;
    public int iconIndex = -1;
    public int gap = 0;
    private int iconHeight = 0;
    public int rightGap = 0;
    private int iconX = 0;
    private int iconY = 0;
    private int iconOffsetX = 0;
    private int iconOffsetY = 0;
    private boolean autoWidth = false;

    public CommandEvent(int id, int value, String text, Font font, int align) {
        super(id, value);
        this.text = text;
        this.font = font;
        this.alignment = align;
    }

    // the font of the unfocused entry; an entry with two fonts can be chosen
    public final void setFont(Font font) {
        this.unfocusedFont = font;
        // Only an entry that is given an unfocused font becomes focusable here.
        super.focusable = true;
    }

    // the icon left of the text, gap pixels before it
    public final void setSprite(AnimatedSprite icon, int focusIconIndex, int iconIndex, int gap) {
        this.icon = icon;
        this.focusIconIndex = focusIconIndex;
        this.iconIndex = iconIndex;
        // Metrics come from the icon's frames table: the value at index 2 is added to gap, index 3
        // gives the icon height used by layout, and indices 4 and 5 offset the drawn position.
        int[] frame = icon.frames[iconIndex];
        this.gap = frame[2] + gap;
        this.iconHeight = frame[3];
        this.iconOffsetX = frame[4];
        this.iconOffsetY = frame[5];
    }

    private void refreshState() {
        // Requests state 2 only when the background itself reports state 2; otherwise requests 3.
        if (super.background != null && super.background.getState() == 2) {
            setState(2);
        } else {
            setState(3);
        }
    }

    public final void setFocused(boolean focused) {
        super.setFocused(focused);
        if (super.focusable) {
            refreshState();
        }
        // A focus change restarts scrolling from offset 0; pausing is left as it is.
        this.scrollTimer = 0;
        this.scrollOffset = 0;
    }

    public final void paint(Graphics g) {
        super.paint(g);
        // When the clip to innerBounds fails, nothing is drawn and the scroll is reset below
        // instead.
        if (super.innerBounds.clipTo(g, null, true)) {
            if (super.focused) {
                if (this.focusIconIndex >= 0) {
                    this.icon.setFrame(this.focusIconIndex);
                    this.icon.setPosition(this.iconX + this.iconOffsetX, this.iconY + this.iconOffsetY);
                    this.icon.paint(g);
                }
            } else if (this.iconIndex >= 0) {
                this.icon.setFrame(this.iconIndex);
                this.icon.setPosition(this.iconX + this.iconOffsetX, this.iconY + this.iconOffsetY);
                this.icon.paint(g);
            }
            Rect clip = new Rect(super.innerBounds);
            // With an icon gap, the text clip starts at the text's left edge, so scrolled text
            // never runs over the icon.
            if (this.gap != 0) {
                clip.x = this.textBounds.x;
                clip.width = super.innerBounds.width - (this.textBounds.x - super.innerBounds.x);
            }
            if (clip.clipTo(g, null, true)) {
                // Unfocused entries use unfocusedFont when one is set; focused entries, and
                // entries without one, use font.
                if (!super.focused && this.unfocusedFont != null) {
                    this.unfocusedFont.drawString(g, this.text, this.textBounds.x + this.scrollOffset, this.textBounds.y + this.unfocusedFont.lineHeight, Graphics.TOP | Graphics.LEFT, 0);
                    return;
                }
                this.font.drawString(g, this.text, this.textBounds.x + this.scrollOffset, this.textBounds.y + this.font.lineHeight, Graphics.TOP | Graphics.LEFT, 0);
                return;
            }
            return;
        }
        // With scrollForward false and offset 0, the first step after the pause flips the
        // direction back to forward at 0, which adds one extra pause.
        this.scrollOffset = 0;
        this.pausing = true;
        this.scrollTimer = 0;
        this.scrollForward = false;
    }

    public final void update(long dt, long currentTime) {
        // Only scrolling entries move, and a focusable entry moves only while it is focused; an
        // entry that is not focusable scrolls all the time.
        if (!this.scrolling || (!super.focused && super.focusable)) {
            return;
        }
        int maxOffset;
        if (!this.pausing) {
            this.scrollTimer += dt;
            // two pixels per 100 ms, keeping the remainder for the next update
            int scrollAmount = (int) ((this.scrollTimer * 2) / 100);
            // E.g. a dt of 130 gives a scrollAmount of 2 and leaves 30 ms for the next update.
            this.scrollTimer -= (100 * scrollAmount) / 2;
            // The furthest left the text's right edge may go: the inner width minus the icon x,
            // gap and rightGap.
            maxOffset = (((super.innerBounds.width - 1) - this.iconX) - this.gap) - this.rightGap;
            if (this.scrollForward) {
                this.scrollOffset -= scrollAmount;
                // Once the text's right edge passes maxOffset, the text is clamped there, the
                // direction reverses and a new pause begins.
                if (this.scrollOffset + this.textBounds.width < maxOffset) {
                    this.scrollForward = false;
                    this.scrollOffset = maxOffset - this.textBounds.width;
                    this.pausing = true;
                    this.scrollTimer = 0;
                }
            } else {
                this.scrollOffset += scrollAmount;
                if (this.scrollOffset > 0) {
                    this.scrollForward = true;
                    this.scrollOffset = 0;
                    this.pausing = true;
                    this.scrollTimer = 0;
                }
            }
            // Each step that moves the text marks the entry for repaint.
            refreshState();
            return;
        }
        this.scrollTimer += dt;
        // The pause at each end lasts until more than 300 ms have accumulated.
        if (this.scrollTimer > 300) {
            this.scrollTimer = 0;
            this.pausing = false;
        }
    }

    public final void layout(int width, int height) {
        this.scrollOffset = 0;
        this.scrolling = false;
        this.scrollForward = true;
        this.pausing = true;
        this.scrollTimer = 0;
        // The text starts after the left padding, gap and rightGap; its height includes the font's
        // own top and bottom padding.
        this.textBounds = new Rect((super.padding.left + this.gap) + this.rightGap, super.padding.top, this.font.stringWidth(this.text), (this.font.lineHeight + this.font.padTop) + this.font.padBottom);
        super.bounds.width = width;
        // A taller icon sets the height by itself, without padding, and the text is centred
        // against it; otherwise the icon is centred in the padded text height.
        if (this.iconHeight > this.textBounds.height) {
            super.bounds.height = this.iconHeight;
            this.textBounds.y = super.padding.top + ((this.iconHeight - this.textBounds.height) / 2);
        } else {
            super.bounds.height = (super.padding.top + this.textBounds.height) + super.padding.bottom;
            this.iconY = (super.bounds.height - this.iconHeight) / 2;
        }
        super.innerBounds = super.padding.inset(0, 0, super.bounds.width, super.bounds.height);
        this.iconX = super.padding.left;
        // Text that is too wide is forced to left alignment, so scrolling starts from its left
        // edge.
        if (this.textBounds.width > (super.innerBounds.width - this.gap) - this.rightGap) {
            this.scrolling = true;
            this.alignment = Graphics.LEFT;
        }
        if ((this.alignment & Graphics.HCENTER) != 0) {
            // Centred text sits in the space left after gap and rightGap; e.g. left padding 4, gap
            // 10, inner width 100 and text width 40 give x 39 and iconX 29.
            this.textBounds.x = (super.padding.left + this.gap) + this.rightGap + (((super.innerBounds.width - this.textBounds.width) - this.gap) - this.rightGap) / 2;
            if (this.gap > 0) {
                this.iconX = (this.textBounds.x - this.gap) - this.rightGap;
            }
        } else if ((this.alignment & Graphics.RIGHT) != 0) {
            // Right-aligned text ends one pixel inside the right padding.
            this.textBounds.x = ((super.bounds.width - this.textBounds.width) - super.padding.right) - 1;
            if (this.gap > 0) {
                this.iconX = (this.textBounds.x - this.gap) - this.rightGap;
            }
        }
        if (this.autoWidth) {
            super.bounds.width = this.scrolling ? width : (super.padding.left + super.padding.right) + (this.textBounds.width + this.gap) + this.rightGap;
            this.textBounds.x = super.padding.left + this.gap + this.rightGap;
        }
    }
}
