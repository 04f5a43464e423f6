/*
 * Wraps a single noticemessage string, which stays null after the empty constructor until it is
 * set.
 */
package play.team.khelaghor.khelaghor.Model;

public class NoticeClass {
    public String noticemessage;

    public String getNoticemessage() {
        return noticemessage;
    }

    public void setNoticemessage(String noticemessage) {
        this.noticemessage = noticemessage;
    }

    public NoticeClass(String noticemessage) {
        this.noticemessage = noticemessage;
    }

    public NoticeClass() {
    }
}
