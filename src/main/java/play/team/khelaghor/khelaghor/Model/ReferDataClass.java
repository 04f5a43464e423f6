/*
 * Pairs a uid with an invitecode, both public Strings, set either by the two-argument constructor
 * (uid first) or by the setters.
 */
package play.team.khelaghor.khelaghor.Model;

public class ReferDataClass {
    public String uid,invitecode;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getInvitecode() {
        return invitecode;
    }

    public void setInvitecode(String invitecode) {
        this.invitecode = invitecode;
    }

    public ReferDataClass(String uid, String invitecode) {
        this.uid = uid;
        this.invitecode = invitecode;
    }

    public ReferDataClass() {
    }
}
