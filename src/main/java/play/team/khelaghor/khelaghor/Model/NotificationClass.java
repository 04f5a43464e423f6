package play.team.khelaghor.khelaghor.Model;

/**
 * Firebase data class for one notification message. An empty link means the message has no
 * "view more" target.
 */
public class NotificationClass {

    public String message,date,link;

    /**
     * Firebase needs this empty public constructor to build the object from a snapshot.
     */
    public NotificationClass() {
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
