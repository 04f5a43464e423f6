/*
 * Groups five strings describing one support contact entry (name, message, phone, email, language)
 * into a single object, with public fields and pass-through accessors. Phone and email are kept as
 * free text with no format checks.
 */
package play.team.khelaghor.khelaghor.Model;

public class SupportClass {
    public String support_name,support_message,support_phone,support_email,support_lang;

    /**
     * Creates an empty entry whose five fields stay null until assigned.
     */
    public SupportClass() {
    }

    /**
     * Parameter order matches the field declaration order. Because every parameter is a String, a
     * positional call that swaps phone and email compiles and stores them swapped without any
     * error.
     */
    public SupportClass(String support_name, String support_message, String support_phone, String support_email, String support_lang) {
        this.support_name = support_name;
        this.support_message = support_message;
        this.support_phone = support_phone;
        this.support_email = support_email;
        this.support_lang = support_lang;
    }

    public String getSupport_name() {
        return support_name;
    }

    public void setSupport_name(String support_name) {
        this.support_name = support_name;
    }

    public String getSupport_message() {
        return support_message;
    }

    public void setSupport_message(String support_message) {
        this.support_message = support_message;
    }

    public String getSupport_phone() {
        return support_phone;
    }

    public void setSupport_phone(String support_phone) {
        this.support_phone = support_phone;
    }

    public String getSupport_email() {
        return support_email;
    }

    public void setSupport_email(String support_email) {
        this.support_email = support_email;
    }

    public String getSupport_lang() {
        return support_lang;
    }

    public void setSupport_lang(String support_lang) {
        this.support_lang = support_lang;
    }
}
