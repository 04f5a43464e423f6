/*
 * Holds four text values for one referral entry (ref_date, ref_playername, ref_status and
 * ref_amount), each public with a getter and setter.
 */
package play.team.khelaghor.khelaghor.Model;

public class ReferalClass {
    public String ref_date, ref_playername, ref_status, ref_amount;

    public String getRef_date() {
        return ref_date;
    }

    public void setRef_date(String ref_date) {
        this.ref_date = ref_date;
    }

    public String getRef_playername() {
        return ref_playername;
    }

    public void setRef_playername(String ref_playername) {
        this.ref_playername = ref_playername;
    }

    public String getRef_status() {
        return ref_status;
    }

    public void setRef_status(String ref_status) {
        this.ref_status = ref_status;
    }

    public String getRef_amount() {
        return ref_amount;
    }

    public void setRef_amount(String ref_amount) {
        this.ref_amount = ref_amount;
    }

    /**
     * Arguments follow the field order date, playername, status, amount. ref_amount is a String,
     * so summing it across entries requires parsing first.
     */
    public ReferalClass(String ref_date, String ref_playername, String ref_status, String ref_amount) {
        this.ref_date = ref_date;
        this.ref_playername = ref_playername;
        this.ref_status = ref_status;
        this.ref_amount = ref_amount;
    }

    public ReferalClass() {
    }
}
