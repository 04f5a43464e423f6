package play.team.khelaghor.khelaghor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.security.Permission;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Base of the app's tests: each test starts from an empty database and a signed-out player, with the listeners that
 * earlier tests' screens left behind dropped, and drives the real screens through these shortcuts.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    @Before
    public void resetBackend() throws Exception {
        // The stand-ins keep their state per process, as Firebase does; Robolectric reuses the process between tests.
        ((List<?>) field(FirebaseDatabase.class, "registrations").get(null)).clear();
        ((List<?>) field(FirebaseAuth.class, "listeners").get(FirebaseAuth.getInstance())).clear();
        FirebaseDatabase.getInstance().getReference("").setValue(null);
        FirebaseAuth.getInstance().signOut();
        idle();
        // A device has an ANDROID_ID; Robolectric's starts without one.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "this-device");
    }

    private static Field field(Class<?> type, String name) throws NoSuchFieldException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    /** How many database listeners (value, child, and the lists' adapters) are attached now. */
    protected static int listeners() {
        try {
            return ((List<?>) field(FirebaseDatabase.class, "registrations").get(null)).size();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void put(String path, Object value) {
        FirebaseDatabase.getInstance().getReference(path).setValue(value);
        idle();
    }

    protected static Object get(String path) {
        final Object[] value = new Object[1];
        FirebaseDatabase.getInstance().getReference(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                value[0] = snapshot.getValue();
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        idle();
        return value[0];
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Lays a list out on a phone-sized screen, so that its rows are bound. */
    protected static RecyclerView laidOut(RecyclerView list) {
        idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        idle();
        return list;
    }

    protected static View row(RecyclerView list, int position) {
        return laidOut(list).findViewHolderForAdapterPosition(position).itemView;
    }

    /** Checks that the overlay last added over the activity's content covers it, opaque, and takes its touches. */
    protected static void assertCoversTheScreen(Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        View overlay = content.getChildAt(content.getChildCount() - 1);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, overlay.getLayoutParams().height);
        assertEquals(255, ((ColorDrawable) overlay.getBackground()).getAlpha());
        assertTrue(overlay.isClickable());
    }

    /** A map of the given keys and values, for seeding the database. */
    protected static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new java.util.LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return map;
    }

    /** Signs a new player up through the Login screen, as a person would, and returns the player's uid. */
    protected static String signUp() {
        Login login = open(Login.class, null);
        ((EditText) login.findViewById(R.id.login_email)).setText("p" + UUID.randomUUID().toString().substring(0, 8) + "@example.com");
        ((EditText) login.findViewById(R.id.login_password)).setText("secret1");
        login.findViewById(R.id.signup_button).performClick();
        idle();
        nextStarted();
        return FirebaseAuth.getInstance().getUid();
    }

    /** A signed-up player, with the maintenance and update flags that let the home screen open without a dialog. */
    protected static String player() {
        put("Update/Maintenance/App", map("status", "false", "message", ""));
        put("Update/UpdateApp", map("appversion", "1.7.5"));
        String uid = signUp();
        while (nextStarted() != null) ;
        return uid;
    }

    protected static <T extends Activity> T open(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    /** The next activity the app started, or null. */
    protected static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    protected static void assertStarted(Class<?> type) {
        Intent intent = nextStarted();
        if (intent == null) fail("nothing started; expected " + type.getSimpleName());
        assertEquals(type.getName(), intent.getComponent().getClassName());
    }

    protected static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Runs the action and checks that it ends the app with System.exit. */
    @SuppressWarnings("removal")
    protected static void assertExits(Runnable action) {
        class Exit extends SecurityException {
        }
        SecurityManager before = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new Exit();
            }

            @Override
            public void checkPermission(Permission perm) {
            }
        });
        try {
            action.run();
            fail("the app did not exit");
        } catch (Exit expected) {
            // ended as the app ends itself
        } finally {
            System.setSecurityManager(before);
        }
    }
}
