/*
 * Describes a match with twenty-two public String fields. Twenty of them (title, date, time, prize
 * amounts, entry fee, type, version, map, status, the is-prefixed fields, image, livelink,
 * gametype, limit and totalprize) each have a getter, a setter and a slot in the full constructor.
 * whatsapplink and force have getters only. Every value, numbers included, is stored as text.
 */
package play.team.khelaghor.khelaghor.Model;

public class Match_Class {

    /**
     * Numeric values such as matchwinprize, matchentryfee and limit are Strings, so a reader must
     * parse them. For example, a limit of "100" must be converted before it can be compared with
     * another count, and an unset value is null rather than 0.
     */
    public String matchtitle,matchdate,matchtime,matchwinprize,matchperkill,matchentryfee,matchtype,matchversion,matchmap,status,isLive,image,isResult,isPlay,isStart,livelink,gametype,limit,isFF,totalprize;

    public String getMatchtitle() {
        return matchtitle;
    }

    public void setMatchtitle(String matchtitle) {
        this.matchtitle = matchtitle;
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

    public String getMatchwinprize() {
        return matchwinprize;
    }

    public void setMatchwinprize(String matchwinprize) {
        this.matchwinprize = matchwinprize;
    }

    public String getMatchperkill() {
        return matchperkill;
    }

    public void setMatchperkill(String matchperkill) {
        this.matchperkill = matchperkill;
    }

    public String getMatchentryfee() {
        return matchentryfee;
    }

    public void setMatchentryfee(String matchentryfee) {
        this.matchentryfee = matchentryfee;
    }

    public String getMatchtype() {
        return matchtype;
    }

    public void setMatchtype(String matchtype) {
        this.matchtype = matchtype;
    }

    public String getMatchversion() {
        return matchversion;
    }

    public void setMatchversion(String matchversion) {
        this.matchversion = matchversion;
    }

    public String getMatchmap() {
        return matchmap;
    }

    public void setMatchmap(String matchmap) {
        this.matchmap = matchmap;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * isLive is a String, not a boolean, so any check on it compares text.
     */
    public String getIsLive() {
        return isLive;
    }

    public void setIsLive(String isLive) {
        this.isLive = isLive;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getIsResult() {
        return isResult;
    }

    public void setIsResult(String isResult) {
        this.isResult = isResult;
    }

    public String getIsPlay() {
        return isPlay;
    }

    public void setIsPlay(String isPlay) {
        this.isPlay = isPlay;
    }

    public String getIsStart() {
        return isStart;
    }

    public void setIsStart(String isStart) {
        this.isStart = isStart;
    }

    public String getLivelink() {
        return livelink;
    }

    public void setLivelink(String livelink) {
        this.livelink = livelink;
    }

    public String getGametype() {
        return gametype;
    }

    public void setGametype(String gametype) {
        this.gametype = gametype;
    }

    public String getLimit() {
        return limit;
    }

    public void setLimit(String limit) {
        this.limit = limit;
    }

    public String getIsFF() {
        return isFF;
    }

    public void setIsFF(String isFF) {
        this.isFF = isFF;
    }

    public String getTotalprize() {
        return totalprize;
    }

    public void setTotalprize(String totalprize) {
        this.totalprize = totalprize;
    }

    /**
     * Declared after the accessors and left out of the constructor. With no setters, they are
     * filled only by assigning the public fields.
     */
    public String whatsapplink, force;

    public String getWhatsapplink() {
        return whatsapplink;
    }

    public String getForce() {
        return force;
    }

    /**
     * Takes twenty Strings in field declaration order. Because every argument has the same type, a
     * misordered call still compiles and stores values in the wrong fields. whatsapplink and force
     * stay null here.
     */
    public Match_Class(String matchtitle, String matchdate, String matchtime, String matchwinprize, String matchperkill, String matchentryfee, String matchtype, String matchversion, String matchmap, String status, String isLive, String image, String isResult, String isPlay, String isStart, String livelink, String gametype, String limit, String isFF, String totalprize) {
        this.matchtitle = matchtitle;
        this.matchdate = matchdate;
        this.matchtime = matchtime;
        this.matchwinprize = matchwinprize;
        this.matchperkill = matchperkill;
        this.matchentryfee = matchentryfee;
        this.matchtype = matchtype;
        this.matchversion = matchversion;
        this.matchmap = matchmap;
        this.status = status;
        this.isLive = isLive;
        this.image = image;
        this.isResult = isResult;
        this.isPlay = isPlay;
        this.isStart = isStart;
        this.livelink = livelink;
        this.gametype = gametype;
        this.limit = limit;
        this.isFF = isFF;
        this.totalprize = totalprize;
    }

    /**
     * Leaves all twenty-two fields null.
     */
    public Match_Class() {
    }
}
