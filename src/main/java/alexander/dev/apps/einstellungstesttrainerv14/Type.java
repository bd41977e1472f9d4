package alexander.dev.apps.einstellungstesttrainerv14;

import java.io.Serializable;

/**
 * A question type of the catalogue, stored by AppStorageOffline.updateTableTypes.
 */
public class Type implements Serializable {

    int id;
    String name;

    public Type(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
