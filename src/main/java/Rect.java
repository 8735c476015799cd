import javax.microedition.lcdui.Graphics;

/**
 * Rectangle used for clipping and intersection tests. A negative width or
 * height spans backwards from the given origin.
 */
public final class Rect {

	/** The rectangle's current top-left coordinate in the X-axis. */
	public int x = 0;

	/** The rectangle's current top-left coordinate in the Y-axis. */
	public int y = 0;

	/** Contains the rectangle's actual width. */
	public int width = 0;

	/** Contains the rectangle's actual height. */
	public int height = 0;

	/** Creates an empty rectangle. */
	public Rect() {
		super();
	}

	/**
	 * Range-checking constructor, consistently regards negative input as
	 * beginning a coordinate span in the given direction.
	 * 
	 * @param originX
	 *            The x-coordinate of the area
	 * @param originY
	 *            The y-coordinate of the area
	 * @param width
	 *            The actual width of the area
	 * @param height
	 *            The actual height of the area
	 */
	public Rect(int originX, int originY, int width, int height) {
		// Zero or negative sizes take the else branch. Zero leaves origin and size unchanged,
		// while a negative size moves the origin back, so (10, 0, -4, 5) gives x 6 and width 4.
		if (width > 0) {
			this.x = originX;
			this.width = width;
		} else {
			this.x = originX + width;
			this.width = -width;
		}

		if (height > 0) {
			this.y = originY;
			this.height = height;
		} else {
			this.y = originY + height;
			this.height = -height;
		}
	}

	/**
	 * Copy constructor. Copies all attributes from the given Rect.
	 * 
	 * @param rect
	 *            Another Rect object
	 */
	public Rect(Rect rect) {
		this(rect.x, rect.y, rect.width, rect.height);
	}

	/**
	 * This constructor initializes the Rect with the current clip of the given
	 * Graphics.
	 * 
	 * @param canvas
	 * @see Graphics#getClipHeight()
	 * @see Graphics#getClipWidth()
	 * @see Graphics#getClipX()
	 * @see Graphics#getClipY()
	 */
	public Rect(Graphics canvas) {
		this(canvas.getClipX(), canvas.getClipY(), canvas.getClipWidth(),
				canvas.getClipHeight());
	}

	/**
	 * <p>
	 * This methods tells if this rectangle is intersecting with the given
	 * area. More precisely, that the intersection of the two isn't empty.
	 * </p>
	 * <p>
	 * Use the <code>coordGiven</code>-flag. If false, this rectangle's x,y is
	 * taken as 0.
	 * </p>
	 * 
	 * @return true if the two areas have non-empty intersection
	 */
	public final boolean intersects(int xOffset, int yOffset, int width,
			int height, boolean coordGiven) {
		// Edges are exclusive, so rectangles that only touch do not intersect: x 0 width 10
		// against xOffset 10 gives false. With coordGiven false, this rectangle is taken at 0,0.
		if ((coordGiven && x < (xOffset + width) && (x + this.width) > xOffset
				&& y < (yOffset + height) && (y + this.height) > yOffset)
				|| (!coordGiven && 0 < (xOffset + width)
						&& (0 + this.width) > xOffset && 0 < (yOffset + height) && (0 + this.height) > yOffset)) {
			return true;
		}

		return false;
	}

	public final boolean intersects(Rect rect, boolean coordGiven) {
		return intersects(rect.x, rect.y, rect.width, rect.height, coordGiven);
	}

	private Rect intersectWith(int xOffset, int yOffset, int width,
			int height, boolean coordGiven) {
		// Returns the overlap, or null when it is empty: (0,0,10,10) with (5,5,10,10) gives
		// (5,5,5,5).
		int myX = (coordGiven) ? x : 0;
		int myY = (coordGiven) ? y : 0;
		int xStart = (myX < xOffset) ? xOffset : myX;
		int yStart = (myY < yOffset) ? yOffset : myY;
		int widthInter = (myX + this.width < xOffset + width) ? (myX
				+ this.width - xStart) : (xOffset + width - xStart);
		int heightInter = (myY + this.height < yOffset + height) ? (myY
				+ this.height - yStart) : (yOffset + height - yStart);

		if (widthInter > 0 && heightInter > 0) {
			return new Rect(xStart, yStart, widthInter, heightInter);
		}

		return null;
	}

	public final Rect intersectWith(Rect aRect, boolean xySet) {
		return this.intersectWith(aRect.x, aRect.y, aRect.width, aRect.height,
				xySet);
	}

	/**
	 * Tells if a given area lies entirely inside this rectangle.
	 * 
	 * @return true if the given area lies inside this rectangle otherwise false
	 */
	public final boolean contains(int xOffset, int yOffset, int width,
			int height, boolean coordGiven) {
		// Bounds are inclusive, so an area equal to this rectangle counts as contained.
		if ((coordGiven && x <= xOffset && (x + this.width) >= xOffset
				+ width
				&& y <= yOffset 
				&& (y + this.height) >= yOffset + height)
				|| (!coordGiven && 0 <= xOffset
						&& (0 + this.width) >= xOffset + width && 0 <= yOffset
						&& (0 + this.height) >= yOffset + height)) {
			return true;
		}
		
		return false;
	}

	/**
	 * Clip the Graphics' clip to the area of this rectangle. Same as calling
	 * <code>canvas.setClip(x, y, width, height)</code>.
	 * 
	 * @param canvas
	 *            The Graphics in question
	 */
	public final void applyClip(Graphics canvas) {
		canvas.setClip(this.x, this.y, this.width, this.height);
	}

	/**
	 * Calculates the intersection of this rectangle and another and sets the
	 * current clip to this. If the clip passed is <strong>null</strong> then
	 * the clip from the graphics is used instead.
	 * 
	 * @param canvas
	 * @param clip
	 * @return false if the clip has not been set, otherwise true.
	 */
	public final boolean clipTo(Graphics canvas, Rect clip, boolean coordGiven) {
		int clipXpos = 0;
		int clipYpos = 0;
		int clipWidth = 0;
		int clipHeight = 0;

		// A given clip is used as the other operand, and the canvas clip is then ignored.
		if (clip != null) {
			clipXpos = clip.x;
			clipYpos = clip.y;
			clipWidth = clip.width;
			clipHeight = clip.height;
		} else {
			clipXpos = canvas.getClipX();
			clipYpos = canvas.getClipY();
			clipWidth = canvas.getClipWidth();
			clipHeight = canvas.getClipHeight();
		}

		int myX = (coordGiven) ? x : 0;
		int myY = (coordGiven) ? y : 0;
		int startX = (myX < clipXpos) ? clipXpos : myX;
		int startY = (myY < clipYpos) ? clipYpos : myY;
		int width = (myX + this.width < clipXpos + clipWidth) ? (myX
				+ this.width - startX)
				: (clipXpos + clipWidth - startX);
		int height = (myY + this.height < clipYpos + clipHeight) ? (myY
				+ this.height - startY)
				: (clipYpos + clipHeight - startY);

		if (width > 0 && height > 0) {
			// setClip replaces the current clip rather than intersecting it. When the overlap is
			// empty, the clip is left unchanged and false is returned.
			canvas.setClip(startX, startY, width, height);

			return true;
		}

		return false;
	}

	/**
	 * Creates a Rect object describing the current clip bounds.
	 * 
	 * @param canvas
	 */
	public final static Rect fromClip(Graphics canvas) {

		// Same result as the Rect(Graphics) constructor.
		final Rect clip = new Rect(canvas.getClipX(), canvas.getClipY(),
				canvas.getClipWidth(), canvas.getClipHeight());

		return clip;

	}

}
