/*
 * Holds seven text values for one match entry (pubg_id, matchtitle, kill, amountwon, matchdate,
 * matchtime and payment), each public with a getter and setter.
 */
package play.team.khelaghor.khelaghor.Model;

public class MatchStatistics_Class {

    /**
     * Kill and amountwon are Strings, so any arithmetic on them needs parsing first, and an unset
     * value is null rather than 0.
     */
    public String pubg_id, matchtitle, kill, amountwon, matchdate, matchtime, payment;

    public String getPubg_id() {
        return pubg_id;
    }

    public void setPubg_id(String pubg_id) {
        this.pubg_id = pubg_id;
    }

    public String getMatchtitle() {
        return matchtitle;
    }

    public void setMatchtitle(String matchtitle) {
        this.matchtitle = matchtitle;
    }

    public String getKill() {
        return kill;
    }

    public void setKill(String kill) {
        this.kill = kill;
    }

    public String getAmountwon() {
        return amountwon;
    }

    public void setAmountwon(String amountwon) {
        this.amountwon = amountwon;
    }

    public String getMatchdate() {
        return matchdate;
    }

    public void setMatchdate(String matchdate) {
        this.matchdate = matchdate;
    }

    public String getMatchtime() {
        return matchtime;
    }

    public void setMatchtime(String matchtime) {
        this.matchtime = matchtime;
    }

    public String getPayment() {
        return payment;
    }

    public void setPayment(String payment) {
        this.payment = payment;
    }

    /**
     * Arguments follow the field declaration order, and since all seven are Strings, swapping two
     * of them still compiles but stores the values in the wrong fields.
     */
    public MatchStatistics_Class(String pubg_id, String matchtitle, String kill, String amountwon, String matchdate, String matchtime, String payment) {
        this.pubg_id = pubg_id;
        this.matchtitle = matchtitle;
        this.kill = kill;
        this.amountwon = amountwon;
        this.matchdate = matchdate;
        this.matchtime = matchtime;
        this.payment = payment;
    }

    /**
     * Leaves all seven fields null until setters or direct field writes fill them.
     */
    public MatchStatistics_Class() {
    }
}
