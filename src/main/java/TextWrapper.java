import java.util.Vector;

/**
 * Breaks a text into lines that fit a width.
 */
public final class TextWrapper {

    /**
     * Returns the lines of the text from offset on, each no wider than
     * area[2]. Lines break at spaces, a word wider than a line is split, and
     * the character '\u00ac' forces a line break.
     */
    public static String[] wrap(Font font, String text, int[] area, int offset) {
        int width = area[2];
        Vector lines = new Vector();
        String line = "";
        int pos = offset;
        int length = text.length();
        while (pos <= length) {
            int end = pos;
            // Runs of spaces give empty words, which are skipped, so they collapse to one space.
            while (end < length && text.charAt(end) != ' ' && text.charAt(end) != '\u00ac') {
                end++;
            }
            String word = text.substring(pos, end);
            if (word.length() > 0) {
                String joined = line.length() == 0 ? word : line + " " + word;
                if (font.stringWidth(joined) <= width) {
                    line = joined;
                } else {
                    if (line.length() > 0) {
                        lines.addElement(line);
                    }
                    // split a word that is wider than the line
                    while (font.stringWidth(word) > width && word.length() > 1) {
                        int n = word.length() - 1;
                        // n stops at 1 so each piece keeps a character even if that character
                        // alone is too wide.
                        while (n > 1 && font.stringWidth(word.substring(0, n)) > width) {
                            n--;
                        }
                        lines.addElement(word.substring(0, n));
                        word = word.substring(n);
                    }
                    // The rest of a split word starts the next line.
                    line = word;
                }
            }
            if (end >= length || text.charAt(end) == '\u00ac') {
                lines.addElement(line);
                line = "";
            }
            pos = end + 1;
        }
        String[] result = new String[lines.size()];
        lines.copyInto(result);
        return result;
    }
}
