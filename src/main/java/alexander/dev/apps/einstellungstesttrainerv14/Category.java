/*
 * Serializable catalogue category with an id, display text and a choosen flag that marks it as
 * selected in the checkable list. The flag starts false, and CheckableCategoryAdapter sets it
 * whenever its box is ticked or cleared.
 */
package alexander.dev.apps.einstellungstesttrainerv14;

import java.io.Serializable;

public class Category implements Serializable {

    int catId;
    String catText;
    boolean choosen = false;

    public Category() {
    }

    public Category(int catId, String catText) {
        this.catId = catId;
        this.catText = catText;
    }

    public int getCatId() {
        return catId;
    }

    public void setCatId(int catId) {
        this.catId = catId;
    }

    public String getCatText() {
        return catText;
    }

    public void setCatText(String catText) {
        this.catText = catText;
    }

    public boolean isChoosen() {
        return choosen;
    }

    public void setChoosen(boolean choosen) {
        this.choosen = choosen;
    }
}
