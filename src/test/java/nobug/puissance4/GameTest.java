/*
 * Runs whole games in Robolectric through MainActivity's own views. start builds the activity for
 * each test with the main menu up. Each test clicks menu buttons and board cells or sends the back
 * key, then waits with waitUntil for animations and computer moves to settle before it checks the
 * board, scores, toasts and dialogs. put writes tokens straight into the grid layout's Grille to
 * set up a position without playing it. IabHelper keeps bought skus in a static set, so stop
 * clears premium after every test.
 */
package nobug.puissance4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Matrix;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import nobug.puissance4.util.IabHelper;

/**
 * The player's jobs, driven through MainActivity as a player drives it: the menus' views clicked,
 * cells of the board clicked, the back key sent.
 */
@RunWith(RobolectricTestRunner.class)
public class GameTest {
    /**
     * Player numbers as the grid's cells store them; red moves first on a new board.
     */
    private static final int RED = 0, BLUE = 1;

    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void start() {
        // The PLAY button's animation chains for ever: frames come only as the test's clock moves.
        ShadowChoreographer.setPaused(true);
        // setup() takes the activity through create, start and resume, so the main menu dialog is
        // already showing when a test begins.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void stop() {
        // IabHelper keeps its bought skus in a static set, so a premium bought in one test would
        // still be owned by the next test's activity.
        IabHelper.setBought("premium", false);
        // Pausing stops the menu's moving tokens, as pauseAndResumeStopAndRestartTheMovingTokens
        // checks.
        controller.pause();
    }

    /** Idles the main looper, in real and in Robolectric's time, until the condition holds. */
    static void waitUntil(BooleanSupplier condition) {
        // The limit is in real time: 8 seconds, checked before each step, so a condition that
        // never holds fails with "timed out" instead of hanging. A condition that already holds
        // returns at once, without moving either clock.
        long end = System.currentTimeMillis() + 8000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                // The real sleep gives time to anything that runs on the wall clock rather than on
                // the looper's clock.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            // The 20 ms idle runs the main looper's messages due in that time and, with the
            // choreographer paused, the animation frames due in it too.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    private View menuView(Dialog dialog, int id) {
        return dialog.findViewById(id);
    }

    private String menuText(int id) {
        return ((TextView) menuView(activity.menuDialog, id)).getText().toString();
    }

    private Grille grille() {
        return activity.gridLayout.grille;
    }

    private MyImageView cell(int col, int line) {
        // Each cell view carries its case id as its tag, so the view is found from the same id the
        // grid uses.
        return activity.gridLayout.findViewWithTag(grille().getCaseId(col, line));
    }

    private void play() {
        menuView(activity.menuDialog, R.id.button_launch).performClick();
        // The menu must be gone and the old board's tokens hidden before readyToPlay is waited
        // for. When red is the computer, its first move has been made by the time play returns, as
        // the next test counts.
        waitUntil(() -> !activity.menuOnScreen && !activity.gridLayout.isHidingJetons && !activity.menuDialog.isShowing());
        waitUntil(() -> activity.gridLayout.readyToPlay);
    }

    /** Taps the top cell of a column and waits for the turn to come back to a human, or the menu. */
    private void tap(int col) {
        cell(col, 0).performClick();
        waitUntil(() -> activity.menuOnScreen || activity.gridLayout.readyToPlay);
    }

