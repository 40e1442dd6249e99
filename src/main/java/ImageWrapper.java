/*
 * Wraps a single LCDUI image so loaded graphics pass around as one object.
 */
import javax.microedition.lcdui.Image;

public final class ImageWrapper {
    public final Image image;

    public ImageWrapper(Image image) {
        this.image = image;
    }
}
