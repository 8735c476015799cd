import javax.microedition.lcdui.Graphics;

public interface Renderable {
    public void setSize(int width, int height);
    public void repaint();
    public boolean isVisible();
    public int getState2();
    public int getCount();
    public void setPackedBounds(long pointRef, long pointComp);
    public void draw(Graphics graphics);
    public void setOffset(int dx, int dy);
    public void reset();
    public void update();
}
