package play.team.khelaghor.khelaghor.Model;

/**
 * Firebase data class holding the payment type used by the add-money screen.
 */
public class AddMoneyClass {

    public String type;

    /**
     * Firebase needs this empty public constructor to build the object from a snapshot.
     */
    public AddMoneyClass() {
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
