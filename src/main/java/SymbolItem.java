/*
 * Draws a list row made of a small pixel icon, picked by iconKind, beside its text, and handles
 * keys for it. Colours, anchor, offsetX and contentWidth are static, so every row shares them:
 * setTheme resets them, and each layout widens contentWidth to the widest icon-plus-text so far
 * and sets offsetX to centre that block, so rows line up once all have been laid out. Kind 3
 * toggles value between 0 and 1, kind 4 steps value through 0..steps, and other kinds pass fire to
 * the listener. State only ever reaches Widget as 2 or 3.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

public final class SymbolItem extends Widget
{
/*******************************/
/**
 * Integer element inkColor
 */
public static int inkColor = 0x000000;
/**
 * Integer element focusFill
 */
public static int focusFill = 0xFFFFFF;
/**
 * Integer element fill
 */
public static int fill = 0xDDFF3D;
/**
 * Integer element focusShade
 */
public static int focusShade = 0xB8B8A9;
/**
 * Integer element shade
 */
public static int shade = 0x9EB82C;
/**
 * Integer element offsetX
 */
public static int offsetX = 0;
/**
 * Integer element contentWidth
 */
public static int contentWidth = 0;
/**
 * Integer element iconKind
 */
public int iconKind = 0;
/**
 * String element text
 */
public String text = null;
/**
 * Shared text anchor. layout rewrites it to RIGHT|TOP or LEFT|TOP, and each of these leads back to
 * the same branch, so a theme with HCENTER is laid out left-aligned from then on.
 */
public static int anchor = 0;
public Font font = null;
public Font focusFont = null;
public Rect textBounds = null;
public Rect iconBounds = null;
/**
 * Bar count for kind 4, which sets the value range 0..steps; layout lowers it to 3 for icons 7
 * pixels wide or less.
 */
public int steps = 5;

/*******************************/

public SymbolItem( int p_id, int p_value, int p_iconKind, String p_text,
	Font p_font, Font p_focusFont )
{
	super( p_id, p_value );
	iconKind = p_iconKind;
	text = p_text;
	font = p_font;
	focusFont = p_focusFont;
	focusable = true;
}

/**
 * Setting a theme clears offsetX and contentWidth, so the rows must be laid out again before
 * painting to be re-centred.
 */
public static final void setTheme( int p_inkColor, int p_focusFill, int p_fill,
	int p_anchor )
{
	inkColor = p_inkColor;
	focusFill = p_focusFill;
	fill = p_fill;
	focusShade = ColorUtil.mix( focusFill, 70 );
	shade = ColorUtil.mix( fill, 70 );
	offsetX = 0;
	contentWidth = 0;
	anchor = p_anchor;
}

/**
 * Method setFocused
 */
public final void setFocused( boolean p_focused )
{
	super.setFocused( p_focused );
	if ( background != null && background.getState() == 2 )
		setState( 2 );
	else
		setState( 3 );
}

/**
 * Method paint
 */
