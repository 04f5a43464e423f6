package play.team.khelaghor.khelaghor.Model;

/**
 * Firebase data class for a squad team row. The code names it only as a type argument, so it
 * holds no fields yet.
 */
public class SquadTeamClass {

    public SquadTeamClass() {
    }
}
