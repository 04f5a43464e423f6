package play.team.khelaghor.khelaghor.Model;

/**
 * Firebase data class holding one messaging token id.
 */
public class TokenID {

    public String id;

    /**
     * Firebase needs this empty public constructor to build the object from a snapshot.
     */
    public TokenID() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
