/*
 * Records one team's tournament entry: a team name plus name and id pairs for up to five players,
 * all as strings. Each value is a public field with a plain getter and setter. The class enforces
 * nothing about how many players are filled in, so unused entries simply remain null.
 */
package play.team.khelaghor.khelaghor.Model;

public class Tournament_Joining_Class {
    /**
     * The fourth player's name is held in playe4_name, and its accessors carry the same spelling,
     * so code that refers to it by name must use exactly that.
     */
    public String teamname,player1_name,player1_id,player2_name,player2_id,player3_name,player3_id,playe4_name,player4_id,player5_name,player5_id;

    public String getTeamname() {
        return teamname;
    }

    public void setTeamname(String teamname) {
        this.teamname = teamname;
    }

    public String getPlayer1_name() {
        return player1_name;
    }

    public void setPlayer1_name(String player1_name) {
        this.player1_name = player1_name;
    }

    public String getPlayer1_id() {
        return player1_id;
    }

    public void setPlayer1_id(String player1_id) {
        this.player1_id = player1_id;
    }

    public String getPlayer2_name() {
        return player2_name;
    }

    public void setPlayer2_name(String player2_name) {
        this.player2_name = player2_name;
    }

    public String getPlayer2_id() {
        return player2_id;
    }

    public void setPlayer2_id(String player2_id) {
        this.player2_id = player2_id;
    }

    public String getPlayer3_name() {
        return player3_name;
    }

    public void setPlayer3_name(String player3_name) {
        this.player3_name = player3_name;
    }

    public String getPlayer3_id() {
        return player3_id;
    }

    public void setPlayer3_id(String player3_id) {
        this.player3_id = player3_id;
    }

    public String getPlaye4_name() {
        return playe4_name;
    }

    public void setPlaye4_name(String playe4_name) {
        this.playe4_name = playe4_name;
    }

    public String getPlayer4_id() {
        return player4_id;
    }

    public void setPlayer4_id(String player4_id) {
        this.player4_id = player4_id;
    }

    public String getPlayer5_name() {
        return player5_name;
    }

    public void setPlayer5_name(String player5_name) {
        this.player5_name = player5_name;
    }

    public String getPlayer5_id() {
        return player5_id;
    }

    public void setPlayer5_id(String player5_id) {
        this.player5_id = player5_id;
    }

    /**
     * Takes eleven strings in this order: team name, then name followed by id for players one to
     * five. Since every parameter is a String, a misordered call compiles and stores values in the
     * wrong fields.
     */
    public Tournament_Joining_Class(String teamname, String player1_name, String player1_id, String player2_name, String player2_id, String player3_name, String player3_id, String playe4_name, String player4_id, String player5_name, String player5_id) {
        this.teamname = teamname;
        this.player1_name = player1_name;
        this.player1_id = player1_id;
        this.player2_name = player2_name;
        this.player2_id = player2_id;
        this.player3_name = player3_name;
        this.player3_id = player3_id;
        this.playe4_name = playe4_name;
        this.player4_id = player4_id;
        this.player5_name = player5_name;
        this.player5_id = player5_id;
    }

    /**
     * Leaves all eleven fields null, to be filled in later through the setters or the public
     * fields.
     */
    public Tournament_Joining_Class() {
    }
}
