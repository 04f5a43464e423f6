package play.team.khelaghor.khelaghor.Model;

/**
 * Firebase data class for one slider banner: its caption, the link kept in menuId, and the image
 * URL.
 */
public class Banner {

    public String name,menuId,image;

    /**
     * Firebase needs this empty public constructor to build the object from a snapshot.
     */
    public Banner() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMenuId() {
        return menuId;
    }

    public void setMenuId(String menuId) {
        this.menuId = menuId;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
