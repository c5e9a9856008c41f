package unnamed;

import java.util.Hashtable;

import javax.microedition.lcdui.Image;

/**
 * Images loaded from the resources, each loaded once.
 */
public final class ImageCache {
    private static Hashtable images = new Hashtable();

    /** Null when the resource cannot be loaded. */
    public static Image get(String name) {
        Image image = (Image) images.get(name);
        if (image == null) {
            try {
                image = Image.createImage(name);
                images.put(name, image);
            } catch (Exception e) {
                ErrorLogger.instance.log(e);
            }
        }
        return image;
    }
}
