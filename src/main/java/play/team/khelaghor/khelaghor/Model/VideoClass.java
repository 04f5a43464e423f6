/*
 * Maps one video record's three text fields by name for reading with Firebase; a key absent from
 * the record leaves its field null.
 */
package play.team.khelaghor.khelaghor.Model;

/**
 * Firebase data class for one video: thumbnail URL, title and link.
 */
public class VideoClass {

    public String videoimage,videotitle,videolink;

    /**
     * Firebase requires this empty public constructor.
     */
    public VideoClass() {
    }

    public String getVideoimage() {
        return videoimage;
    }

    public void setVideoimage(String videoimage) {
        this.videoimage = videoimage;
    }

    public String getVideotitle() {
        return videotitle;
    }

    public void setVideotitle(String videotitle) {
        this.videotitle = videotitle;
    }

    public String getVideolink() {
        return videolink;
    }

    public void setVideolink(String videolink) {
        this.videolink = videolink;
    }
}