public final void paint( Graphics p_g )
{
	super.paint( p_g );
	
	// Icons are drawn inside iconBounds, shifted by the shared offsetX, so layout must already
	// have created iconBounds and textBounds.
	if ( innerBounds.clipTo( p_g, null, true ) == true )
	{
		final int ink = inkColor;
		final int fillColor = focused ? focusFill : fill;
		final int shadeColor = focused ? focusShade : shade;
		
		switch ( iconKind )
		{
		
		case( 1 ):
		{
			// At ten or more pixels tall, a fixed 8 by 10 glyph is drawn, centred across and
			// resting on the bottom of the icon area; smaller icons use a shape scaled to the icon
			// width and centred vertically.
			if ( iconBounds.height > 9 )
			{
				final int centeredX = offsetX + iconBounds.x + ( iconBounds.width - 8 ) / 2;
				final int centeredY = iconBounds.y + iconBounds.height - 10;
				
				p_g.setColor( ink );
				p_g.fillRect(centeredX + 3, centeredY, 2, 1 );
				p_g.fillRect(centeredX + 2, centeredY + 1, 4, 5 );
				p_g.fillRect(centeredX + 1, centeredY + 2, 6, 2 );
				p_g.fillRect(centeredX + 1, centeredY + 6, 6, 2 );
				p_g.fillRect(centeredX, centeredY + 8, 8, 2 );
				
				p_g.setColor( shadeColor );
				p_g.fillRect(centeredX + 2, centeredY + 2, 4, 2 );
				p_g.fillRect(centeredX + 3, centeredY + 1, 2, 4 );
				p_g.fillRect(centeredX + 2, centeredY + 6, 4, 2 );
				p_g.fillRect(centeredX + 1, centeredY + 8, 6, 1 );
				
				
				p_g.setColor( fillColor );
				p_g.fillRect(centeredX + 3, centeredY + 2, 2, 2 );
				p_g.fillRect(centeredX + 3, centeredY + 7, 2, 1 );
				
				
			}
			else
			{
				final int centeredX = offsetX + ( iconBounds.width -  iconBounds.width ) / 2 + iconBounds.x;
				final int centeredY = ( iconBounds.height -  iconBounds.width ) / 2 + iconBounds.y;
				p_g.setColor( ink );
				p_g.drawRect(centeredX + 1, centeredY + 1, iconBounds.width - 3, iconBounds.width - 3 );
				p_g.drawRect(centeredX + 2, centeredY, iconBounds.width - 5, iconBounds.width - 1 );
				p_g.drawRect(centeredX, centeredY + 2, iconBounds.width - 1, iconBounds.width - 5 );
				p_g.setColor( fillColor );
				p_g.fillRect(centeredX + 2, centeredY + 1, iconBounds.width - 4, iconBounds.width - 2 );
				p_g.fillRect(centeredX + 1, centeredY + 2, iconBounds.width - 2, iconBounds.width - 4 );
				p_g.setColor( ink );
				p_g.fillRect(centeredX + 2, centeredY + 2, 1, 2 );
				p_g.fillRect(centeredX + 4, centeredY + 2, 1, 2 );
				p_g.fillRect(centeredX + 3, centeredY + 4, 1, 1 );
			}
		}
		break;
		
		case( 2 ):
		{
			// Three boxes, each a third of the width. For example, width 10 gives 3-pixel boxes
			// spanning 9 pixels and a 0-pixel inset. The middle box sits one pixel higher and
			// takes the fill colour, and the outer boxes take the shade.
			final int boxWidth = iconBounds.width / 3;
			final int width = 3 * boxWidth;
			
			final int centeredX = offsetX + ( iconBounds.width -  width ) / 2 + iconBounds.x;
			final int centeredY = ( iconBounds.height -  width ) / 2 + iconBounds.y;
			
			p_g.setColor( ink );
			p_g.drawRect(centeredX, centeredY + 1, 0, width - 1 );
			
			p_g.drawRect(centeredX, centeredY + 1, boxWidth - 1, 2 * boxWidth - 1 );
			
			p_g.drawRect(centeredX + boxWidth, centeredY, boxWidth - 1, 2 * boxWidth - 1 );
			
			p_g.drawRect(centeredX + 2 * boxWidth, centeredY + 1, boxWidth - 1, 2 * boxWidth - 1 );
			
			p_g.setColor( shadeColor );
			p_g.fillRect(centeredX + 1, centeredY + 2, boxWidth - 1, 2 * boxWidth - 2 );
			p_g.fillRect(centeredX + 2 * boxWidth, centeredY + 2, boxWidth - 1, 2 * boxWidth - 2 );
			
			p_g.setColor( fillColor );
			p_g.fillRect(centeredX + boxWidth, centeredY + 1, boxWidth, 2 * boxWidth - 2 );
		}
		break;
		
		case( 3 ):
		{
			// A square box with cut corners, built from three overlapping outlines, with a shaded
			// rim and a fill inside; the mark is drawn only when value is positive.
			final int boxWidth = iconBounds.width;
			final int centeredX = offsetX + ( iconBounds.width -  boxWidth ) / 2 + iconBounds.x;
			final int centeredY = ( iconBounds.height -  boxWidth ) / 2 + iconBounds.y;
			p_g.setColor( ink );
			p_g.drawRect(centeredX + 1, centeredY + 1, boxWidth - 3, boxWidth - 3 );
			p_g.drawRect(centeredX + 2, centeredY, boxWidth - 5, boxWidth - 1 );
			p_g.drawRect(centeredX, centeredY + 2, boxWidth - 1, boxWidth - 5 );
			p_g.setColor( shadeColor );
			p_g.fillRect(centeredX + 2, centeredY + 1, boxWidth - 4, boxWidth - 2 );
			p_g.fillRect(centeredX + 1, centeredY + 2, boxWidth - 2, boxWidth - 4 );
			p_g.setColor( fillColor );
			p_g.fillRect(centeredX + 2, centeredY + 2, boxWidth - 4, boxWidth - 4 );
			
			if ( value > 0 )
			{
				p_g.setColor( ink );
				// checkX and checkY are always 2. With boxWidth 9, checkBoxWidth is 5 and diff1 is
				// 2: the first stroke sets two pixels going down from mid-height, and the second
				// sets two pixels going up from x+4, which makes a tick. At 3 pixels or less, a
				// small plus shape is drawn instead.
				final int checkBoxWidth = boxWidth - 4;
				final int checkX = ( boxWidth - checkBoxWidth ) / 2;
				final int checkY = ( boxWidth - checkBoxWidth ) / 2;
				
				if ( checkBoxWidth > 3 )
				{
					final int diff1 = checkX + ( checkBoxWidth - 4 ) / 2;
					for ( int j = centeredX + diff1, h = centeredX + diff1 + 1; j <= h; ++j  )
					{
						p_g.fillRect(j, ( ( centeredY + checkY ) + checkBoxWidth / 2 ) + ( j - ( centeredX + diff1 ) ), 1, 1 );
					}
					final int diff2 = diff1 + 2;
					final int startX1 = centeredX + diff2;
					final int endX = centeredX + diff2 + 1;
					final int startY = ( ( centeredY + checkY ) + checkBoxWidth / 2 );
					int add = 0;
					
					for ( int i = startX1; i <= endX; ++i  )
					{
						add = ( i - startX1 );
						p_g.fillRect(i, startY - add, 1, 1 );
					}
				}
				else
				{
					p_g.fillRect(centeredX + checkX, ( ( centeredY + checkY ) + checkBoxWidth / 2 ), 3, 1 );
					p_g.fillRect(centeredX + checkX + checkBoxWidth / 2, centeredY + checkY, 1, 3 );
				}
			}
		}
		break;
		
		case( 4 ):
		{
		
			// Each bar gets width/steps pixels and grows by gap pixels per step from a 3-pixel
			// base. For example, width 10 and height 11 with 5 steps give 2-pixel slots and a gap
			// of 2, so bar k is 3+2k tall.
			final int checkBoxWidth = iconBounds.width / steps;
			final int width = checkBoxWidth > 1 ? checkBoxWidth - 1 : 1;
			
			final int gap = ( iconBounds.height - 3 ) / ( steps - 1 );
			/*inset the barchart by half the space not utilized to
			  align it evenly */
			final int centeredX = offsetX + iconBounds.x + ( iconBounds.width - ( steps * checkBoxWidth + 1 ) ) / 2;
			/*bottom line of the barchart.*/
			final int bottomLine = iconBounds.y + iconBounds.height;
			
			// A value of 0 shows one filled square at the left of the bottom line; otherwise only
			// the first value bars are drawn.
			if ( value == 0 )
			{
				p_g.setColor( ink );
				final int offsetY = bottomLine - checkBoxWidth - 1;
				p_g.fillRect(centeredX, offsetY, checkBoxWidth + 1, checkBoxWidth + 1 );
			}
			else
			{
				final int totalHeight = 3;
				for ( int k = 0; k < value; ++k )
				{
					p_g.setColor( ink );
					p_g.drawRect(centeredX + k * checkBoxWidth, bottomLine - totalHeight - k * gap, width + 1, totalHeight + k * gap - 1 );
					
					if ( k < value )
						p_g.setColor( fillColor );
					else
						p_g.setColor( shadeColor );
					p_g.fillRect(centeredX + k * checkBoxWidth + 1, bottomLine - totalHeight - k * gap + 1, width, totalHeight + k * gap - 2 );
				}
			}
			
			break;
		}
		
		case( 5 ):
		{
			/* odd icon height so the columns can grow by two pixels each */
			final int triangleHeight = iconBounds.height % 2 == 0 ? iconBounds.height - 1 : iconBounds.height;
			// The width follows the odd height. For example, height 11 gives width 8: columns 0..5
			// grow 1, 3, ..., 11 pixels tall around the middle, and then a 2-pixel-wide column of
			// the last height closes the shape at topY.
			final int triangleWidth = ( triangleHeight - 1 ) / 2 + 3;
			final int centeredX = offsetX + iconBounds.x + ( iconBounds.width - triangleWidth ) / 2;
			final int topY = iconBounds.y + iconBounds.height - triangleHeight;
			int columnHeight = 0;
			
			for ( int k = 0; k < triangleWidth - 2; ++k )
			{
				columnHeight = 1 + 2 * k;
				p_g.setColor( ink );
				p_g.fillRect(centeredX + k, topY + ( triangleHeight - columnHeight ) / 2, 1, columnHeight );
				p_g.setColor( shadeColor );
				p_g.fillRect(centeredX + k, topY + ( triangleHeight - columnHeight ) / 2 + 1, 1, columnHeight - 2 );
				p_g.setColor( fillColor );
				p_g.fillRect(centeredX + k, topY + ( triangleHeight - columnHeight ) / 2 + 2, 1, columnHeight - 4 );
			}
			
			p_g.setColor( ink );
			p_g.fillRect(centeredX + triangleWidth - 2, topY, 2, columnHeight );
			p_g.setColor( shadeColor );
			p_g.fillRect(centeredX + triangleWidth - 2, topY + 1, 1, columnHeight - 2 );
			
			break;
		}
		
		case( 6 ):
		{
			// The same split as kind 1 between a fixed glyph and a scaled shape, with a different
			// pattern.
			if ( iconBounds.height > 9 )
			{
				final int centeredX = offsetX + iconBounds.x + ( iconBounds.width - 8 ) / 2;
				final int centeredY = iconBounds.y + iconBounds.height - 10;
				
				p_g.setColor( ink );
				p_g.fillRect(centeredX + 3, centeredY, 2, 7 );
				p_g.fillRect(centeredX + 2, centeredY + 1, 4, 4 );
				p_g.fillRect(centeredX + 1, centeredY + 2, 6, 2 );
				p_g.fillRect(centeredX + 1, centeredY + 7, 6, 1 );
				p_g.fillRect(centeredX, centeredY + 8, 8, 2 );
				p_g.setColor( shadeColor );
				p_g.fillRect(centeredX + 2, centeredY + 2, 4, 2 );
				p_g.fillRect(centeredX + 3, centeredY + 1, 2, 4 );
				p_g.fillRect(centeredX + 1, centeredY + 8, 6, 1 );
				p_g.setColor( fillColor );
				p_g.fillRect(centeredX + 3, centeredY + 2, 2, 2 );
			}
			else
			{
				final int boxWidth = iconBounds.width;
				final int centeredX = offsetX + iconBounds.x + ( iconBounds.width -  boxWidth ) / 2;
				final int centeredY = ( iconBounds.height -  boxWidth ) / 2 + iconBounds.y;
				
				p_g.setColor( ink );
				p_g.drawRect(centeredX + boxWidth / 2 - 1, centeredY, boxWidth / 2 - 2, boxWidth / 2 );
				p_g.drawRect(centeredX + boxWidth / 2 - 2, centeredY + 1, boxWidth / 2, boxWidth / 2 - 2 );
				p_g.fillRect(centeredX + 2, centeredY + boxWidth - 3, 1, 1 );
				p_g.fillRect(centeredX + 1, centeredY + boxWidth - 2, boxWidth - 3, 1 );
				p_g.fillRect(centeredX, centeredY + boxWidth - 1, boxWidth - 1, 1 );
				
				p_g.setColor( shadeColor );
				p_g.fillRect(centeredX + boxWidth / 2 - 1, centeredY + 1, boxWidth / 2 - 1, boxWidth / 2 - 1 );
				p_g.setColor( fillColor );
				
				p_g.fillRect(centeredX + boxWidth / 2 - 1, centeredY + 1, boxWidth / 2 - 2, boxWidth / 2 - 2 );
			}
			
			break;
		}
		
		}
		
		// Unfocused rows use focusFont when one is set; focused rows, and rows without focusFont,
		// use font. The text sits one line height below textBounds.y and is placed by the shared
		// anchor.
		if ( focused == false && focusFont != null )
		{
			focusFont.drawString( p_g, text, offsetX + textBounds.x, textBounds.y +
				focusFont.lineHeight, anchor, 0 );
		}
		else
		{
			font.drawString( p_g, text, offsetX + textBounds.x, textBounds.y +
				font.lineHeight, anchor, 0 );
		}
	}
	
	// Runs after every paint, even when clipping skipped the drawing; through the override below,
	// it leaves the state at 2 while the background is in state 2, or at 3 otherwise.
	setState( 0 ) ;
}

