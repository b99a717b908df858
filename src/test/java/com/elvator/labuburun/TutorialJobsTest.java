/*
 * Checks the tutorial flow as a tester drives it. Each test gets a PTPlayer set up through create,
 * start and resume, sends commands as TUTORIAL_ACTION broadcasts and idles the main looper. It
 * then checks how many overlay views sit under R.id.main, whether the game view is paused and what
 * was logged. Commands are either the bare SIMPLE_TEST or a PTPlayer method name behind PREFIX.
 */
package com.elvator.labuburun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/** The jobs, driven as a tester drives them: broadcasts through the manifest, swipes on the window. */
@RunWith(RobolectricTestRunner.class)
public class TutorialJobsTest {
    private static final String PREFIX = "com.elvator.labuburun.PTPlayer.";

    private ActivityController<PTPlayer> controller;
    private PTPlayer player;

    @Before
    public void start() {
        controller = Robolectric.buildActivity(PTPlayer.class).setup();
        player = controller.get();
    }

    @After
    public void clear() {
        // sInstance is static and outlives the activity, so it is cleared to keep one test's
        // player from reaching the next test.
        PTPlayer.sInstance = null;
    }

    private void send(String command) {
        Intent intent = new Intent("com.elvator.labuburun.TUTORIAL_ACTION");
        // A null command leaves the extra out, which receiverRefusesWhatCannotRun uses to reach
        // the missing-command log.
        if (command != null) {
            intent.putExtra("command", command);
        }
        player.sendBroadcast(intent);
        // The broadcast and the UI-thread work it triggers wait on the main looper; without
        // idling, the assertions would run before the overlay changes.
        idle();
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private int overlays() {
        ViewGroup main = player.findViewById(R.id.main);
        int count = 0;
        // Counts the overlays rather than checking for one, so a duplicate overlay shows up as 2.
        for (int i = 0; i < main.getChildCount(); i++) {
            if (main.getChildAt(i).getId() == R.id.tutorial_overlay) {
                count++;
            }
        }
        return count;
    }

    private boolean gamePaused() {
        return ((GameSurfaceView) player.findViewById(R.id.game_gl_surfaceview)).isPaused();
    }

    private boolean logged(String tag, String text) {
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(log -> log.msg.contains(text));
    }

    @Test
    public void startRunsGameAndTakesCommands() {
        assertFalse(gamePaused());
        send(PREFIX + "debugTutorialState");
        assertTrue(logged("PTPlayer", "shouldShow=true, showing=false, gamePaused=false"));
    }

    @Test
    public void showNowCoversGameForFirstTimeUsersOnly() {
        send("SIMPLE_TEST");
        assertEquals(1, overlays());
        assertTrue(player.tutorialManager.isShowing());
        assertTrue(gamePaused());
        // Hiding stores completion, so the non-forced showTutorialRightNow that follows adds no
        // overlay.
        player.tutorialManager.hideTutorial();
        send(PREFIX + "showTutorialRightNow");
        assertEquals(0, overlays());
    }

    @Test
    public void gameplayShowsOneOverlayForPlayButtonOnly() {
        send(PREFIX + "onSpriteClicked.6018");
        // A second play-button click while the overlay is showing must not add another overlay.
        send(PREFIX + "onSpriteClicked.6022");
        assertEquals(1, overlays());
        player.tutorialManager.hideTutorial();
        // Reset makes the tutorial eligible again, so only the two ignored sprite events below
        // keep the count at 0.
        player.tutorialManager.resetTutorial();
        PTPlayer.onSpriteClicked("PTModelSprite_ID6000");
        PTPlayer.onSpriteStateChanged("PTModelSprite_ID6022", "pressed");
        assertEquals(0, overlays());
        send(PREFIX + "testPlayButtonSprite");
        assertEquals(1, overlays());
        player.tutorialManager.hideTutorial();
        send(PREFIX + "onGameplayActive");
        send(PREFIX + "triggerTutorialInGameplay");
        send(PREFIX + "showTutorialForGameplay");
        // After completion, none of the three gameplay hooks shows anything; only the reset below
        // brings the tutorial back.
        assertEquals(0, overlays());
        player.tutorialManager.resetTutorial();
        send(PREFIX + "onGameplayActive");
        assertEquals(1, overlays());
    }

    @Test
    public void forceShowsAfterCompletion() {
        player.tutorialManager.hideTutorial();
        send(PREFIX + "forceTutorialNow");
        // Forcing works after completion, and a second force while the overlay is showing still
        // leaves one overlay.
        send(PREFIX + "forceTutorialNow");
        assertEquals(1, overlays());
        assertTrue(gamePaused());
    }

    @Test
    public void swipeUpCompletesButShortOrDownwardSwipeDoesNot() {
        send("SIMPLE_TEST");
        Device.swipe(player, 60);
        // A 60 px upward swipe and a downward swipe must both leave the overlay in place.
        Device.swipe(player, -200);
        idle();
        assertEquals(1, overlays());
        // A 200 px upward swipe completes the tutorial: the overlay goes, the game resumes,
        // completion is stored and the listener logs it.
        Device.swipe(player, 200);
        idle();
        assertEquals(0, overlays());
        assertFalse(gamePaused());
        assertFalse(player.tutorialManager.shouldShowTutorial());
        assertTrue(logged("PTPlayer", "Tutorial completed"));
    }

    @Test
    public void hideRemovesAtOnceAndStoresCompletion() {
        send("SIMPLE_TEST");
        // No idle here, so hideTutorial must remove the overlay at once.
        player.tutorialManager.hideTutorial();
        assertEquals(0, overlays());
        assertFalse(gamePaused());
        assertFalse(player.tutorialManager.shouldShowTutorial());
    }

    @Test
    public void resetShowsCompletedTutorialAgain() {
        player.tutorialManager.hideTutorial();
        send(PREFIX + "resetTutorialStatus");
        send("SIMPLE_TEST");
        assertEquals(1, overlays());
        player.tutorialManager.hideTutorial();
        send(PREFIX + "resetTutorial");
        send("SIMPLE_TEST");
        assertEquals(1, overlays());
    }

    @Test
    public void receiverRefusesWhatCannotRun() {
        // Called directly with an unrelated action; the final zero-overlay check also shows that
        // this call displayed nothing.
        new TutorialBroadcastReceiver().onReceive(player,
                new Intent("android.intent.action.VIEW").putExtra("command", "SIMPLE_TEST"));
        send(null);
        assertTrue(logged("TutorialBroadcastReceiver", "No command specified"));
        send(PREFIX + "showTutorial");
        assertTrue(logged("TutorialBroadcastReceiver", "UNKNOWN COMMAND"));
        // Destroying the activity runs onDestroy, which clears sInstance, so the receiver must log
        // that it has no instance.
        controller.pause().stop().destroy();
        send("SIMPLE_TEST");
        assertTrue(logged("TutorialBroadcastReceiver", "sInstance is null"));
        assertEquals(0, overlays());
    }
}
