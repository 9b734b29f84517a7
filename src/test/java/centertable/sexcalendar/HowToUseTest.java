/*
 * Steps through the how-to-use images with the arrow buttons, then checks that the policy link
 * opens an https page.
 */
package centertable.sexcalendar;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;

import org.junit.Test;

public class HowToUseTest extends AppTest {

    @Test
    public void arrowsStepThroughNineImagesWrappingAndPolicyOpensBrowser() {
        HowToUse howToUse = open(startMain(), R.id.button_main_howtouse, HowToUse.class);
        ImageView image = howToUse.findViewById(R.id.imageview_howtouse);

        click(howToUse, R.id.image_button_previous_howtouse);
        // Previous from the first image wraps to the ninth, and next from the ninth wraps back to
        // the first.
        assertEquals(R.drawable.s9, shadowOf(image.getDrawable()).getCreatedFromResId());
        click(howToUse, R.id.image_button_next_howtouse);
        assertEquals(R.drawable.s1, shadowOf(image.getDrawable()).getCreatedFromResId());
        click(howToUse, R.id.image_button_next_howtouse);
        assertEquals(R.drawable.s2, shadowOf(image.getDrawable()).getCreatedFromResId());

        click(howToUse, R.id.privacy_policy);
        // The browser intent is only recorded, so its action and scheme are read from the queue.
        Intent browser = nextStarted();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https", browser.getData().getScheme());
    }
}
