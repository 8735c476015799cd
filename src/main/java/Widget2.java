/*
 * Abstract base that holds public layout rectangles. Its constructor takes a ScrollContainer but
 * keeps nothing, and subclasses supply paint and getWidth. prepareBounds stores the given size in
 * bounds and returns that same object, ignoring p_top and p_bottom.
 */
import javax.microedition.lcdui.Graphics;

public abstract class Widget2 
{
	public Rect bounds = new Rect();
	public Rect padding = new Rect();
	public Rect preferred = new Rect();
	public Rect window = new Rect();
	public Rect layoutArea = new Rect();
	public Rect focusArea = new Rect();


        
	public Widget2( ScrollContainer p_owner ) { }

/**
 * Abstract method paint
 */
public abstract void paint( Graphics p_g, int p_x, int p_y, int p_xOffset );
/**
 * Abstract method getWidth
 */
public abstract int getWidth(  );
/**
 * Method prepareBounds
 */
public Rect prepareBounds( int p_width, int p_height, int p_top, int p_bottom )
{
	bounds.height = p_height;
	bounds.width = p_width;
	return bounds;
}
}
