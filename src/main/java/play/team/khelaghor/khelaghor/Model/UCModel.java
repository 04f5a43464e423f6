/*
 * Bundles five strings for one catalogue item: a title, an image reference, a selling value, an
 * original value and a stock value. Prices and stock are kept as text, so any discount calculation
 * or stock comparison must parse them first. Nothing here checks how selling relates to original.
 */
package play.team.khelaghor.khelaghor.Model;

public class UCModel {
    public String uc_title,uc_image,uc_selling,uc_original,uc_stock;

    public String getUc_title() {
        return uc_title;
    }

    public void setUc_title(String uc_title) {
        this.uc_title = uc_title;
    }

    public String getUc_image() {
        return uc_image;
    }

    public void setUc_image(String uc_image) {
        this.uc_image = uc_image;
    }

    public String getUc_selling() {
        return uc_selling;
    }

    public void setUc_selling(String uc_selling) {
        this.uc_selling = uc_selling;
    }

    public String getUc_original() {
        return uc_original;
    }

    public void setUc_original(String uc_original) {
        this.uc_original = uc_original;
    }

    public String getUc_stock() {
        return uc_stock;
    }

    public void setUc_stock(String uc_stock) {
        this.uc_stock = uc_stock;
    }

    public UCModel(String uc_title, String uc_image, String uc_selling, String uc_original, String uc_stock) {
        this.uc_title = uc_title;
        this.uc_image = uc_image;
        this.uc_selling = uc_selling;
        this.uc_original = uc_original;
        this.uc_stock = uc_stock;
    }

    /**
     * Leaves all five fields null.
     */
    public UCModel() {
    }
}