/**
 * Method layout
 */
public final void layout( int p_width, int p_height )
{
	textBounds = new Rect(  );
	iconBounds = new Rect(  );
	
	textBounds.y = padding.top;
	// The text height reserves lineHeight plus ascent and descent; the square icon spans the
	// font's ascent less its top pad.
	textBounds.width = font.stringWidth( text );
	textBounds.height = font.lineHeight + font.ascent + font.descent;
	
	
	iconBounds.y = padding.top + font.topPad;
	iconBounds.height = font.ascent - font.topPad;
	iconBounds.width = iconBounds.height;
	
	// For example, ascent 9 and topPad 2 give a 7-pixel icon and so 3 bars.
	if ( iconBounds.width <= 7 )
		steps = 3;
		
	bounds.width = p_width;
	bounds.height = textBounds.height + padding.top + padding.bottom;
	innerBounds = padding.inset( 0, 0, bounds.width, bounds.height );
	
	final int spaceWidth = font.stringWidth( " " );
	final int totalWidth = iconBounds.width + spaceWidth + textBounds.width;
	
	// contentWidth only grows, so once all rows are laid out it holds the widest icon, space and
	// text.
	if ( totalWidth > contentWidth )
		contentWidth = totalWidth;
		
	// Without LEFT or HCENTER, the row is right-aligned: offsetX marks the right edge of the
	// centred block, and the icon and text extend leftward from it. For example, inner width 100
	// and contentWidth 60 give offsetX 80 minus padding.right here, or padding.left plus 20 in the
	// left case.
	if ( ( anchor & Graphics.LEFT ) == 0 && ( anchor & Graphics.HCENTER ) == 0 )
	{
		anchor = Graphics.RIGHT | Graphics.TOP;
		iconBounds.x = -iconBounds.width;
		textBounds.x = -iconBounds.width - spaceWidth;
		offsetX = innerBounds.width - ( innerBounds.width - contentWidth ) / 2 - padding.right;
	}
	else
	{
		anchor = Graphics.LEFT | Graphics.TOP;
		iconBounds.x = 0;
		textBounds.x = iconBounds.width + spaceWidth;
		offsetX = padding.left + ( innerBounds.width - contentWidth ) / 2;
	}
	
	// With 3 steps, clampSteps maps values of 2 and up to 3, so 4 becomes 3 while 0 and 1 stay.
	if ( iconKind == 4 )
		value = clampSteps( value );
}

