/*
 * Contract for a screen that a host sizes, advances with elapsed time, draws onto a Graphics
 * context and feeds key and visibility events; the MIDlet's createCanvas returns the game canvas
 * through it.
 */
import javax.microedition.lcdui.Graphics;

public interface Renderable {
    public void setSize(int width, int height);
    public void activate();
    public boolean isAnimated();
    public int getFrameInterval();
    public int getMaxFrameTime();
    public void tick(long dt, long rawDt);
    public void draw(Graphics graphics);
    public void keyPressed(int keyBits, int keyCode);
    public void showNotify();
    public void hideNotify();
}
