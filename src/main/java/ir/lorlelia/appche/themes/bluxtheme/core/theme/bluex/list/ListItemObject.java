package ir.lorlelia.appche.themes.bluxtheme.core.theme.bluex.list;

import ir.lorlelia.appche.themes.bluxtheme.core.theme.bluex.menu.MenuItemObject;

/** One item of a category: a category's id, title and image, and a description. */
public class ListItemObject extends MenuItemObject {
    private String desc;

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
