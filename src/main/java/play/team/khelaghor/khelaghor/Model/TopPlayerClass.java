package play.team.khelaghor.khelaghor.Model;

/**
 * Firebase data class for one entry of the top players list. The amount is text.
 */
public class TopPlayerClass {

    public String playername,amountwon;

    /**
     * Firebase needs this empty public constructor to build the object from a snapshot.
     */
    public TopPlayerClass() {
    }

    public String getPlayername() {
        return playername;
    }

    public void setPlayername(String playername) {
        this.playername = playername;
    }

    public String getAmountwon() {
        return amountwon;
    }

    public void setAmountwon(String amountwon) {
        this.amountwon = amountwon;
    }
}
