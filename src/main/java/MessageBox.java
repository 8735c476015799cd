/*
 * Lays out child widgets in top, centred and bottom groups above a soft-key bar, sends key presses
 * to the focused child, to the left or right command, or to up/down focus moves, and paints either
 * a sliding custom sprite, a full-screen string, or the children plus the bar. Font, bar padding
 * and barHeight are static and shared, so setStyle must run before layout or paint reads
 * barHeight. Layout picks focusIndex and shrinks innerBounds by the bar, and handleKey and
 * paintContent rely on both. Update accumulates elapsed, and for id 2 it asks the listener to
 * change window once 2000 ms have built up.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

public final class MessageBox extends GameForm
{
// <editor-fold defaultstate="collapsed" desc=" Variable Definitions ">


	/**
	 * Font shared by all message boxes. */
	public static Font font = null;
	public String title = null;
	public String secondaryText = null;
	public int leftCommandId = -1;
	public int leftCommandTarget = -1;
	public int leftCommandKind = -1;
	/**
	 * Key bits that fire the left command; 8192 is 0x2000, the left soft-key bit that handleKey
	 * also tests on its own, so changing this mask affects only command dispatch.
	 */
	public int leftKeyMask = 8192;
	private int rightCommandId = -1;
	private int rightCommandTarget = -1;
	private int rightCommandKind = -1;
	public static int barHeight = 0;
	public static Padding barPadding = Widget.DEFAULT_PADDING;
	public DelegatingRenderer barBackground = null;
	public static DelegatingRenderer screenBackground = null;
	public boolean centerTitle = false;
	public boolean hasCustomView = false;
	public AnimatedSprite customView = null;
	public int elapsed = 0;
	/**
	 * Copied from transition at construction, so paint sees a change only on a later switch.
	 */
	public int lastTransition = transition;
// </editor-fold>

