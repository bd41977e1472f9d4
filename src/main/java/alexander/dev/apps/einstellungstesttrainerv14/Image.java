package alexander.dev.apps.einstellungstesttrainerv14;

import java.io.Serializable;

/**
 * An image of the catalogue, sent by the server as part of a List<Image>. Questions point to it
 * through their imageId.
 */
public class Image implements Serializable {

    int id;
    String name;
    byte[] imageData;

    public Image(int id, String name, byte[] imageData) {
        this.id = id;
        this.name = name;
        this.imageData = imageData;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public byte[] getImageData() {
        return imageData;
    }
}
