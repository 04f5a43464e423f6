package play.team.khelaghor.khelaghor.Activity;

/**
 * Lists the children of Match whose isFF is "true", the way DailyMatchesActivity lists its matches.
 */
public class FreeFireDailyMatch extends DailyMatchesActivity {

    public FreeFireDailyMatch() {
        flag = "isFF";
        title = "Free Fire Daily Matches";
    }
}
