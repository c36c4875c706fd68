// Stand-in for the POS program that loads this plug-in (not the POS's own code): loads icons from the classpath, once each.
package hr.taltalix.common.ui;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.swing.ImageIcon;

public final class ImageCache {

    private static final ImageCache INSTANCE = new ImageCache();

    private final Map<String, ImageIcon> icons = new HashMap<>();

    private ImageCache() {
    }

    public static ImageCache getInstance() {
        return INSTANCE;
    }

    /**
     * The icon at the classpath path (e.g. "images/narukvica.png"), or null when there is none.
     * A found icon is kept and returned again on the next call.
     */
    public synchronized ImageIcon getIcon(String path) {
        ImageIcon icon = icons.get(path);
        if (icon != null) {
            return icon;
        }
        String resource = path.startsWith("/") ? path.substring(1) : path;
        URL url = ImageCache.class.getClassLoader().getResource(resource);
        if (url == null) {
            return null;
        }
        icon = new ImageIcon(url);
        icons.put(path, icon);
        return icon;
    }
}