// <editor-fold defaultstate="collapsed" desc=" Methods ">


	public MessageBox(int id, int value,DelegatingRenderer screenBackground)
	{
		super(id, value);
		// The field is static, so each new box replaces the background used by every box.
		MessageBox.screenBackground = screenBackground;
	}
	
	public static void setStyle(Font font, Padding style)
	{
		MessageBox.font = font;
		if(style != null) {
			barPadding = style;
		}
		// Requires a font; a null style keeps the previous padding. Example: lineHeight 12 with
		// top and bottom padding 2 gives a 16-pixel bar.
		barHeight = MessageBox.font.lineHeight + barPadding.top + barPadding.bottom;
	}
	
	public final void setCommands(
		int leftCommandId, int leftCommandTarget, String leftText, int leftCommandKind,
		int rightCommandId, int rightCommandTarget, String rightText, int rightCommandKind)
	{
		this.leftCommandId = leftCommandId;
		this.leftCommandTarget = leftCommandTarget;
		this.leftCommandKind = leftCommandKind;

		this.rightCommandId = rightCommandId;
		this.rightCommandTarget = rightCommandTarget;
		this.rightCommandKind = rightCommandKind;

		// The left label becomes the title and the right label the secondary text.
		setText(leftText, rightText);
	}
	
	
	public final void setText(String primaryText, String secondaryText)
	{
		title = primaryText;
		this.secondaryText = secondaryText;
		setState(2);
	}
	
	public final void setTitleCentered(String text, int commandTarget) {
		// Kind 0x7FFFFFFE (2147483646) makes the left key request a window change to
		// commandTarget; the right command is left at -1, so the right key does nothing.
		setCommands(-1, commandTarget, text, 0x7FFFFFFF - 1, -1, -1, null, -1);
		centerTitle = true;
		title = text;
	}
	
	public final void setBarBackground(DelegatingRenderer barBackground) {
		this.barBackground = barBackground;
		setState(2);
	}
	
	public final void setCustomView(AnimatedSprite sprite, int commandTarget) {
		hasCustomView = true;
		customView = sprite;
		leftCommandId = -1;
		leftCommandTarget = commandTarget;
		// Same kind as setTitleCentered, so the left key opens commandTarget; unlike the setters
		// above this does not call setState.
		leftCommandKind = 0x7FFFFFFF - 1;
	}
	
	public final void showNotify() {
		setState(3);
	}
	
	public final int handleKey(int keys, int keyCode)
	{
			Widget item = null;
			if(centerTitle && listener != null) {
				listener.onItemSelected(this);
			}
			// 0x2000 and 0x4000 are the left and right soft-key bits
			if (focusIndex != -1 && ((keys & 0x2000) == 0 || leftCommandKind == 2147483644) && ((keys & 0x4000) == 0 || rightCommandKind == 2147483644))
			{
				item = getItem(focusIndex);
				// A child result of 0 means the key was consumed, so the child's state is passed
				// upward and the commands are skipped.
				if (item.handleKey(keys, keyCode) == 0)
				{
					raiseState(item.getState());
					return 0;
				}
			}
			if (listener != null)
			{
				if ((keys & leftKeyMask) != 0)
				{

					// Integer.MAX_VALUE sends a CommandEvent and 2147483646 changes window; any
					// other kind still swallows the key by returning 0.
					if (leftCommandKind == Integer.MAX_VALUE)
					{
						listener.onItemSelected(new CommandEvent(leftCommandId, leftCommandTarget, null, null, 0));
					}
					else if (leftCommandKind == 2147483646)
					{
						listener.onWindowChange(leftCommandTarget, id);
					}
					return 0;
				}
				else if ((keys & 0x4000) != 0)
			{

					if (rightCommandKind == Integer.MAX_VALUE)
					{
						listener.onItemSelected(new CommandEvent(rightCommandId, rightCommandTarget, null, null, 0));
					}
					else if (rightCommandKind == 2147483646)
					{
						listener.onWindowChange(rightCommandTarget, id);
					}
					return 0;
				}
			}
			int newFocusIndex = -1;
			// Up takes priority over down when both bits are set; the searches start from 0.
			if ((keys & GameCanvas.UP_PRESSED) != 0)
			{
				newFocusIndex = findPrevFocus(0);
			}
			else if ((keys & GameCanvas.DOWN_PRESSED) != 0)
			{
				newFocusIndex = findNextFocus(0);
			}
			int oldFocusIndex;
			if (newFocusIndex != -1)
			{
				oldFocusIndex = focusIndex;
				setFocusIndex(newFocusIndex);
				if (listener != null)
				{
					if (oldFocusIndex != -1)
					{
						getItem(oldFocusIndex);
					}
					listener.onItemChanged(item, this);
				}
				return 0;
				}
			// 1 tells the caller that the key was not handled.
			return 1;
	}
	
	public final int getDuration()
	{
		return hasCustomView ? 500 : 500;
	}
	
	public final void paint(Graphics g)
	{
		// Entering transition 1 or 2 restarts the elapsed timer that update uses.
		if(lastTransition != transition) {
			if(transition == 1 || transition == 2) {
				elapsed = 0;
			}
			lastTransition = transition;
		}

		if(hasCustomView) {
		int x = bounds.width / 2;
		
		customView.setFrame(3);
		if(transition == 1) {
		// Slides the sprite left until it is off screen. Example: width 240 and frameWidth 40 give
		// a travel of 140; at progress 50, x = 120 - 70 = 50. The frame steps from 3 at progress 0
		// down to 0 at progress 100.
		x -= (progress * ((bounds.width + customView.frameWidth) / 2)) / 100;
		customView.setFrame((100-progress) / 26);
		} else if(transition == 2) {
			x += (progress * ((bounds.width + customView.frameWidth) / 2)) / 100;
		}
		
		g.setColor(0xFFFFFF);
			g.fillRect(0,0,bounds.width,bounds.height);
			if(customView != null) {
				// Centres the sprite on x horizontally and centres it vertically, offset by its
				// anchor.
				customView.setPosition(x-(customView.frameWidth/2)+customView.getAnchorX(),((bounds.height-customView.frameHeight)/2)+customView.getAnchorY());
				customView.paintFrame(g);
			}
			
			return;
		}
		if (transition == 3) {
			g.setColor(0x000000);
			g.fillRect(0,0,bounds.width,bounds.height);
			font.drawString(g,GuiFactory.getString(17),bounds.width/2,bounds.height/2,Graphics.HCENTER | Graphics.VCENTER, 0);
			return;
		}
		
		if(transition == 0 || transition == 1 || transition == 2) {
			paintContent(g);
		}
		
		
	}
	
	private void paintContent(Graphics g)
	{
		int state = this.state;
		if(state == 2 || state == 3) {
			screenBackground.paintRegion(g,0,0,bounds.width,bounds.height,progress, focused);
		}
		
		
		// The divisor 83 makes the shift equal the full width at progress 83. Example: width 240
		// at progress 50 gives 144.
		int slideX = progress*bounds.width/83;
		
		g.translate(slideX,0);
		
		// Paint child elements
		super.paint(g);
		
		g.translate(-slideX,0);
		
		// Paint soft-key bar background and labels
		if(state == 2 || state == 3) {
		// The bar moves down by its whole height as progress reaches 100.
		int barOffset = progress*barHeight/100;
		g.translate(0,barOffset);
		
		// Save clip and restrict it to the soft-key bar
		Rect clipRect = Rect.fromClip(g);
		g.setClip(bounds.x,bounds.y+bounds.height-barHeight,bounds.width,barHeight);
		if(this.barBackground != null) {
			this.barBackground.paintRegion(g,bounds.x,bounds.y+bounds.height-barHeight,bounds.width,barHeight,0, false);
		} else if(this.background != null) {
			this.background.paintRegion(g,bounds.x,bounds.y+bounds.height-barHeight,bounds.width,barHeight, 0, false);
		}
		
			if(title != null) {
			if(!centerTitle) {
			font.drawString(g, title, bounds.x+barPadding.left, bounds.y+bounds.height-barHeight+barPadding.top+font.ascent, Graphics.TOP | Graphics.LEFT, 0);
			} else {
			font.drawString(g, title, bounds.x+((bounds.width-barPadding.left-barPadding.right)/2), bounds.y+bounds.height-barHeight+barPadding.top+font.ascent,Graphics.TOP | Graphics.HCENTER, 0);
			}
		}
			// The right label is drawn right-aligned and is hidden in centred-title mode.
			if(secondaryText != null  && !centerTitle) {
			font.drawString(g, secondaryText, bounds.x+bounds.width-barPadding.right-1, bounds.y+bounds.height-barHeight+barPadding.top+font.ascent, Graphics.TOP | Graphics.RIGHT, 0);
		}
		
		clipRect.applyClip(g);
		g.translate(0,-barOffset);
		
		}
	}
	
	public final void activate()
	{
	}

	
	public final void hideNotify()
	{
			Difficulty.stop();
		
	}
	
	public final void update(long t, long ct)
	{
		super.update(t,ct);
		if(transition == 1 || transition == 2) {
			// While transition is 1 or 2, state 3 is forced on every update.
			setState(3);
		}
		if(id == 2) {
			if(transition == 1 || transition == 2) {
				// During transitions the timer adds t, otherwise ct. The 500*4 threshold is 2000.
				elapsed += t;
			} else {
				elapsed += ct;
			}
			if(elapsed >= 500*4) {
			listener.onWindowChange(leftCommandTarget, id);
			}
		}
	
	}
	
	public final boolean isAnimated()
	{

		return false;
	}
	
	public final int getFrameInterval()
	{
		return 40;
	}
	
	public final int getMaxFrameTime()
	{
		return 125;
	}
	
	public final void layout(int width, int height)
	{
		super.layout(width, height);
		// Reserves the soft-key bar at the bottom so that children are never placed under it.
		innerBounds.height -= barHeight;


		int centerIndex = -1;
		int topY = 0;
		int y = innerBounds.height;


		// Focus is recomputed on every layout as the first focusable item in list order.
		focusIndex = -1;
		
		Widget item = null;
		
		for (int i = 0; i < items.size(); i++)
		{
			item = getItem(i);

			if (focusIndex == -1 && item.isFocusable())
			{
				focusIndex = i;
			}
			
			// The first item with tag 1 is held back to be centred later. Tag 0 items stack from
			// the top; for example, heights 20 and 30 leave topY at 50. Other items are sized here
			// and placed below.
			if(item.getTag() == 1 && centerIndex < 0) {
			centerIndex = i;
			} else {
				item.layout(innerBounds.width, y - topY);
				Rect bb = item.getBounds();
				
				if(item.getTag() == 0) {
					// Item is located in the top
					item.setPosition((innerBounds.width - bb.width) / 2, topY);
					topY += bb.height;
				}
			}
		}
		
		// Position all bottomed layout items
		for(int i = items.size() - 1; i >= 0; --i) {
			item = getItem(i);
			Rect bb = item.getBounds();
			if(item.getTag() == 2) {
				// It's next to the trailing edge
				y -= bb.height;
				item.setPosition((innerBounds.width - bb.width) / 2, y);
			} else {
				// Bottom-layout ends at the first item not tagged for the bottom
				break;
			}
		}
		
		if(centerIndex >= 0) {
			
			item = getItem(centerIndex);
			item.layout(innerBounds.width, y - topY);
			Rect bb = item.getBounds();
			// Centres the item in the gap between the top stack and the bottom stack. Example:
			// topY 50, y 250 and height 40 give y = 50 + 80 = 130.
			item.setPosition((innerBounds.width - bb.width) / 2, topY + (((y-topY-bb.height) / 2)));
			
			if(focusIndex == -1 && item.isFocusable()) {
				focusIndex = centerIndex;
				item.setFocused(true);
			    focusable = true;
			}
		}
		
		
		setState(2);
	}

// </editor-fold>
	
}
