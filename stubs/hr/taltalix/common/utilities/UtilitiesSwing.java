// Stand-in for the POS program that loads this plug-in (not the POS's own code): sizes and places windows.
package hr.taltalix.common.utilities;

import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.Window;

public final class UtilitiesSwing {

    private UtilitiesSwing() {
    }

    /** Sets the size, cut down to the usable screen area so the window fits. */
    public static void safeSetSize(Window window, int width, int height) {
        Rectangle screen = screenBounds();
        window.setSize(Math.min(width, screen.width), Math.min(height, screen.height));
    }

    public static void safeSetSize(Window window, Dimension size) {
        safeSetSize(window, size.width, size.height);
    }

    /** Puts the window in the middle of the usable screen area. */
    public static void centerOnScreen(Window window) {
        Rectangle screen = screenBounds();
        int x = screen.x + Math.max(0, (screen.width - window.getWidth()) / 2);
        int y = screen.y + Math.max(0, (screen.height - window.getHeight()) / 2);
        window.setLocation(x, y);
    }

    private static Rectangle screenBounds() {
        return GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds();
    }
}
