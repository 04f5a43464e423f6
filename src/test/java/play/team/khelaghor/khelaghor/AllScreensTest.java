/*
 * Opens every activity the manifest declares, one after another, after loading stubs/database.json
 * into the database root and signing a player up, and checks that each one puts a view into its
 * content. extras gives each screen one Intent carrying every extra any caller passes, so each
 * screen finds the extras it reads.
 */
package play.team.khelaghor.khelaghor;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.view.ViewGroup;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class AllScreensTest extends AppTest {

    /** Every extra that some caller passes, so that each screen finds what its own caller gives it. */
    private static Intent extras() {
        Intent intent = new Intent();
        for (String key : new String[]{"ID", "CurrentMatch", "Whatsapp", "Force", "Date", "Title", "ProductName",
                "version", "changelogs", "date", "ORDERID"}) {
            // Every string extra gets the same value, so any screen reading one of these ids reads
            // KG1001.
            intent.putExtra(key, "KG1001");
        }
        intent.putExtra("id", "KG1006").putExtra("GameType", "FreeFireClassic").putExtra("Type", "FreeFireClassic")
                .putExtra("MatchType", "Solo").putExtra("type", "UC").putExtra("SellingPrice", "20").putExtra("Link", "https://example.com/video")
                .putExtra("link", "https://example.com/app").putExtra("EntryFee", 10).putExtra("limit", 48);
        return intent;
    }

    /** The start command's seed, as the database stand-in stores it. */
    private static Object seed(Object json) throws Exception {
        // Converts a JSON object into nested maps, key by key.
        if (json instanceof JSONObject) {
            Map<String, Object> map = new HashMap<>();
            for (Iterator<String> keys = ((JSONObject) json).keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, seed(((JSONObject) json).get(key)));
            }
            return map;
        }
        // JSON integers become Long so seeded numbers read back as the longs the database returns;
        // any other value, arrays included, passes through unchanged.
        return json instanceof Integer ? Long.valueOf((Integer) json) : json;
    }

    @Test
    public void everyDeclaredScreenOpensWithItsLayout() throws Exception {
        // A put at the empty path replaces the whole tree with the file's contents.
        put("", seed(new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/database.json")), "UTF-8"))));
        signUp();
        ActivityInfo[] screens = RuntimeEnvironment.getApplication().getPackageManager()
                .getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(), PackageManager.GET_ACTIVITIES)
                .activities;
        // Fails if the manifest query returns 40 or fewer screens, so the loop can't pass by
        // checking almost nothing.
        assertTrue(screens.length > 40);
        for (ActivityInfo screen : screens) {
            Intent intent = extras().setClassName(RuntimeEnvironment.getApplication(), screen.name);
            Activity activity = open(Class.forName(screen.name).asSubclass(Activity.class), intent);
            ViewGroup content = activity.findViewById(android.R.id.content);
            // The screen whose name ends in ConfirmAmount is the one allowed an empty content
            // view.
            assertTrue(screen.name, content.getChildCount() > 0 || screen.name.endsWith("ConfirmAmount"));
        }
    }
}
