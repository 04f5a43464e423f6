/*
 * Carries one scratch-card record as six strings, stored exactly as given. Amounts, dates and
 * flags are not parsed, so any comparison or arithmetic must convert them first. The fields are
 * public, so code may bypass the accessors, which add no checks anyway.
 */
package play.team.khelaghor.khelaghor.Model;

public class ScratchCardClass {
    public String amountwon,status,availability,matchno,datetime,claim;

    /**
     * The no-arg form leaves every field null, so callers must set each value before reading it as
     * non-null.
     */
    public ScratchCardClass() {
    }

    /**
     * Assigns the arguments in the same order as the field declaration.
     */
    public ScratchCardClass(String amountwon, String status, String availability, String matchno, String datetime, String claim) {
        this.amountwon = amountwon;
        this.status = status;
        this.availability = availability;
        this.matchno = matchno;
        this.datetime = datetime;
        this.claim = claim;
    }

    public String getAmountwon() {
        return amountwon;
    }

    public void setAmountwon(String amountwon) {
        this.amountwon = amountwon;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getAvailability() {
        return availability;
    }

    public void setAvailability(String availability) {
        this.availability = availability;
    }

    public String getMatchno() {
        return matchno;
    }

    public void setMatchno(String matchno) {
        this.matchno = matchno;
    }

    public String getDatetime() {
        return datetime;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    public String getClaim() {
        return claim;
    }

    public void setClaim(String claim) {
        this.claim = claim;
    }
}
