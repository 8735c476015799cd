/*
 * Multi-line label. Layout wraps the text with TextWrapper to the padded width, derives the height
 * from the line count and fixes an x anchor from the alignment bits. Paint then draws the stored
 * lines downward from the top padding. Layout must run before paint, because lines starts as null.
 */
import javax.microedition.lcdui.Graphics;

public final class WrappedText extends Widget
{
	
// <editor-fold defaultstate="collapsed" desc=" Variable Definitions ">
	public String text = null;
	public String[] lines = null;
	public int textX = 0;
	public Font font = null;
	public Font focusFont = null;
	private boolean clipEnabled = false;
	public int alignment = 0;
// </editor-fold>

// <editor-fold defaultstate="collapsed" desc=" Methods ">

	public WrappedText(int id, int value, String text, Font font, int alignment) {
		super(id, value);
		// Null text is rejected here because layout passes it to the wrapper.
		this.text = text; if(this.text == null) { throw new NullPointerException("Text == null"); }
		this.font = font;
		this.alignment = alignment;
	}
	
	/**
	 * State 2 only when the background itself reports state 2; otherwise state 3.
	 */
	private void refreshState() {
		if(background != null && background.getState() == 2) {
			setState(2);
		} else {
			setState(3);
		}
	}
	
	public final void setFocused(boolean focusState) {
		super.setFocused(focusState);
		if(focusable) {
			refreshState();
		}
	}
	
	public final void paint(Graphics g)
	{
		super.paint(g);
		
		if(innerBounds.clipTo(g,null, true))
		{
			// Ensure that correct font is used
			Font font = (!focused && this.focusFont != null) ? this.focusFont : this.font;
			
			// Calculate internal cursor
			int textY = this.padding.top + font.ascent;
				
			// Render lines of text
			for(int i = 0; i < lines.length; i++) {
				// With clipping on, drawing stops at the first line whose bottom passes the clip
				// bottom, and lines starting above the clip top are stepped over.
				if(clipEnabled && textY+font.lineHeight > g.getClipHeight() + g.getClipY()) {
					break;
				}
				if(clipEnabled && textY-font.ascent < g.getClipY()) {
					// Line lies above the clip area
				} else {
					font.drawString(g,lines[i],textX,textY,alignment,0);
				}
				textY+=font.lineHeight;
			}
		}
		setState(0);
	}
	
	public final void layout(int width, int height) {
		this.lines = TextWrapper.wrap(this.font, this.text, new int[] {0,0,width-padding.left-padding.right,0,0}, 0);
		bounds.width = width;
		// Example: 3 lines with lineHeight 12, ascent 10, descent 2 and padding 2 on top and
		// bottom give 36 + 10 - 2 + 4 = 48.
		bounds.height = (this.lines.length * this.font.lineHeight) + this.font.ascent - this.font.descent + this.padding.top + this.padding.bottom;
		innerBounds = padding.inset(0,0,bounds.width,bounds.height);
		
		// LEFT is tested first. The alignment is rewritten to TOP plus the chosen horizontal bit,
		// and if no horizontal bit is set, textX and alignment keep their old values.
		if((alignment & Graphics.LEFT) != 0) {
			textX = innerBounds.x;
			alignment = Graphics.TOP | Graphics.LEFT;
		}
		else if((alignment & Graphics.HCENTER) != 0) {
			textX = innerBounds.x + innerBounds.width / 2;
			alignment = Graphics.TOP | Graphics.HCENTER;
		}
		else if((alignment & Graphics.RIGHT) != 0) {
			textX = innerBounds.x + innerBounds.width - 1;
			alignment = Graphics.TOP | Graphics.RIGHT;
		}
	}
// </editor-fold>
	
}
