/*
 * Paints a solid fill over the requested region, then stacks copies of the image down the screen,
 * each centered horizontally on the canvas.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class BackgroundLayer extends DelegatingRenderer implements ResourcePaths {
    public Image image = null;

    public BackgroundLayer(Image image) {
        super(null);
        this.image = image;
    }

    public final int getState() {
        return 2;
    }

    public final void paintRegion(Graphics g, int x, int y, int w, int h, int v, boolean b) {
        g.setColor(3080448);
        g.fillRect(x, y, w, h);
        // One tile more than fits whole, e.g. a canvas height of 320 with a 100-pixel image gives
        // 4 tiles.
        int t = GameView.canvasHeight / image.getHeight() + 1;
        for (int i = 0; i < t; i++) {
            g.drawImage(image, GameView.canvasWidth / 2, image.getHeight() * i, Graphics.HCENTER | Graphics.TOP);
        }
    }
}
