/*
 * Maps one player's profile record onto fields by name, with no logic beyond getters and setters.
 */
package play.team.khelaghor.khelaghor.Model;

/**
 * Firebase data class for a player's profile under Players/<uid>. serial counts the player's
 * transaction records and is a whole number; the flags block and referstat are text.
 */
public class User {

    /**
     * The stored keys must match these names exactly, letter case included, so deviceID is read
     * only from a key spelled "deviceID"; any absent key leaves its field null.
     */
    public String firstname,lastname,mobile,email,username,deviceID,block,referstat,referedperson;
    /**
     * serial is a plain int: a profile without it reads as 0, and a serial stored as text cannot
     * be mapped onto it, unlike the text flags beside it.
     */
    public int serial;

    /**
     * This public no-argument constructor is what lets Firebase build a User from a snapshot.
     */
    public User() {
    }

    public String getFirstname() {
        return firstname;
    }

    public void setFirstname(String firstname) {
        this.firstname = firstname;
    }

    public String getLastname() {
        return lastname;
    }

    public void setLastname(String lastname) {
        this.lastname = lastname;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getDeviceID() {
        return deviceID;
    }

    public void setDeviceID(String deviceID) {
        this.deviceID = deviceID;
    }

    public String getBlock() {
        return block;
    }

    public void setBlock(String block) {
        this.block = block;
    }

    public String getReferstat() {
        return referstat;
    }

    public void setReferstat(String referstat) {
        this.referstat = referstat;
    }

    public String getReferedperson() {
        return referedperson;
    }

    public void setReferedperson(String referedperson) {
        this.referedperson = referedperson;
    }

    public int getSerial() {
        return serial;
    }

    public void setSerial(int serial) {
        this.serial = serial;
    }
}
