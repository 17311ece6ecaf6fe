package nobug.puissance4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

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
        Dialog menu = ShadowDialog.getLatestDialog();

        assertTrue(menu.isShowing());
        assertEquals("Humain", ((TextView) menu.findViewById(R.id.red_player_type)).getText().toString());
        assertEquals("Humain", ((TextView) menu.findViewById(R.id.blue_player_type)).getText().toString());
        assertEquals("0", ((TextView) menu.findViewById(R.id.red_score_big)).getText().toString());
        assertEquals("0", ((TextView) menu.findViewById(R.id.blue_score_big)).getText().toString());
        assertNotNull(menu.findViewById(R.id.button_launch).getAnimation());
    }
}
