package alexander.dev.apps.einstellungstesttrainerv14;

import java.io.Serializable;

/**
 * The server's answer to the database check: whether the local catalogue is current.
 */
public class UpToDateResponse implements Serializable {

    boolean databaseUpToDate;

    public UpToDateResponse(boolean databaseUpToDate) {
        this.databaseUpToDate = databaseUpToDate;
    }

    public boolean getDatabaseUpToDate() {
        return databaseUpToDate;
    }
}