/**
 * Method handleKey
 */
public final int handleKey( int p_mask, int p_key )
{
	// For kind 4, LEFT and RIGHT move value by one within 0..steps, and fire cycles it, e.g. 3
	// wraps to 0 with 3 steps; each change notifies the listener if there is one. LEFT at 0 or
	// RIGHT at steps falls through and may return 1.
	if ( iconKind == 4 )
	{
		if ( ( ( p_mask & GameCanvas.LEFT_PRESSED ) != 0 ) && ( value > 0 ) )
		{
			--value;
			if ( listener != null )
				listener.onValueChanged( this );
			setState( 3 );
			return 0;
		}
		
		if ( ( ( p_mask & GameCanvas.RIGHT_PRESSED ) != 0 ) && ( value < steps ) )
		{
			++value;
			if ( listener != null )
				listener.onValueChanged( this );
			setState( 3 );
			return 0;
		}
		
		if ( ( ( p_mask & GameCanvas.FIRE_PRESSED ) != 0 ) || ( ( p_mask & 0x2000 ) != 0 ) )
		{
			value = ( ++value ) % ( steps + 1 );
			if ( listener != null )
				listener.onValueChanged( this );
			setState( 3 );
			return 0;
		}
	}
	else
	{
		// Kind 3 toggles between 0 and 1 even with no listener; other kinds consume fire only when
		// a listener is set. A return of 0 means the key was used, and 1 that it was not.
		if ( iconKind == 3 && ( ( ( p_mask & GameCanvas.FIRE_PRESSED ) != 0 ) ||
				( ( p_mask & 0x2000 ) != 0 ) ) )
		{
			if ( value == 0 )
			{
				value = 1;
			}
			else
			{
				value = 0;
			}
			if ( listener != null )
				listener.onValueChanged( this );
			setState( 2 );
			return 0;
		}
		else if ( ( ( ( p_mask & GameCanvas.FIRE_PRESSED ) != 0 ) || ( ( p_mask & 0x2000 ) != 0 ) ) &&
				listener != null )
		{
			listener.onItemSelected( this );
			return 0;
		}
		
	}
	
	return 1;
}

public final void setState( int p_state )
{
	// && binds before ||, so state 2 is passed when the background is in state 2 or when 2 is
	// asked for; every other request becomes 3.
	if ( background != null && background.getState() == 2 ||
			p_state == 2 )
	{
		super.setState( 2 );
	}
	else
		super.setState( 3 );
}

/**
 * Only changes anything when steps is 3; values of 1 or less, negatives included, pass through
 * unchanged.
 */
private int clampSteps( int val )
{
	if ( steps == 3 )
	{
		if ( val <= 1 )
			return val;
		else
			return 3;
	}
	
	return val;
}
/*******************************/
}
