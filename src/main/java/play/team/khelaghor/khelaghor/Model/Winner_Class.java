package play.team.khelaghor.khelaghor.Model;

/**
 * Firebase data class for one winner row of a match result. The winning is a number, so that the winners
 * sort by amount.
 */
public class Winner_Class {

    public String playername,kills;
    public int winning;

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

    public int getWinning() {
        return winning;
    }

    public void setWinning(int winning) {
        this.winning = winning;
    }
}
