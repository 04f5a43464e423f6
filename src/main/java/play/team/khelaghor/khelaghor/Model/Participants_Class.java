/*
 * Holds nine text values for one participant entry: player_id, payment, player_uid, kill,
 * amountwon, position, date, time and slot_position. Each is public and has a getter and setter.
 */
package play.team.khelaghor.khelaghor.Model;

public class Participants_Class {

     /**
      * Every value here is a String, including kill, position and slot_position. Compared as
      * Strings, "10" sorts before "9", so numeric ordering needs parsing first.
      */
     public String player_id, payment, player_uid, kill, amountwon, position, date, time, slot_position;

    /**
     * Leaves all nine fields null.
     */
    public Participants_Class() {
    }

    /**
     * Argument order matches the field line, with player_id first and player_uid third. Since all
     * nine are Strings, mixing them up still compiles.
     */
    public Participants_Class(String player_id, String payment, String player_uid, String kill, String amountwon, String position, String date, String time, String slot_position) {
        this.player_id = player_id;
        this.payment = payment;
        this.player_uid = player_uid;
        this.kill = kill;
        this.amountwon = amountwon;
        this.position = position;
        this.date = date;
        this.time = time;
        this.slot_position = slot_position;
    }

    public String getPlayer_id() {
        return player_id;
    }

    public void setPlayer_id(String player_id) {
        this.player_id = player_id;
    }

    public String getPayment() {
        return payment;
    }

    public void setPayment(String payment) {
        this.payment = payment;
    }

    public String getPlayer_uid() {
        return player_uid;
    }

    public void setPlayer_uid(String player_uid) {
        this.player_uid = player_uid;
    }

    public String getKill() {
        return kill;
    }

    public void setKill(String kill) {
        this.kill = kill;
    }

    public String getAmountwon() {
        return amountwon;
    }

    public void setAmountwon(String amountwon) {
        this.amountwon = amountwon;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getSlot_position() {
        return slot_position;
    }

    public void setSlot_position(String slot_position) {
        this.slot_position = slot_position;
    }

}
