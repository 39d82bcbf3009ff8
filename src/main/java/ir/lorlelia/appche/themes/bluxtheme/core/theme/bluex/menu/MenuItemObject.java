/*
 * Holds one menu category as three mutable strings, id, title and image data, each read and
 * written through a plain getter and setter and null until set; ListItemObject adds a description
 * on top of it.
 */
package ir.lorlelia.appche.themes.bluxtheme.core.theme.bluex.menu;

/** One category of the menu grid. */
public class MenuItemObject {
    private String id;
    private String title;
    private String imageData;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImageData() {
        return imageData;
    }

    public void setImageData(String imageData) {
        this.imageData = imageData;
    }
}
