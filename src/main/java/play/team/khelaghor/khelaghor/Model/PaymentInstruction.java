/*
 * Holds an instruction text and three account number strings (bkashnumber, rocketnumber and
 * nagadnumber), each reachable through its public field or its accessors.
 */
package play.team.khelaghor.khelaghor.Model;

public class PaymentInstruction {

    public String instruction,bkashnumber,rocketnumber,nagadnumber;

    public String getInstruction() {
        return instruction;
    }

    public void setInstruction(String instruction) {
        this.instruction = instruction;
    }

    public String getBkashnumber() {
        return bkashnumber;
    }

    public void setBkashnumber(String bkashnumber) {
        this.bkashnumber = bkashnumber;
    }

    public String getRocketnumber() {
        return rocketnumber;
    }

    public void setRocketnumber(String rocketnumber) {
        this.rocketnumber = rocketnumber;
    }

    public String getNagadnumber() {
        return nagadnumber;
    }

    public void setNagadnumber(String nagadnumber) {
        this.nagadnumber = nagadnumber;
    }

    /**
     * The order is instruction first, then the three numbers. Keeping the numbers as Strings
     * preserves leading zeros: "0123" stays "0123", where an int would give 123.
     */
    public PaymentInstruction(String instruction, String bkashnumber, String rocketnumber, String nagadnumber) {
        this.instruction = instruction;
        this.bkashnumber = bkashnumber;
        this.rocketnumber = rocketnumber;
        this.nagadnumber = nagadnumber;
    }

    public PaymentInstruction() {
    }
}
