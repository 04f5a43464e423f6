package play.team.khelaghor.khelaghor.Model;

/**
 * Firebase data class for a daily matches category. The code names it only as a type argument,
 * so it holds no fields yet.
 */
public class DailyMatchesClass {

    public DailyMatchesClass() {
    }
}
