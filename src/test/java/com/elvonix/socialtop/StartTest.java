/*
 * Checks the first-run path: the splash screen moves on after about 3 s, and the walkthrough shows
 * four slides with one highlighted dot each. Both the last-slide button and the skip button must
 * open registration.
 */
package com.elvonix.socialtop;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvonix.socialtop.activity.SocialTopRegisterActivity;
import com.elvonix.socialtop.activity.SocialTopSplashActivity;
import com.elvonix.socialtop.activity.SocialTopWalkthroughActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppHarness {

    private SocialTopWalkthroughActivity walkthroughAfterSplash() throws Exception {
        Activity splash = launch();
        assertEquals(SocialTopSplashActivity.class, splash.getClass());
        // The two idle steps bracket the splash delay: nothing has started at 2900 ms, and the
        // walkthrough has started by 3000 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertEquals(null, shadowOf(splash).peekNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return next(splash, SocialTopWalkthroughActivity.class);
    }

    @Test
    public void newUserWalksThroughFourSlidesToRegister() throws Exception {
        SocialTopWalkthroughActivity walkthrough = walkthroughAfterSplash();
        ViewPager pager = walkthrough.findViewById(R.id.walkthrough_view_pager);
        LinearLayout dots = walkthrough.findViewById(R.id.walkthrough_layoutDots);
        // Color of the dot for the current slide; only that one dot is checked each round.
        int on = walkthrough.getResources().getColor(R.color.social_yellow_600);
        for (int slide = 0; slide < 4; slide++) {
            assertEquals(slide, pager.getCurrentItem());
            assertEquals(4, dots.getChildCount());
            assertEquals(on, ((TextView) dots.getChildAt(slide)).getCurrentTextColor());
            // On the last slide (index 3) the next button reads LOGIN and skip is hidden.
            assertEquals(slide == 3 ? "LOGIN" : "Next", text(walkthrough.getWindow().getDecorView(), R.id.walkthrough_btn_next));
            assertEquals(slide == 3 ? View.GONE : View.VISIBLE, walkthrough.findViewById(R.id.walkthrough_btn_skip).getVisibility());
            click(walkthrough.getWindow().getDecorView(), R.id.walkthrough_btn_next);
            // Lets the pager's change run before the next round checks the slide index.
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The fourth click, on LOGIN, must open registration.
        next(walkthrough, SocialTopRegisterActivity.class);
    }

    @Test
    public void skipOpensRegister() throws Exception {
        SocialTopWalkthroughActivity walkthrough = walkthroughAfterSplash();
        click(walkthrough.getWindow().getDecorView(), R.id.walkthrough_btn_skip);
        next(walkthrough, SocialTopRegisterActivity.class);
    }
}
