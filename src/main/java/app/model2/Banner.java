/*
 * ChipUtils.share fills this from JSON and shares linkUrl, falling back to imageUrl.
 */
package app.model2;

public class Banner {
    public String linkUrl;
    public String imageUrl;
}
