/*
 * Gson sets the private fields by reflection; ChipUtils.openUpdatePage reads them.
 */
package app.model2;

public class UpdateInfo {
    private String changelog;
    private String url;

    public String getChangelog() {
        return changelog;
    }

    public String getUrl() {
        return url;
    }
}
