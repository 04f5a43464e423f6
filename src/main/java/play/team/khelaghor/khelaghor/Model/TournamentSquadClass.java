/*
 * Holds one tournament team as it is read from and written to the database by property name, with
 * no logic beyond getters and setters.
 */
package play.team.khelaghor.khelaghor.Model;

/**
 * Firebase data class for one team registered in a tournament: the team name, up to six player
 * names and the slot number the list is ordered by.
 */
public class TournamentSquadClass {

    /**
     * The keys of a stored team must match these names exactly, such as "teamname" or "player6";
     * any key missing from the record leaves its field null.
     */
    public String teamname,player1,player2,player3,player4,player5,player6;
    /**
     * A team stored without slotnumber reads as 0, and a slotnumber stored as text cannot be
     * mapped onto this int, so reading that record fails rather than parsing it.
     */
    public int slotnumber;

    /**
     * Firebase needs this public no-argument constructor to create the object before it fills the
     * fields.
     */
    public TournamentSquadClass() {
    }

    public String getTeamname() {
        return teamname;
    }

    public void setTeamname(String teamname) {
        this.teamname = teamname;
    }

    public String getPlayer1() {
        return player1;
    }

    public void setPlayer1(String player1) {
        this.player1 = player1;
    }

    public String getPlayer2() {
        return player2;
    }

    public void setPlayer2(String player2) {
        this.player2 = player2;
    }

    public String getPlayer3() {
        return player3;
    }

    public void setPlayer3(String player3) {
        this.player3 = player3;
    }

    public String getPlayer4() {
        return player4;
    }

    public void setPlayer4(String player4) {
        this.player4 = player4;
    }

    public String getPlayer5() {
        return player5;
    }

    public void setPlayer5(String player5) {
        this.player5 = player5;
    }

    public String getPlayer6() {
        return player6;
    }

    public void setPlayer6(String player6) {
        this.player6 = player6;
    }

    public int getSlotnumber() {
        return slotnumber;
    }

    public void setSlotnumber(int slotnumber) {
        this.slotnumber = slotnumber;
    }
}
