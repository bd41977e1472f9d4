/*
 * Serializable holder of one integer that a client writes to the server before its request; the
 * database check in CheckDatabaseTask sends 1.
 */
package alexander.dev.apps.einstellungstesttrainerv14;

import java.io.Serializable;

public class ActionIndicator implements Serializable {
    int indicatorId;


    public ActionIndicator(int indicatorId) {
        setIndicatorId(indicatorId);
    }

    public int getIndicatorId() {
        return indicatorId;
    }

    public void setIndicatorId(int indicatorId) {
        this.indicatorId = indicatorId;
    }
}
