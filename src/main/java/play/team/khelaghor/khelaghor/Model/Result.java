/*
 * Package-private holder for a single public message_id string.
 */
package play.team.khelaghor.khelaghor.Model;

class Result {
    public String message_id;
}
