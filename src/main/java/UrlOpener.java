/*
 * Asks the MIDlet's platform to open a URL, returning false for a null URL or any thrown error.
 */
import javax.microedition.midlet.MIDlet;

public final class UrlOpener {
    public final static boolean openUrl(String url, MIDlet midlet) {
        try {
            if (url == null) {
                return false;
            }
            return midlet.platformRequest(url);
        }
        catch (Throwable e) {
            return false;
        }
    }
}
