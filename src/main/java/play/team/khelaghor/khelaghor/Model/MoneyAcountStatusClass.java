/*
 * Holds three status strings, bkashstatus, rocketstatus and nagadstatus, each readable and
 * writable through its public field or its accessors.
 */
package play.team.khelaghor.khelaghor.Model;

public class MoneyAcountStatusClass {

    public String bkashstatus,rocketstatus,nagadstatus;

    public String getBkashstatus() {
        return bkashstatus;
    }

    public void setBkashstatus(String bkashstatus) {
        this.bkashstatus = bkashstatus;
    }

    public String getRocketstatus() {
        return rocketstatus;
    }

    public void setRocketstatus(String rocketstatus) {
        this.rocketstatus = rocketstatus;
    }

    public String getNagadstatus() {
        return nagadstatus;
    }

    public void setNagadstatus(String nagadstatus) {
        this.nagadstatus = nagadstatus;
    }

    public MoneyAcountStatusClass() {
    }

    /**
     * Arguments are positional in the order bkashstatus, rocketstatus, nagadstatus, and because
     * all three are Strings, a swap compiles unnoticed.
     */
    public MoneyAcountStatusClass(String bkashstatus, String rocketstatus, String nagadstatus) {
        this.bkashstatus = bkashstatus;
        this.rocketstatus = rocketstatus;
        this.nagadstatus = nagadstatus;
    }
}
