package play.team.khelaghor.khelaghor.Model;

/**
 * Firebase data class for a match room's id and password.
 */
public class RoomClass {

    public String roomid,roompass;

    /**
     * Firebase needs this empty public constructor to build the object from a snapshot.
     */
    public RoomClass() {
    }

    public String getRoomid() {
        return roomid;
    }

    public void setRoomid(String roomid) {
        this.roomid = roomid;
    }

    public String getRoompass() {
        return roompass;
    }

    public void setRoompass(String roompass) {
        this.roompass = roompass;
    }
}
