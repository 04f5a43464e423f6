package play.team.khelaghor.khelaghor.Model;

/**
 * Firebase data class for the maintenance switch. status is text; only "true" blocks the app.
 */
public class MaintainanceClass {

    public String status,message;

    /**
     * Firebase needs this empty public constructor to build the object from a snapshot.
     */
    public MaintainanceClass() {
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
