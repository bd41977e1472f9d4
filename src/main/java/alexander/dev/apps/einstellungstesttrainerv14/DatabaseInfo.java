/*
 * Serializable record of the catalogue version and its category, question, image and type counts.
 * CheckDatabaseTask sends it as the client's stored state, and AppStorageOnline stores a
 * downloaded one through updateTableInfo.
 */
package alexander.dev.apps.einstellungstesttrainerv14;

import java.io.Serializable;

public class DatabaseInfo implements Serializable {

    /**
     * 0.1 applies only to the no-argument constructor; the other two constructors overwrite it.
     */
    double dbVersion = 0.1;
    double categoriesCount;
    double questionsCount;
    double imagesCount;
    double typesCount;

    public DatabaseInfo() {
    }

    public DatabaseInfo(double dbVersion, double categoriesCount, double questionsCount, double imagesCount, double typesCount) {

        setDbVersion(dbVersion);
        setCategoriesCount(categoriesCount);
        setQuestionsCount(questionsCount);
        setImagesCount(imagesCount);
        setTypesCount(typesCount);
    }

    /**
     * Sets only the version and leaves all four counts at 0; a null argument throws when it is
     * unboxed.
     */
    public DatabaseInfo(Double dbVersion) {
        setDbVersion(dbVersion);
    }

    public double getDbVersion() {
        return dbVersion;
    }

    public void setDbVersion(double dbVersion) {
        this.dbVersion = dbVersion;
    }

    public double getCategoriesCount() {
        return categoriesCount;
    }

    public void setCategoriesCount(double categoriesCount) {
        this.categoriesCount = categoriesCount;
    }

    public double getQuestionsCount() {
        return questionsCount;
    }

    public void setQuestionsCount(double questionsCount) {
        this.questionsCount = questionsCount;
    }

    public double getImagesCount() {
        return imagesCount;
    }

    public void setImagesCount(double imagesCount) {
        this.imagesCount = imagesCount;
    }

    public double getTypesCount() {
        return typesCount;
    }

    public void setTypesCount(double typesCount) {
        this.typesCount = typesCount;
    }
}
