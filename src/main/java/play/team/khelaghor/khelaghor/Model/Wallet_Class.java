/*
 * Maps a wallet record onto five text fields by name, with no arithmetic of its own.
 */
package play.team.khelaghor.khelaghor.Model;

/**
 * Firebase data class for a player's wallet under Wallet/<uid>. Every amount is stored as text
 * and parsed by the callers.
 */
public class Wallet_Class {

    /**
     * Keys must match these names exactly; an absent key leaves null here, and
     * Integer.parseInt(null) throws rather than giving 0, so a parse has to allow for a missing
     * amount.
     */
    public String balance,withdrawableamount,transaction,totalplayed,bonus;

    /**
     * Firebase builds a Wallet_Class through this public empty constructor.
     */
    public Wallet_Class() {
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getWithdrawableamount() {
        return withdrawableamount;
    }

    public void setWithdrawableamount(String withdrawableamount) {
        this.withdrawableamount = withdrawableamount;
    }

    public String getTransaction() {
        return transaction;
    }

    public void setTransaction(String transaction) {
        this.transaction = transaction;
    }

    public String getTotalplayed() {
        return totalplayed;
    }

    public void setTotalplayed(String totalplayed) {
        this.totalplayed = totalplayed;
    }

    public String getBonus() {
        return bonus;
    }

    public void setBonus(String bonus) {
        this.bonus = bonus;
    }
}
