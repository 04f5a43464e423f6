package play.team.khelaghor.khelaghor.Model;

/**
 * Firebase data class for one game tile on the home screen. type selects the match list it opens.
 */
public class GameListClass {

    public String name,image,type;

    /**
     * Firebase needs this empty public constructor to build the object from a snapshot.
     */
    public GameListClass() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