    private void back() {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    private void put(int player, int... cols) {
        for (int col : cols) {
            // Writes the status straight into the grid at the column's free line, one token per
            // entry, with no animation, no bitmap and no change of turn. A column given six times
            // fills all six of its lines, as put(RED, 7, 7, 7, 7, 7, 7) does below.
            grille().setStatut(grille().getCaseId(col, grille().getFreeLine(col)), player);
        }
    }

    @Test
    public void playerTypeSwitchesOnTap() {
        // Both players start as Humain, and each tap flips only the tapped player's type. So red
        // goes to Ordinateur, then blue goes to Ordinateur and red comes back to Humain.
        menuView(activity.menuDialog, R.id.red_player_type).performClick();
        assertEquals("Ordinateur", menuText(R.id.red_player_type));
        assertEquals("Humain", menuText(R.id.blue_player_type));
        menuView(activity.menuDialog, R.id.blue_player_type).performClick();
        menuView(activity.menuDialog, R.id.red_player_type).performClick();
        assertEquals("Humain", menuText(R.id.red_player_type));
        assertEquals("Ordinateur", menuText(R.id.blue_player_type));
    }

    @Test
    public void playStartsANewBoardWhereTheComputerPlaysFirst() {
        // Red, who moves first, is made the computer, so its move is made during play.
        menuView(activity.menuDialog, R.id.red_player_type).performClick();
        Grille before = grille();
        play();
        // A launch builds a new Grille rather than clearing the old one.
        assertTrue(before != grille());
        int tokens = 0;
        for (int col = 0; col < 10; col++) {
            if (grille().hasJeton(grille().getCaseId(col, 5))) {
                tokens++;
                assertNotNull(cell(col, 5).bitmapJeton);
            }
        }
        for (int id = 0; id < 50; id++) {
            assertFalse(grille().hasJeton(id));
        }
        assertEquals(1, tokens);
        // After the computer's move it is blue's turn, and nobody has scored.
        assertEquals(BLUE, activity.gridLayout.player);
        assertEquals("0", activity.score1.getText().toString());
        assertEquals("0", activity.score2.getText().toString());
    }

    @Test
    public void humanMoveFillsTheLowestFreeLine() {
        play();
        tap(3);
        assertEquals(RED, grille().getStatut(3, 5));
        assertNotNull(cell(3, 5).bitmapJeton);
        assertEquals(BLUE, activity.gridLayout.player);
        tap(3);
        assertEquals(BLUE, grille().getStatut(3, 4));
        assertEquals(RED, activity.gridLayout.player);

        // Column 7 is filled without a change of turn, so red is still to move. A tap on the full
        // column is ignored: the turn, readyToPlay and the top cell stay as they were.
        put(RED, 7, 7, 7, 7, 7, 7);
        tap(7);
        assertEquals(RED, activity.gridLayout.player);
        assertTrue(activity.gridLayout.readyToPlay);
        assertNull(cell(7, 0).bitmapJeton);
    }

    @Test
    public void computerBlocksAnOpenThreeAndPlaysItsFourth() {
        // Blue is the computer, so each of red's taps is answered before tap returns.
        menuView(activity.menuDialog, R.id.blue_player_type).performClick();
        play();
        put(RED, 3, 4);
        put(BLUE, 3, 4);
        tap(5);
        assertTrue(grille().hasJeton(grille().getCaseId(2, 5)) != grille().hasJeton(grille().getCaseId(6, 5)));
        int blocked = grille().hasJeton(grille().getCaseId(2, 5)) ? 2 : 6;
        assertEquals(BLUE, grille().getStatut(blocked, 5));

        put(BLUE, 9, 9, 9);
        tap(0);
        waitUntil(() -> activity.menuOnScreen);
        assertEquals(1, activity.gridLayout.getPlayer(BLUE).getScore());
        assertEquals("1", menuText(R.id.blue_score_big));
    }

    @Test
    public void fourInALineWins() {
        play();
        put(RED, 0, 1, 2);
        put(BLUE, 0, 1, 2);
        // The board's layout matrix is reset to identity first, so a shape other than identity
        // afterwards can come only from this win.
        Matrix shape = ReflectionHelpers.getField(activity.gridLayout, "matrixLayout");
        shape.reset();
        tap(3);
        waitUntil(() -> activity.menuOnScreen);
        assertEquals("Bravo Joueur Rouge", ShadowToast.getTextOfLatestToast());
        assertEquals("1", menuText(R.id.red_score_big));
        assertEquals("0", menuText(R.id.blue_score_big));
        assertFalse(shape.isIdentity());
    }

    @Test
    public void fullBoardWithNoFourIsADraw() {
        play();
        // Every cell but the top of column 0 is filled. Red's tap lands on cell (0,0), where the
        // fill pattern would put (0/2 + 0) % 2 = 0, red's own number. So the board fills with no
        // four, and the game ends drawn with no point scored.
        RulesTest.fillUpTo(grille(), 0);
        tap(0);
        waitUntil(() -> activity.menuOnScreen);
        assertEquals("Match nul", ShadowToast.getTextOfLatestToast());
        assertEquals("0", menuText(R.id.red_score_big));
    }

    @Test
    public void resetSetsBothScoresToZero() {
        // Scores are set on the players directly; after a game and a return to the main menu,
        // red's 2 is shown, so the reset below has something to clear.
        activity.gridLayout.getPlayer(RED).setScore(2);
        activity.gridLayout.getPlayer(BLUE).setScore(1);
        play();
        back();
        menuView(activity.menuBack, R.id.back_menu).performClick();
        assertEquals("2", menuText(R.id.red_score_big));
        menuView(activity.menuDialog, R.id.button_reset).performClick();
        waitUntil(() -> menuText(R.id.red_score_big).equals("0") && menuText(R.id.blue_score_big).equals("0"));
        play();
        // The new game's score labels start from the reset values.
        assertEquals("0", activity.score1.getText().toString());
        assertEquals("0", activity.score2.getText().toString());
    }

    @Test
    public void exitEndsTheActivity() {
        menuView(activity.menuDialog, R.id.button_exit).performClick();
        waitUntil(() -> activity.isFinishing());
    }

    @Test
    public void backKeyOpensTheInGameMenu() {
        menuView(activity.menuDialog, R.id.red_player_type).performClick();
        play();
        // The back key during a game opens menuBack; back inside menuBack only closes it and
        // leaves the game as it was.
        back();
        assertTrue(activity.menuBack.isShowing());
        activity.menuBack.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(activity.menuBack.isShowing());

        back();
        Grille before = grille();
        Matrix shape = ReflectionHelpers.getField(activity.gridLayout, "matrixLayout");
        shape.reset();
        // clean_part starts a new board and moves the layout matrix, as the end of a game does.
        // The computer red then moves first again, so exactly one token is found across all 60
        // cells.
        menuView(activity.menuBack, R.id.clean_part).performClick();
        waitUntil(() -> !activity.menuBack.isShowing() && grille() != before && activity.gridLayout.readyToPlay);
        assertFalse(shape.isIdentity());
        int tokens = 0;
        for (int id = 0; id < 60; id++) {
            tokens += grille().hasJeton(id) ? 1 : 0;
        }
        assertEquals(1, tokens);

        back();
        menuView(activity.menuBack, R.id.back_menu).performClick();
        assertTrue(activity.menuDialog.isShowing());
        waitUntil(() -> !activity.menuBack.isShowing());
        // Back on the main menu does not close it; it shows a toast telling the player to press
        // PLAY. The looper is idled so that the work from the key has run before the toast is
        // read.
        activity.menuDialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Appuyez sur PLAY", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.menuDialog.isShowing());
    }

    /**
     * Counts the calls to show and loadAd while still doing what the parent does. It takes the
     * activity's own listener, read from the activity's ad by reflection, so closing this ad runs
     * the activity's code. It loads once when built, so it starts loaded with requested at 1.
     */
    static class CountingAd extends InterstitialAd {
        int shown, requested;

        CountingAd(MainActivity activity) {
            super(activity);
            setAdListener(ReflectionHelpers.getField(activity.mInterstitialAd, "adListener"));
            loadAd(null);
        }

        @Override
        public void loadAd(AdRequest adRequest) {
            requested++;
            super.loadAd(adRequest);
        }

        @Override
        public void show() {
            shown++;
            super.show();
        }
    }

    @Test
    public void interstitialShowsEveryThirdGame() {
        CountingAd ad = new CountingAd(activity);
        activity.mInterstitialAd = ad;
        play();
        // play is the first game and this clean_part starts the second, so no ad has been shown
        // yet.
        back();
        menuView(activity.menuBack, R.id.clean_part).performClick();
        waitUntil(() -> !activity.menuBack.isShowing() && !activity.gridLayout.isHidingJetons);
        assertEquals(0, ad.shown);
        back();
        menuView(activity.menuBack, R.id.clean_part).performClick();
        // The third game shows the ad during the click itself. show clears loaded and then calls
        // the listener's onAdClosed, so a second request with isLoaded true means a new ad was
        // loaded after that close.
        assertEquals(1, ad.shown);
        assertEquals(2, ad.requested);
        assertTrue(ad.isLoaded());
        waitUntil(() -> !activity.menuBack.isShowing() && !activity.gridLayout.isHidingJetons);
    }

    @Test
    public void premiumPurchaseRemovesTheAds() {
        // With no bought sku the purchase flow fails, so the premium buttons and the banner stay
        // and no other dialog opens.
        menuView(activity.menuDialog, R.id.premium_left).performClick();
        assertNotNull(activity.frameMenu.findViewById(R.id.premium_left));
        assertNotNull(activity.frameMenu.findViewById(R.id.banner1));
        assertSame(activity.menuDialog, ShadowDialog.getLatestDialog());

        IabHelper.setBought("premium", true);
        // The dialog is held before the click, so the views found missing are those of the menu
        // that was on screen.
        Dialog menu = activity.menuDialog;
        menuView(menu, R.id.premium_right).performClick();
        assertNull(menu.findViewById(R.id.premium_left));
        assertNull(menu.findViewById(R.id.premium_right));
        assertNull(menu.findViewById(R.id.banner1));
        ArrayList<View> thanks = new ArrayList<>();
        // The thanks text must appear exactly once, in the newest dialog.
        ShadowDialog.getLatestDialog().getWindow().getDecorView()
                .findViewsWithText(thanks, activity.getString(R.string.thanks), View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, thanks.size());
    }

    @Test
    public void premiumOwnedAtStartOpensAMenuWithoutAds() throws Exception {
        IabHelper.setBought("premium", true);
        // A billing service may answer only once the menu is up.
        activity.mHelper.queryInventoryAsync(activity.mGotInventoryListener);
        shadowOf(Looper.getMainLooper()).idle();
        Dialog answeredLate = activity.menuDialog;
        // The first activity is paused before a new one is built. The new activity finds premium
        // owned during its own setup, so neither menu may have the premium buttons or the banner.
        controller.pause();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        for (Dialog menu : new Dialog[]{answeredLate, activity.menuDialog}) {
            assertNull(menu.findViewById(R.id.premium_left));
            assertNull(menu.findViewById(R.id.premium_right));
            assertNull(menu.findViewById(R.id.banner1));
        }
    }

    @Test
    public void pauseAndResumeStopAndRestartTheMovingTokens() {
        MyFrameJetons jetons = (MyFrameJetons) activity.menuDialog.findViewById(R.id.frame_jetons);
        // animJetons and timerAnim are private, so they are read by reflection. pause drops
        // animJetons at once, while the timer is only cleared later, hence the wait.
        waitUntil(() -> ReflectionHelpers.<Boolean>getField(jetons, "animJetons"));
        controller.pause();
        assertFalse(ReflectionHelpers.<Boolean>getField(jetons, "animJetons"));
        waitUntil(() -> ReflectionHelpers.getField(jetons, "timerAnim") == null);
        controller.resume();
        waitUntil(() -> ReflectionHelpers.<Boolean>getField(jetons, "animJetons"));
    }
}
