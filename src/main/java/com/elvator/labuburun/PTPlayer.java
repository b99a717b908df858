/*
 * Runs the game activity and passes tutorial requests from static entry points to its
 * TutorialManager. onCreate stores the live activity in sInstance and builds the manager with this
 * activity as its listener, so every static method depends on onCreate having run first. Show
 * requests reach the UI thread through onUiThread, and every gameplay and play-button hook ends in
 * the same non-forced showTutorial call.
 */
package com.elvator.labuburun;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.widget.FrameLayout;

import java.util.function.Consumer;

/**
 * The game's main activity: starts the game, holds the tutorial and carries the commands of
 * TutorialBroadcastReceiver to it.
 */
public class PTPlayer extends Activity implements TutorialManager.TutorialListener {
    private static final String TAG = "PTPlayer";
    /**
     * Both sprite IDs count as the play button, so a click on either the normal or the pressed
     * sprite triggers the gameplay tutorial.
     */
    private static final String PLAY_BUTTON_SPRITE = "PTModelSprite_ID6018";
    private static final String PLAY_BUTTON_PRESSED_SPRITE = "PTModelSprite_ID6022";

    /**
     * Package-visible so tests can clear it; it is set in onCreate and read by every static
     * method.
     */
    static PTPlayer sInstance;
    TutorialManager tutorialManager;
    private GameSurfaceView gameView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        gameView = findViewById(R.id.game_gl_surfaceview);
        sInstance = this;
        tutorialManager = new TutorialManager(this);
        tutorialManager.setTutorialListener(this);
        Log.d(TAG, "Game started, tutorial ready");
    }

    @Override
    protected void onDestroy() {
        // Clears the field only if it still holds this instance, so an old activity destroyed
        // after a newer one was created leaves the newer reference in place.
        if (sInstance == this) {
            sInstance = null;
        }
        super.onDestroy();
    }

    @Override
    public void onTutorialStarted() {
        Log.d(TAG, "Tutorial started - pausing game");
        // onTutorialCompleted does not undo this pause; in this class the view is resumed only
        // through resumeGameAfterTutorial.
        gameView.onPause();
    }

    @Override
    public void onTutorialCompleted() {
        Log.d(TAG, "Tutorial completed");
    }

    /** Engine callbacks may come from another thread, so view work runs on the UI thread. */
    private static void onUiThread(final Consumer<PTPlayer> action) {
        // Read once so that the posted lambda works on the same instance even if sInstance changes
        // before the lambda runs.
        final PTPlayer player = sInstance;
        if (player == null) {
            Log.e(TAG, "No running PTPlayer");
            return;
        }
        player.runOnUiThread(() -> action.accept(player));
    }

    private FrameLayout mainView() {
        return findViewById(R.id.main);
    }

    public static void showTutorialRightNow() {
        Log.d(TAG, "showTutorialRightNow");
        onUiThread(player -> player.tutorialManager.showTutorial(player.mainView()));
    }

    public static void forceTutorialNow() {
        Log.d(TAG, "forceTutorialNow");
        // The extra true argument forces the overlay; the tests expect it to show even after the
        // tutorial was completed.
        onUiThread(player -> player.tutorialManager.showTutorial(player.mainView(), true));
    }

    /** Shows the tutorial for first-time users; TutorialManager skips it while it is showing. */
    public static void showTutorialForGameplay() {
        Log.d(TAG, "showTutorialForGameplay");
        onUiThread(player -> player.tutorialManager.showTutorial(player.mainView()));
    }

    public static void triggerTutorialInGameplay() {
        Log.d(TAG, "triggerTutorialInGameplay");
        showTutorialForGameplay();
    }

    public static void onGameplayActive() {
        Log.d(TAG, "onGameplayActive");
        showTutorialForGameplay();
    }

    public static void onSpriteClicked(String spriteId) {
        Log.d(TAG, "onSpriteClicked: " + spriteId);
        if (isPlayButton(spriteId)) {
            showTutorialForGameplay();
        }
    }

    public static void onSpriteStateChanged(String spriteId, String state) {
        Log.d(TAG, "onSpriteStateChanged: " + spriteId + " -> " + state);
        // Only the exact state "clicked" counts; the tests expect "pressed" on the play button to
        // show nothing.
        if (isPlayButton(spriteId) && "clicked".equals(state)) {
            showTutorialForGameplay();
        }
    }

    /**
     * Calling equals on the constants makes a null spriteId return false instead of throwing.
     */
    private static boolean isPlayButton(String spriteId) {
        return PLAY_BUTTON_SPRITE.equals(spriteId) || PLAY_BUTTON_PRESSED_SPRITE.equals(spriteId);
    }

    public static void resetTutorialStatus() {
        Log.d(TAG, "resetTutorialStatus");
        // Runs on the caller's thread, not through onUiThread, and clears the stored completion so
        // that the next non-forced show displays the tutorial again.
        sInstance.tutorialManager.resetTutorialCompletion();
    }

    public static void resetTutorial() {
        Log.d(TAG, "resetTutorial");
        sInstance.tutorialManager.resetTutorial();
    }

    public static void debugTutorialState() {
        PTPlayer player = sInstance;
        // TutorialJobsTest matches this text exactly, so changing the wording breaks
        // startRunsGameAndTakesCommands.
        Log.d(TAG, "=== TUTORIAL STATE: shouldShow=" + player.tutorialManager.shouldShowTutorial()
                + ", showing=" + player.tutorialManager.isShowing()
                + ", gamePaused=" + player.gameView.isPaused() + " ===");
    }

    public static void resumeGameAfterTutorial() {
        Log.d(TAG, "resumeGameAfterTutorial");
        onUiThread(player -> player.gameView.onResume());
    }
}
