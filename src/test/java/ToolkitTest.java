/*
 * Checks toolkit pieces in the running MIDlet. The tests cover opponent icons and pictures for
 * locked and unlocked opponents, text wrapping, scrolling of a long list, and how many bars a
 * symbol item shows. The pixel helper samples a single centre pixel, so the icon checks rest on
 * that one point.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;

public class ToolkitTest {
    @BeforeClass
    public static void start() {
        Phone.toMainMenu();
    }

    private static int pixel(Image image) {
        int[] rgb = new int[1];
        image.getRGB(rgb, 0, 1, image.getWidth() / 2, image.getHeight() / 2, 1, 1);
        // Masks off alpha, leaving 0xRRGGBB.
        return rgb[0] & 0xFFFFFF;
    }

    @Test
    public void lockedOpponentsAreGreyHeadsAndBlankPictures() {
        int colour = pixel(GuiFactory.getIcon(104, 1));
        int grey = pixel(GuiFactory.getIcon(104, 0));
        int r = colour >> 16, g = colour >> 8 & 255, b = colour & 255;
        assertFalse(r == g && g == b);
        // Grey is the average of the three channels, repeated in each; for example r 128, g 64, b
        // 32 give 74, that is 0x4A4A4A.
        assertEquals((r + g + b) / 3 * 0x010101, grey);
        assertEquals(0, pixel(GuiFactory.getIcon(109, 0)));
        // Unlocking opponent 0 gives the same head in colour and a picture that is not black; the
        // flag is reset for later tests.
        GameSettings.unlocked[0] = true;
        assertEquals(colour, pixel(GuiFactory.getIcon(104, 0)));
        assertNotEquals(0, pixel(GuiFactory.getIcon(109, 0)));
        GameSettings.unlocked[0] = false;
    }

    @Test
    public void wrappedTextBreaksAtTheMarkAndWithinItsWidth() {
        Font font = GuiFactory.getFont(0);
        // The mark in the version string gives exactly two lines at width 150 and is kept in
        // neither line.
        WrappedText version = new WrappedText(-1, -1, "V1.0.0\u00acBuild 6630", font, 1);
        version.layout(150, 100);
        assertArrayEquals(new String[] {"V1.0.0", "Build 6630"}, version.lines);
        String text = "Three darts a turn; a turn that would take the score below nothing is bust.";
        WrappedText rules = new WrappedText(-1, -1, text, font, 1);
        rules.layout(100, 100);
        StringBuffer joined = new StringBuffer();
        for (int i = 0; i < rules.lines.length; i++) {
            assertTrue(rules.lines[i], font.stringWidth(rules.lines[i]) <= 100);
            joined.append(i > 0 ? " " : "").append(rules.lines[i]);
        }
        assertTrue(rules.lines.length > 1);
        // Joining the lines with single spaces gives the text back, so breaks fall only at spaces
        // and drop just that space.
        assertEquals(text, joined.toString());
    }

    @Test
    public void aListLongerThanTheScreenScrollsWithItsFocus() {
        // the gallery: her picture above the list of the five opponents
        for (int i = 0; i < 4; i++) {
            Phone.press(Phone.RIGHT);
        }
        Phone.press(Phone.FIRE);
        Phone.waitWindow(109);
        ScrollContainer list = (ScrollContainer) GameForm.currentForm.getItem(1);
        Widget first = list.getItem(0);
        Widget last = list.getItem(4);
        assertTrue(list.scrollVisible);
        assertEquals(0, list.focusIndex);
        assertTrue(last.getBounds().y + last.getBounds().height > list.innerBounds.height);
        for (int i = 0; i < 4; i++) {
            Phone.press(Phone.DOWN);
        }
        assertEquals(4, list.focusIndex);
        // Moving the focus also picks the opponent.
        assertEquals(4, GameSettings.opponent);
        assertTrue(first.getBounds().y < 0);
        assertTrue(last.getBounds().y + last.getBounds().height <= list.innerBounds.height);
        // the first chosen again from here scrolls back to the top, not past it
        GameView.instance.hideNotify();
        Phone.waitUntil("the game loop to wait", new Phone.Check() { public boolean ok() { return GameView.pauseTicks > 0; } });
        list.selectItem(first);
        list.paint(Image.createImage(176, 220).getGraphics());
        GameView.instance.showNotify();
        assertEquals(0, first.getBounds().y);
    }

    @Test
    public void aBarOfThreeStepsTakesNoValueAboveThree() {
        // a font whose icons are too small for five bars
        Font small = new Font() {
            public boolean drawString(Graphics g, String s, int x, int y, int anchor, int offset) { return true; }
            public int stringWidth(String s) { return 5 * s.length(); }
        };
        small.ascent = 7;
        small.lineHeight = 9;
        SymbolItem volume = new SymbolItem(1001, 5, 4, "Volume", small, small);
        volume.layout(150, 100);
        // At 5 px a character, with icons too small for five bars, the layout keeps 3 steps and
        // the value comes back as 3.
        assertEquals(3, volume.steps);
        assertEquals(3, volume.getValue());
    }

    @Test
    public void eachVolumeLevelShowsItsOwnBars() {
        // the settings screen's volume item, laid out at the screen's size, painted at levels 1 and 4
        GameForm settings = GuiFactory.createSettingsScreen();
        settings.layout(176, 220);
        SymbolItem volume = (SymbolItem) ((ScrollContainer) settings.getItem(0)).getItem(3);
        int[][] pictures = new int[2][176 * 220];
        for (int i = 0; i < 2; i++) {
            // Levels 1 and 4 must give different pictures somewhere across the whole 176 x 220
            // image.
            volume.value = i == 0 ? 1 : 4;
            Image image = Image.createImage(176, 220);
            volume.paint(image.getGraphics());
            image.getRGB(pictures[i], 0, 176, 0, 0, 176, 220);
        }
        assertEquals(5, volume.steps);
        assertFalse(Arrays.equals(pictures[0], pictures[1]));
    }
}
