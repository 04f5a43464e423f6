/*
 * Describes a match with seventeen String fields and three int fields (matchentryfee, limit and
 * perkill). Every field is public and has its own getter and setter, and all can be filled at once
 * through the full constructor. Unlike Match_Class, the entry fee, limit and perkill are numbers
 * here, while prizes such as winprize and totalwinprize stay text.
 */
package play.team.khelaghor.khelaghor.Model;

public class Match_New_Class {

    /**
     * These text fields are null until set, and values such as matchnumber or isTournament can
     * only be compared as strings.
     */
    public String gametype,matchtitle,registration,date,time,map,matchtype,version,winprize,totalwinprize,isResult,isLive,whatsapplink,force,image,isTournament,matchnumber;
    /**
     * In an instance made by the empty constructor these three are 0, so a stored 0 cannot be told
     * apart from a missing value.
     */
    public int matchentryfee,limit,perkill;

    /**
     * Leaves every String null and every int 0.
     */
    public Match_New_Class() {
    }

    /**
     * The seventeen Strings come first in field order, followed by the three ints. For example,
     * ending a call with (30, 50, 10) sets matchentryfee to 30, limit to 50 and perkill to 10.
     * Misordering two Strings still compiles.
     */
    public Match_New_Class(String gametype, String matchtitle, String registration, String date, String time, String map, String matchtype, String version, String winprize, String totalwinprize, String isResult, String isLive, String whatsapplink, String force, String image, String isTournament, String matchnumber, int matchentryfee, int limit, int perkill) {
        this.gametype = gametype;
        this.matchtitle = matchtitle;
        this.registration = registration;
        this.date = date;
        this.time = time;
        this.map = map;
        this.matchtype = matchtype;
        this.version = version;
        this.winprize = winprize;
        this.totalwinprize = totalwinprize;
        this.isResult = isResult;
        this.isLive = isLive;
        this.whatsapplink = whatsapplink;
        this.force = force;
        this.image = image;
        this.isTournament = isTournament;
        this.matchnumber = matchnumber;
        this.matchentryfee = matchentryfee;
        this.limit = limit;
        this.perkill = perkill;
    }

    public String getGametype() {
        return gametype;
    }

    public void setGametype(String gametype) {
        this.gametype = gametype;
    }

    public String getMatchtitle() {
        return matchtitle;
    }

    public void setMatchtitle(String matchtitle) {
        this.matchtitle = matchtitle;
    }

    public String getRegistration() {
        return registration;
    }

    public void setRegistration(String registration) {
        this.registration = registration;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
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

    public String getWinprize() {
        return winprize;
    }

    public void setWinprize(String winprize) {
        this.winprize = winprize;
    }

    public String getTotalwinprize() {
        return totalwinprize;
    }

    public void setTotalwinprize(String totalwinprize) {
        this.totalwinprize = totalwinprize;
    }

    public String getIsResult() {
        return isResult;
    }

    public void setIsResult(String isResult) {
        this.isResult = isResult;
    }

    public String getIsLive() {
        return isLive;
    }

    public void setIsLive(String isLive) {
        this.isLive = isLive;
    }

    public String getWhatsapplink() {
        return whatsapplink;
    }

    public void setWhatsapplink(String whatsapplink) {
        this.whatsapplink = whatsapplink;
    }

    public String getForce() {
        return force;
    }

    public void setForce(String force) {
        this.force = force;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getIsTournament() {
        return isTournament;
    }

    public void setIsTournament(String isTournament) {
        this.isTournament = isTournament;
    }

    public String getMatchnumber() {
        return matchnumber;
    }

    public void setMatchnumber(String matchnumber) {
        this.matchnumber = matchnumber;
    }

    public int getMatchentryfee() {
        return matchentryfee;
    }

    public void setMatchentryfee(int matchentryfee) {
        this.matchentryfee = matchentryfee;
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
}
