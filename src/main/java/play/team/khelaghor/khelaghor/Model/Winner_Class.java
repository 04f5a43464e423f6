package play.team.khelaghor.khelaghor.Model;

/**
 * Firebase data class for one winner row of a match result. All values are text.
 */
public class Winner_Class {

    public String playername,kills,winning;

    /**
     * Firebase needs this empty public constructor to build the object from a snapshot.
     */
    public Winner_Class() {
    }

    public String getPlayername() {
        return playername;
    }

    public void setPlayername(String playername) {
        this.playername = playername;
    }

    public String getKills() {
        return kills;
    }

    public void setKills(String kills) {
        this.kills = kills;
    }

    public String getWinning() {
        return winning;
    }

    public void setWinning(String winning) {
        this.winning = winning;
    }
}
