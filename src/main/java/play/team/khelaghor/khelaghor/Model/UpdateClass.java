/*
 * Holds one app update as four strings: a version, change log text, a link and a date. Comparing
 * versions or dates means parsing them first, because string order differs from numeric order
 * ("10" sorts before "9").
 */
package play.team.khelaghor.khelaghor.Model;

public class UpdateClass {
    public String appversion,changelogs,applink,updatedate;

    /**
     * Leaves all four fields null.
     */
    public UpdateClass() {
    }

    public String getAppversion() {
        return appversion;
    }

    public void setAppversion(String appversion) {
        this.appversion = appversion;
    }

    public String getChangelogs() {
        return changelogs;
    }

    public void setChangelogs(String changelogs) {
        this.changelogs = changelogs;
    }

    public String getApplink() {
        return applink;
    }

    public void setApplink(String applink) {
        this.applink = applink;
    }

    public String getUpdatedate() {
        return updatedate;
    }

    public void setUpdatedate(String updatedate) {
        this.updatedate = updatedate;
    }

    public UpdateClass(String appversion, String changelogs, String applink, String updatedate) {
        this.appversion = appversion;
        this.changelogs = changelogs;
        this.applink = applink;
        this.updatedate = updatedate;
    }
}
