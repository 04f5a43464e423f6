/*
 * Holds two global, mutable static strings, message and title, both starting empty.
 */
package play.team.khelaghor.khelaghor.Config;

public class Config {
    public static String message = "";
    public static String title = "";
}
