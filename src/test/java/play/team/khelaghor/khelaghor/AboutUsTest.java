package play.team.khelaghor.khelaghor;

import static org.junit.Assert.assertNotNull;

import android.view.ViewGroup;

import org.junit.Test;
import org.robolectric.Robolectric;

import play.team.khelaghor.khelaghor.Activity.AboutUs;

public class AboutUsTest extends AppTest {

    @Test
    public void opensWithItsLayout() {
        AboutUs activity = Robolectric.buildActivity(AboutUs.class).setup().get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertNotNull(content.getChildAt(0));
    }
}
