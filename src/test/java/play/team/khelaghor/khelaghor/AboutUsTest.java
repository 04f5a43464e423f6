package play.team.khelaghor.khelaghor;

import static org.junit.Assert.assertNotNull;

import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import play.team.khelaghor.khelaghor.Activity.AboutUs;

@RunWith(RobolectricTestRunner.class)
public class AboutUsTest {

    @Test
    public void opensWithItsLayout() {
        AboutUs activity = Robolectric.buildActivity(AboutUs.class).setup().get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertNotNull(content.getChildAt(0));
    }
}
