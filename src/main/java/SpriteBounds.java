/**
 * SpriteBounds - Base class holding the frame size and position of a sprite.
 */
public class SpriteBounds {
    /**
     * AnimatedSprite overwrites these with the current frame's size whenever the frame or sequence
     * changes.
     */
    public int frameWidth = 0;
    public int frameHeight = 0;
    /**
     * For AnimatedSprite, this is where the current frame's anchor point is drawn.
     */
    public int x = 0;
    public int y = 0;

    public boolean dirty = false;

    /**
     * setPosition() - Sets the coordinates of this Sprite. Coordinates may be negative, in which case part or all of this Sprite may be off-screen. 
     *
     * @param paramX The new x-coordinate of the Sprite, in pixels.
     * @param paramY The new y-coordinate of the Sprite, in pixels.
     */
    public final void setPosition(final int paramX, final int paramY) {
        this.x = paramX;
        this.y = paramY;
    }
}
