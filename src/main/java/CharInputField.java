/*
 * Lets the player type a short word by moving a cursor over an on-screen grid of letters with the
 * direction keys and pressing fire to add the letter under it or to delete one. layout must run
 * first: it sizes the field and pre-renders the background, the letter grid and the delete label
 * into buffer. paint copies that buffer, then draws the prompt with the current input and a
 * highlighted copy of the selected letter. handleKey moves row and column, edits input and marks
 * the widget for repainting. input must hold a non-null string before the first fire press or
 * paint.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

public final class CharInputField extends Widget {
    private final Font labelFont;
    private final Font keyFont;
    /**
     * Selected column, 0 to 12; the grid always has 13 columns.
     */
    public int column = 0;
    private int charWidth = 0;
    public int row = 0;
    public Image buffer;
    private boolean extraRow = false;
    /**
     * Index of the delete row: letter rows are 0 to maxRow - 1, so maxRow is 2, or 4 with the
     * extra rows.
     */
    private int maxRow = 0;
    private final String deleteLabel;
    private final String prompt;
    public String input;

    public CharInputField(int id, int value, Font labelFont, Font keyFont, boolean hasExtraRow, String prompt, String deleteLabel) {
        super(id, value);
        this.labelFont = labelFont;
        this.keyFont = keyFont;
        this.extraRow = hasExtraRow;
        this.prompt = prompt;
        this.deleteLabel = deleteLabel;
        this.maxRow = 2;
        // The width of "W" in keyFont is the cell width for all 13 columns; paint and layout
        // centre each letter in its cell.
        this.charWidth = keyFont.stringWidth("W");
        if (hasExtraRow) {
            this.maxRow += 2;
        }
        super.focusable = true;
    }

    public final int handleKey(int keys, int mods) {
        // Vertical moves wrap: up from row 0 goes to the delete row, and down from the delete row
        // goes back to row 0.
        if ((keys & GameCanvas.UP_PRESSED) != 0) {
            if (this.row > 0) {
                this.row--;
            } else {
                this.row = this.maxRow;
            }
        }
        if ((keys & GameCanvas.DOWN_PRESSED) != 0) {
            if (this.row < this.maxRow) {
                this.row++;
            } else {
                this.row = 0;
            }
        }
        if ((keys & GameCanvas.LEFT_PRESSED) != 0) {
            if (this.column > 0) {
                this.column--;
            } else {
                this.column = 12;
            }
        }
        if ((keys & GameCanvas.RIGHT_PRESSED) != 0) {
            // On the delete row any right press resets the column to 0, since that row has a
            // single entry.
            if (this.column >= 12 || this.row >= this.maxRow) {
                this.column = 0;
            } else {
                this.column++;
            }
        }
        // Fire or bit 8192 of keys selects. On the delete row this removes the last byte of input,
        // and an empty input is left unchanged.
        if ((keys & GameCanvas.FIRE_PRESSED) != 0 || (keys & 8192) != 0) {
            byte[] newInput;
            int i;
            if (this.row >= this.maxRow) {
                if (this.input.length() > 0) {
                    newInput = new byte[this.input.length() - 1];
                    for (i = 0; i < this.input.length() - 1; i++) {
                        newInput[i] = this.input.getBytes()[i];
                    }
                    this.input = new String(newInput);
                }
            } else {
                // Input is capped at 8 bytes: below the cap the array grows by one, and at the cap
                // it keeps its length so the new letter overwrites the last one.
                if (this.input.length() < 8) {
                    newInput = new byte[this.input.length() + 1];
                } else {
                    newInput = new byte[this.input.length()];
                }
                for (i = 0; i < this.input.length(); i++) {
                    newInput[i] = this.input.getBytes()[i];
                }
                // The letter code is 65 + column + row * 13, so row 0 gives A to M and row 1 gives
                // N to Z; e.g. row 1, column 2 gives 80, which is P.
                newInput[newInput.length - 1] = (byte) (65 + this.column + this.row * 13);
                // skip the six symbols between the upper- and lower-case letters
                if (this.row > 1) {
                    newInput[newInput.length - 1] += 6;
                }
                this.input = new String(newInput);
            }
        }
        // Every key press, handled or not, marks the widget for repainting: state 2 with a
        // background, 3 without. The method always returns 0.
        if (super.background != null) {
            setState(2);
        } else {
            setState(3);
        }
        return 0;
    }

    public final void paint(Graphics g) {
        super.paint(g);
        g.drawImage(this.buffer, 0, 0, 0);
        // The prompt line shows the input followed by an underscore as the caret, left-aligned
        // with the grid.
        this.labelFont.drawString(g, new StringBuffer().append(this.prompt).append(": ").append(this.input).append('_').toString(), super.bounds.width / 2 - (this.charWidth * 13) / 2, super.padding.top + 2, Graphics.TOP | Graphics.LEFT, 0);
        int baseRow = 3;
        if (this.extraRow) {
            baseRow += 2;
        }
        if (this.row >= this.maxRow) {
            this.labelFont.drawString(g, this.deleteLabel, super.bounds.width / 2, super.padding.top + 2 + (this.keyFont.lineHeight * baseRow), Graphics.TOP | Graphics.HCENTER, 0);
        } else {
            // Redraws the selected letter over its grid cell in labelFont. (row / 2) * 6 applies
            // the same offset of 6 that handleKey uses for rows 2 and 3, so row 2, column 0 gives
            // 97.
            this.labelFont.drawString(g, new String(new byte[]{(byte) (65 + this.column + ((this.row / 2) * 6) + (this.row * 13))}), (((super.bounds.width / 2) - ((this.charWidth * 13) / 2)) + (this.column * this.charWidth)) + (this.charWidth / 2), ((this.labelFont.lineHeight * this.row) + super.padding.top) + 2 + this.labelFont.lineHeight, Graphics.TOP | Graphics.HCENTER, 0);
        }
    }

    public final void layout(int width, int height) {
        int rows = 4;
        if (this.extraRow) {
            rows = 4 + 2;
        }
        // The grid needs 13 cells across and one line each for the prompt, the two letter rows and
        // the delete row, plus two more lines with the extra rows.
        int reqWidth = this.charWidth * 13;
        int reqHeight = this.labelFont.lineHeight * rows;
        super.bounds.width = reqWidth + super.padding.left + super.padding.right;
        if (super.bounds.width > width) {
            super.bounds.width = width;
        }
        super.bounds.height = reqHeight + super.padding.top + super.padding.bottom;
        if (super.bounds.height > height) {
            super.bounds.height = height;
        }
        // The buffer is recreated on each layout at the clamped size, so paint shows whatever the
        // last layout drew.
        this.buffer = Image.createImage(super.bounds.width, super.bounds.height);
        Graphics g = this.buffer.getGraphics();
        super.paint(g);
        for (int i = 0; i < 2; i++) {
            for (int col = 0; col < 13; col++) {
                // A cell's centre x is the grid's left edge plus col cells plus half a cell; e.g.
                // width 130 and charWidth 8 give a left edge of 13 and a first centre of 17.
                this.keyFont.drawString(g, new String(new byte[]{(byte) (65 + col + (i * 13))}), (((super.bounds.width / 2) - ((this.charWidth * 13) / 2)) + (this.charWidth * col)) + (this.charWidth / 2), super.padding.top + 2 + this.keyFont.lineHeight + (this.keyFont.lineHeight * i), Graphics.TOP | Graphics.HCENTER, 0);
                if (this.extraRow) {
                    // The extra rows start two lines lower and use codes from 97 upward, matching
                    // the offset of 6 in handleKey.
                    this.keyFont.drawString(g, new String(new byte[]{(byte) (65 + col + 6 + ((i + 2) * 13))}), (((super.bounds.width / 2) - ((this.charWidth * 13) / 2)) + (this.charWidth * col)) + (this.charWidth / 2), ((super.padding.top + 2) + this.keyFont.lineHeight) + (this.keyFont.lineHeight * 2) + (this.keyFont.lineHeight * i), Graphics.TOP | Graphics.HCENTER, 0);
                }
            }
        }
        int baseRow = 3;
        if (this.extraRow) {
            baseRow += 2;
        }
        this.keyFont.drawString(g, this.deleteLabel, super.bounds.width / 2, super.padding.top + 2 + (this.keyFont.lineHeight * baseRow), Graphics.TOP | Graphics.HCENTER, 0);
    }
}
