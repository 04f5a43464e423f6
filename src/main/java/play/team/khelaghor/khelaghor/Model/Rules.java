package play.team.khelaghor.khelaghor.Model;

/**
 * Firebase data class for the rules text (HTML) of PUBG, FreeFire and FreeFire CS matches.
 */
public class Rules {

    public String rules,ffrules,csrules;

    /**
     * Firebase needs this empty public constructor to build the object from a snapshot.
     */
    public Rules() {
    }

    public String getRules() {
        return rules;
    }

    public void setRules(String rules) {
        this.rules = rules;
    }

    public String getFfrules() {
        return ffrules;
    }

    public void setFfrules(String ffrules) {
        this.ffrules = ffrules;
    }

    public String getCsrules() {
        return csrules;
    }

    public void setCsrules(String csrules) {
        this.csrules = csrules;
    }
}
