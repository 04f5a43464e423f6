/*
 * Carries one transaction record between Firebase and the screens that show it. The database
 * mapper builds it through the empty constructor, fills each key of the snapshot into the matching
 * public field or setter, and writes it back the same way. Nothing here checks or converts a
 * value, so a caller that needs the amount as a number parses the text itself.
 */
package play.team.khelaghor.khelaghor.Model;

/**
 * Firebase data class for one transaction record (MyHistory, AmountRequest). The amount is text;
 * serial is the whole number the history list is ordered by.
 */
public class TransactionHistory_Class {

    /**
     * Each text field stays null when the snapshot has no key of that name, so readers that call
     * methods on these values must expect null.
     */
    public String transactionamount,transactionDate,transactionTime,transactionid,transactionMobile,transactionName,transactionStatus,lastMobileNo,method,uid;
    /**
     * An int cannot be null: a record with no serial key keeps the default 0 and so ties with any
     * other record whose serial is 0.
     */
    public int serial;

    /**
     * Firebase needs this empty public constructor to build the object from a snapshot.
     */
    public TransactionHistory_Class() {
    }

    public String getTransactionamount() {
        return transactionamount;
    }

    public void setTransactionamount(String transactionamount) {
        this.transactionamount = transactionamount;
    }

    public String getTransactionDate() {
        return transactionDate;
    }

    public void setTransactionDate(String transactionDate) {
        this.transactionDate = transactionDate;
    }

    public String getTransactionTime() {
        return transactionTime;
    }

    public void setTransactionTime(String transactionTime) {
        this.transactionTime = transactionTime;
    }

    public String getTransactionid() {
        return transactionid;
    }

    public void setTransactionid(String transactionid) {
        this.transactionid = transactionid;
    }

    public String getTransactionMobile() {
        return transactionMobile;
    }

    public void setTransactionMobile(String transactionMobile) {
        this.transactionMobile = transactionMobile;
    }

    public String getTransactionName() {
        return transactionName;
    }

    public void setTransactionName(String transactionName) {
        this.transactionName = transactionName;
    }

    public String getTransactionStatus() {
        return transactionStatus;
    }

    public void setTransactionStatus(String transactionStatus) {
        this.transactionStatus = transactionStatus;
    }

    public String getLastMobileNo() {
        return lastMobileNo;
    }

    public void setLastMobileNo(String lastMobileNo) {
        this.lastMobileNo = lastMobileNo;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public int getSerial() {
        return serial;
    }

    public void setSerial(int serial) {
        this.serial = serial;
    }
}
