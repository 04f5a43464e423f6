/*
 * Pairs a joined string with an int amount; both fields are public, so they can be changed without
 * the setters, and amount is 0 after the empty constructor.
 */
package play.team.khelaghor.khelaghor.Model;

public class HowManyJoined {
    public String joined;
    public int amount;

    public HowManyJoined() {
    }

    public HowManyJoined(String joined, int amount) {
        this.joined = joined;
        this.amount = amount;
    }

    public String getJoined() {
        return joined;
    }

    public void setJoined(String joined) {
        this.joined = joined;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }
}
