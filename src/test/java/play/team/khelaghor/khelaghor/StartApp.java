/*
 * Runs the launcher activity under Robolectric and keeps stepping simulated time until the app
 * stops starting new screens, then reports what that screen shows. launcher finds the starting
 * activity by reading the manifest, start follows the started intents and renders the final
 * screen, and collectTexts walks its view tree. Nothing is asserted; the result is the printed
 * list and the saved image.
 */
package play.team.khelaghor.khelaghor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * The README's start command: opens the app as Android does, from the manifest's MAIN/LAUNCHER activity, runs the
 * main looper and follows each activity the app starts, then prints the screen showing, with its visible texts, and
 * saves a picture of it to target/start-screen.png. Left out of the ordinary test run (see pom.xml).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // setup takes the activity through create, start and resume, the same lifecycle a launch
        // gives it.
        Activity screen = Robolectric.buildActivity(Class.forName(launcher()).asSubclass(Activity.class)).setup().get();
        // At most 20 steps of 500 ms each, so the loop gives up after 10 seconds of simulated time
        // even if screens keep starting.
        for (int step = 0; step < 20; step++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next == null) {
                // No new intent and the screen is staying, so this is the screen to show; if it is
                // finishing, the loop keeps idling so a screen that closes itself has time to
                // start the next one.
                if (!screen.isFinishing()) break;
                continue;
            }
            // Each followed intent is built into a real activity with its own extras, replacing
            // the previous screen.
            screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                    .asSubclass(Activity.class), next).setup().get();
        }
        shadowOf(Looper.getMainLooper()).idle();
        View root = screen.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        System.out.println("Showing: " + screen.getClass().getName());
        for (String text : texts) System.out.println("  " + text);

        // createBitmap rejects a zero width or height, so a root that was never laid out still
        // gets a 1 by 1 picture.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: " + png.getAbsolutePath());
    }

    private static String launcher() throws Exception {
        NodeList activities = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new File("src/main/AndroidManifest.xml")).getElementsByTagName("activity");
        for (int i = 0; i < activities.getLength(); i++) {
            Element activity = (Element) activities.item(i);
            NodeList actions = activity.getElementsByTagName("action");
            NodeList categories = activity.getElementsByTagName("category");
            boolean main = false, launcher = false;
            for (int j = 0; j < actions.getLength(); j++)
                main |= "android.intent.action.MAIN".equals(((Element) actions.item(j)).getAttribute("android:name"));
            for (int j = 0; j < categories.getLength(); j++)
                launcher |= "android.intent.category.LAUNCHER".equals(((Element) categories.item(j)).getAttribute("android:name"));
            // An activity qualifies when any action under it is MAIN and any category under it is
            // LAUNCHER, and the first such activity in manifest order is returned.
            if (main && launcher) {
                String name = activity.getAttribute("android:name");
                // A name starting with a dot is relative to the app package, so .Name becomes
                // play.team.khelaghor.khelaghor.Name.
                return name.startsWith(".") ? "play.team.khelaghor.khelaghor" + name : name;
            }
        }
        throw new IllegalStateException("no MAIN/LAUNCHER activity in the manifest");
    }

    private static void collectTexts(View view, List<String> texts) {
        // A hidden view is skipped with its whole subtree, since isShown is false for any view
        // under a hidden parent.
        if (!view.isShown()) return;
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            String text = textView.getText().toString().trim();
            // An empty field shows its hint in brackets, so input fields still appear in the list.
            if (text.isEmpty() && textView.getHint() != null) text = "[" + textView.getHint() + "]";
            if (!text.isEmpty()) texts.add(text);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collectTexts(group.getChildAt(i), texts);
        }
    }
}
