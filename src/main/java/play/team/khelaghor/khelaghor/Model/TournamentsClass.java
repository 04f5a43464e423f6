/*
 * Describes one tournament listing. Fifteen string fields cover its title, timing, prize and fee
 * text, images, game, live link and the isResult, isPlay and isLive flags, while slots and joined
 * are the only numeric fields. Every field is public with an unchecked getter and setter, so
 * values pass through unchanged. Because the flags are strings rather than booleans, callers
 * decide state by comparing text, and a null flag is distinct from any value that has been set.
 */
package play.team.khelaghor.khelaghor.Model;

public class TournamentsClass {
    public String title,time,prizepool,type,version,maps,entryfee,image,prizedetails,isResult,isPlay;
    public String isLive,livelink,game,icon;
    /**
     * Both counts default to 0 under the no-arg constructor. The class does not relate them, so
     * joined may be stored above slots, or either may be negative.
     */
    public int slots,joined;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getPrizepool() {
        return prizepool;
    }

    public void setPrizepool(String prizepool) {
        this.prizepool = prizepool;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getMaps() {
        return maps;
    }

    public void setMaps(String maps) {
        this.maps = maps;
    }

    public String getEntryfee() {
        return entryfee;
    }

    public void setEntryfee(String entryfee) {
        this.entryfee = entryfee;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getPrizedetails() {
        return prizedetails;
    }

    public void setPrizedetails(String prizedetails) {
        this.prizedetails = prizedetails;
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

    public String getIsLive() {
        return isLive;
    }

    public void setIsLive(String isLive) {
        this.isLive = isLive;
    }

    public String getLivelink() {
        return livelink;
    }

    public void setLivelink(String livelink) {
        this.livelink = livelink;
    }

    public String getGame() {
        return game;
    }

    public void setGame(String game) {
        this.game = game;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public int getSlots() {
        return slots;
    }

    public void setSlots(int slots) {
        this.slots = slots;
    }

    /**
     * Returns the count exactly as last set; nothing in this class increments it.
     */
    public int getJoined() {
        return joined;
    }

    public void setJoined(int joined) {
        this.joined = joined;
    }

    /**
     * Parameters follow the field declaration order, with the fifteen strings first and the two
     * ints last. The ints are the only arguments whose misplacement among the strings the compiler
     * would reject.
     */
    public TournamentsClass(String title, String time, String prizepool, String type, String version, String maps, String entryfee, String image, String prizedetails, String isResult, String isPlay, String isLive, String livelink, String game, String icon, int slots, int joined) {
        this.title = title;
        this.time = time;
        this.prizepool = prizepool;
        this.type = type;
        this.version = version;
        this.maps = maps;
        this.entryfee = entryfee;
        this.image = image;
        this.prizedetails = prizedetails;
        this.isResult = isResult;
        this.isPlay = isPlay;
        this.isLive = isLive;
        this.livelink = livelink;
        this.game = game;
        this.icon = icon;
        this.slots = slots;
        this.joined = joined;
    }

    /**
     * Leaves the fifteen strings null and both ints 0 until they are set.
     */
    public TournamentsClass() {
    }
}
