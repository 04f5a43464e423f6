/*
 * Maps one withdraw request record onto six text fields by name, with no checks; amount, date and
 * time are kept exactly as stored.
 */
package play.team.khelaghor.khelaghor.Model;

/**
 * Firebase data class for one withdraw request. The amount is text.
 */
public class WalletTransferClass {

    /**
     * Because withdrawamount is text, it has to be parsed before any arithmetic; a request stored
     * without one of these keys leaves that field null.
     */
    public String withdrawamount,date,time,mobilenumber,status,orderid;

    /**
     * Needed by Firebase to create the object before it sets the fields.
     */
    public WalletTransferClass() {
    }

    public String getWithdrawamount() {
        return withdrawamount;
    }

    public void setWithdrawamount(String withdrawamount) {
        this.withdrawamount = withdrawamount;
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

    public String getMobilenumber() {
        return mobilenumber;
    }

    public void setMobilenumber(String mobilenumber) {
        this.mobilenumber = mobilenumber;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getOrderid() {
        return orderid;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }
}
