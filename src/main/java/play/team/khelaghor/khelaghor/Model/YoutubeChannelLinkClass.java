package play.team.khelaghor.khelaghor.Model;

/**
 * Firebase data class holding the channel link opened by the watch/spectate buttons.
 */
public class YoutubeChannelLinkClass {

    public String youtubelink;

    /**
     * Firebase needs this empty public constructor to build the object from a snapshot.
     */
    public YoutubeChannelLinkClass() {
    }

    public String getYoutubelink() {
        return youtubelink;
    }

    public void setYoutubelink(String youtubelink) {
        this.youtubelink = youtubelink;
    }
}
