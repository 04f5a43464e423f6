/*
 * Holds the three text values of one reward notice as a plain data object. Each is a public field
 * with a matching getter and setter, and nothing is validated, trimmed or derived.
 */
package play.team.khelaghor.khelaghor.Model;

public class RewardNotifications {
    public String notice_title,notice_message,notice_intent;

    /**
     * Leaves all three fields null until they are set through the setters or by direct field
     * access.
     */
    public RewardNotifications() {
    }

    public RewardNotifications(String notice_title, String notice_message, String notice_intent) {
        this.notice_title = notice_title;
        this.notice_message = notice_message;
        this.notice_intent = notice_intent;
    }

    public String getNotice_title() {
        return notice_title;
    }

    public void setNotice_title(String notice_title) {
        this.notice_title = notice_title;
    }

    public String getNotice_message() {
        return notice_message;
    }

    public void setNotice_message(String notice_message) {
        this.notice_message = notice_message;
    }

    public String getNotice_intent() {
        return notice_intent;
    }

    public void setNotice_intent(String notice_intent) {
        this.notice_intent = notice_intent;
    }
}
