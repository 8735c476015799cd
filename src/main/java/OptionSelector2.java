/*
 * A left/right option picker: one shared sprite draws the selected option's frame in the centre,
 * with frames 10 and 11 at either side, and the option's label along the bottom. frames, commands
 * and labels are parallel arrays; the index wraps around frames, and value always mirrors commands
 * at that index. layout must run before paint, because it measures the frames that paint uses for
 * spacing.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

public final class OptionSelector2 extends Widget 
{
private int selectedIndex = 0;
private AnimatedSprite sprite;
private final Font font;
private final int[] frames;
private final int[] commands;
private final String[] labels;
private int maxItemWidth;
private int maxItemHeight;

public OptionSelector2( 
	int p_id, int p_value, 
	AnimatedSprite p_sprite, Font p_font, 
	int[] p_frames, 
	int[] p_commands, 
	String[] p_labels )
{
	super( p_id, p_value );
	sprite = p_sprite;
	font = p_font;
	frames = p_frames;
	commands = p_commands;
	labels = p_labels;
	// Needs a non-empty commands array; option 0 is selected at the start.
	value = commands[ selectedIndex ];
	focusable = true;
}

/**
 * Method paint
 */
public final void paint( Graphics p_g )
{
	super.paint( p_g );
	if ( sprite != null && innerBounds.clipTo( p_g, null, true ) == true )
	{
		int x = innerBounds.x + innerBounds.width/2;
		int y = innerBounds.y + maxItemHeight/2;
		
		
		sprite.setFrame( frames[ selectedIndex ] );
		int halfItemWidth = maxItemWidth/2;
		
		sprite.setPosition( x, y );
		sprite.paint( p_g );
		
		sprite.setFrame( 10 );
		sprite.setPosition( x - halfItemWidth, y );
		sprite.paint( p_g );
		
		sprite.setFrame( 11 );
		sprite.setPosition( x + halfItemWidth, y );
		sprite.paint( p_g );
		
		font.drawString( p_g, labels[ selectedIndex ], x, innerBounds.y + innerBounds.height, Graphics.HCENTER | Graphics.BOTTOM , 0 );
	}
}

/**
 * Method handleKey
 */
public final int handleKey( int p_mask, int p_key )
{
	// Fire, or mask bit 0x2000, is taken only when a listener is set; otherwise LEFT and RIGHT are
	// checked. A return of 0 marks the key as used, and 1 passes it on.
	if ( focusable && listener != null && ( ( p_mask & GameCanvas.FIRE_PRESSED ) != 0 || ( p_mask & 0x2000 ) != 0 ) )
	{
		listener.onItemSelected( this );
		return 0;
	}
	else if ( ( p_mask & GameCanvas.LEFT_PRESSED ) != 0 )
	{
		// Wraps below 0 to the last option, e.g. 0 with four frames becomes 3.
		if ( --selectedIndex < 0 )
			selectedIndex += frames.length;
		value = commands[ selectedIndex ];
		setState( 3 );
		return 0;
	}
	else if ( ( p_mask & GameCanvas.RIGHT_PRESSED ) != 0 )
	{
		selectedIndex = ( ++selectedIndex ) % frames.length;
		value = commands[ selectedIndex ];
		setState( 3 );
		return 0;
        }
        else
	return 1;
}

/**
 * Method layout
 */
public final void layout( int p_width, int p_height )
{
	int maxWidth=0;
	int maxHeight=0;
	
	// A null sprite skips the loop, so the size comes only from the font gap and the padding.
	for ( int i = 0; sprite != null && i < frames.length; ++i )
	{
		sprite.setFrame( frames[ i ] );
		if ( sprite.frameWidth > maxWidth )
			maxWidth = sprite.frameWidth;
		if ( sprite.frameHeight > maxHeight )
			maxHeight = sprite.frameHeight;
	}
	
	maxItemWidth = maxWidth;
	maxItemHeight = maxHeight;
	
	if ( sprite != null )
	{
		sprite.setFrame( 10 );
		// Adds the two side frames to the widest option; the height gains font.gap for the label
		// row, and both sizes are clamped to the space offered.
		maxWidth+=sprite.frameWidth;
		sprite.setFrame( 11 );
		maxWidth+=sprite.frameWidth;
	}
	
	maxHeight += font.gap;
	
	bounds.width = maxWidth + padding.left + padding.right;
	if (bounds.width > p_width )
	bounds.width = p_width;
	bounds.height = maxHeight + padding.top + padding.bottom;
	if (bounds.height > p_height )
	bounds.height = p_height;
	innerBounds = new Rect( padding.left, padding.top, bounds.width - padding.left - padding.right, bounds.height - padding.top - padding.bottom );
}

}
