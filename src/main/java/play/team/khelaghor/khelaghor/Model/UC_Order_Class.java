/*
 * Carries one order's fields between the database and the screens that show orders, with no checks
 * of its own; every value, date and time included, is text.
 */
package play.team.khelaghor.khelaghor.Model;

/**
 * Firebase data class for one shop order. An empty giftcode means no code has been delivered.
 */
public class UC_Order_Class {

    /**
     * The keys of a stored order must match these names exactly; any absent key leaves its field
     * null, so an order with no giftcode key arrives with null rather than empty text.
     */
    public String orderid,productname,pubgid,pubgusername,date,time,status,giftcode;

    /**
     * Firebase builds the object through this public no-argument constructor before it fills the
     * fields.
     */
    public UC_Order_Class() {
    }

    public String getOrderid() {
        return orderid;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }

    public String getProductname() {
        return productname;
    }

    public void setProductname(String productname) {
        this.productname = productname;
    }

    public String getPubgid() {
        return pubgid;
    }

    public void setPubgid(String pubgid) {
        this.pubgid = pubgid;
    }

    public String getPubgusername() {
        return pubgusername;
    }

    public void setPubgusername(String pubgusername) {
        this.pubgusername = pubgusername;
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

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getGiftcode() {
        return giftcode;
    }

    public void setGiftcode(String giftcode) {
        this.giftcode = giftcode;
    }
}
