/*
 * Builds MainActivity once in Robolectric and checks the main menu it opens with: both players
 * Humain, both scores 0 and the PLAY button animated. After 100 ms of layout time, the banner must
 * not overlap any of the menu's buttons. inWindow turns each view into its rectangle in window
 * coordinates for that check.
 */
package nobug.puissance4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * Starts the program: MainActivity opens in Robolectric with its main menu.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void opensWithTheMainMenu() {
        // The PLAY button's animation chains for ever: frames come only as the test's clock moves.
        ShadowChoreographer.setPaused(true);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The latest dialog is the main menu, shown during setup.
        Dialog menu = ShadowDialog.getLatestDialog();

        assertTrue(menu.isShowing());
        assertEquals("Humain", ((TextView) menu.findViewById(R.id.red_player_type)).getText().toString());
        assertEquals("Humain", ((TextView) menu.findViewById(R.id.blue_player_type)).getText().toString());
        assertEquals("0", ((TextView) menu.findViewById(R.id.red_score_big)).getText().toString());
        assertEquals("0", ((TextView) menu.findViewById(R.id.blue_score_big)).getText().toString());
        assertNotNull(menu.findViewById(R.id.button_launch).getAnimation());

        // Held sideways, once laid out, the banner covers none of the menu's buttons.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Rect banner = inWindow(menu.findViewById(R.id.banner1));
        for (int id : new int[] {R.id.button_exit, R.id.button_launch, R.id.premium_left, R.id.premium_right}) {
            Rect button = inWindow(menu.findViewById(id));
            // Rect.intersects counts only a shared area, so a button that merely touches the
            // banner's edge passes.
            assertFalse(Rect.intersects(button, banner));
        }
    }

    private static Rect inWindow(View view) {
        // A view at window position (10, 20) that is 30 wide and 40 high gives Rect(10, 20, 40,
        // 60).
        int[] xy = new int[2];
        view.getLocationInWindow(xy);
        return new Rect(xy[0], xy[1], xy[0] + view.getWidth(), xy[1] + view.getHeight());
    }
}
