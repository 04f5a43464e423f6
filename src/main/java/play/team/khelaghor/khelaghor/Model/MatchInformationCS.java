/*
 * Plain data holder for a match's settings: four text fields (datetime, map, matchtype, version)
 * and three int fields (limit, perkill, winprize), each with a public getter and setter.
 */
package play.team.khelaghor.khelaghor.Model;

public class MatchInformationCS {

    public String datetime;
    public String map;
    public String matchtype;
    public String version;
    /**
     * Because these are ints, an instance made by the empty constructor reads 0 for each, not
     * null.
     */
    public int limit, perkill, winprize;


    public MatchInformationCS() {
    }

    /**
     * Arguments are positional, with the four strings first and then limit, perkill and winprize.
     * For example, ending a call with (100, 5, 500) gives limit 100, perkill 5 and winprize 500.
     */
    public MatchInformationCS(String datetime, String map, String matchtype, String version, int limit, int perkill, int winprize) {
        this.datetime = datetime;
        this.map = map;
        this.matchtype = matchtype;
        this.version = version;
        this.limit = limit;
        this.perkill = perkill;
        this.winprize = winprize;
    }

    public String getDatetime() {
        return datetime;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    public String getMap() {
        return map;
    }

    public void setMap(String map) {
        this.map = map;
    }

    public String getMatchtype() {
        return matchtype;
    }

    public void setMatchtype(String matchtype) {
        this.matchtype = matchtype;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public int getLimit() {
        return limit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public int getPerkill() {
        return perkill;
    }

    public void setPerkill(int perkill) {
        this.perkill = perkill;
    }

    public int getWinprize() {
        return winprize;
    }

    public void setWinprize(int winprize) {
        this.winprize = winprize;
    }
}
