/*
 * Receives broadcasts carrying a "command" string extra and turns each recognized command into one
 * static call on PTPlayer, which drives the tutorial overlay and sprite-click handling. Control
 * passes three gates in order: the intent action must be one of two accepted actions, the extra
 * must be present, and PTPlayer.sInstance must be non-null. If any gate fails, it logs and
 * returns. A first switch maps the full command string to an index from 0 to 11, or -1 when
 * unrecognized. A second switch on that index logs, dispatches and logs completion. The receiver
 * keeps no state of its own and only reads PTPlayer's static instance.
 */
package com.elvator.labuburun;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Every result is a side effect on PTPlayer; nothing is returned to the sender of the broadcast.
 */
public class TutorialBroadcastReceiver extends BroadcastReceiver {
    /**
     * One tag for all messages, so filtering the log on it shows each step from trigger to
     * completion or failure.
     */
    private static final String TAG = "TutorialBroadcastReceiver";
    
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(TAG, "=== BROADCAST RECEIVER TRIGGERED ===");
        Log.d(TAG, "Action: " + intent.getAction());
        // getAction() is tested for null first, so equals() is never called on null. An intent
        // whose action is, for example, "android.intent.action.VIEW" returns here before any extra
        // is read.
        if (intent.getAction() == null || (!intent.getAction().equals("android.intent.action.RUN") && !intent.getAction().equals("com.elvator.labuburun.TUTORIAL_ACTION"))) {
            return;
        }
        // getStringExtra gives null when the extra is missing or is not a String, and the next
        // check treats that as no command.
        String command = intent.getStringExtra("command");
        Log.d(TAG, "=== RECEIVED COMMAND: " + command + " ===");
        // Set by the first switch and read by the second; -1 marks an unrecognized command and
        // leads to the default branch.
        int commandIndex;
        if (command == null) {
            Log.w(TAG, "No command specified in broadcast");
            return;
        }
        Log.d(TAG, "sInstance = " + (PTPlayer.sInstance != null));
        // Checked before matching, so no command reaches PTPlayer before an instance exists. The
        // per-case checks below repeat this test on the same static field.
        if (PTPlayer.sInstance == null) {
            Log.e(TAG, "sInstance is null, cannot execute any command");
            return;
        }
        // Only logged: a null tutorialManager does not stop dispatch, so each PTPlayer method
        // called below must handle that case itself.
        Log.d(TAG, "tutorialManager = " + (PTPlayer.sInstance.tutorialManager != null));
        // The string switch matches with equals, so a command must match exactly, including case
        // and the full package prefix. "SIMPLE_TEST" is the only short form.
        switch (command) {
            case "com.elvator.labuburun.PTPlayer.showTutorialRightNow":
                commandIndex = 0;
                break;
            case "com.elvator.labuburun.PTPlayer.resetTutorialStatus":
                commandIndex = 1;
                break;
            case "com.elvator.labuburun.PTPlayer.showTutorialForGameplay":
                commandIndex = 2;
                break;
            case "com.elvator.labuburun.PTPlayer.forceTutorialNow":
                commandIndex = 3;
                break;
            case "com.elvator.labuburun.PTPlayer.onGameplayActive":
                commandIndex = 4;
                break;
            case "com.elvator.labuburun.PTPlayer.resetTutorial":
                commandIndex = 5;
                break;
            case "com.elvator.labuburun.PTPlayer.triggerTutorialInGameplay":
                commandIndex = 6;
                break;
            case "com.elvator.labuburun.PTPlayer.onSpriteClicked.6018":
                commandIndex = 7;
                break;
            case "com.elvator.labuburun.PTPlayer.onSpriteClicked.6022":
                commandIndex = 8;
                break;
            case "com.elvator.labuburun.PTPlayer.testPlayButtonSprite":
                commandIndex = 9;
                break;
            // SIMPLE_TEST gets its own index, but case 10 calls the same method as case 0 and
            // differs only in its log text.
            case "SIMPLE_TEST":
                commandIndex = 10;
                break;
            case "com.elvator.labuburun.PTPlayer.debugTutorialState":
                commandIndex = 11;
                break;
            default:
                commandIndex = -1;
                break;
        }
        // Every case returns on both the success path and the instance-null path, so exactly one
        // branch runs per broadcast.
        switch (commandIndex) {
            case 0:
                Log.d(TAG, "=== EXECUTING: showTutorialRightNow ===");
                // By the earlier gate sInstance was non-null. This branch fails only if the static
                // field is cleared between the two reads.
                if (PTPlayer.sInstance != null) {
                    PTPlayer.showTutorialRightNow();
                    Log.d(TAG, "=== COMPLETED: showTutorialRightNow ===");
                    return;
                }
                Log.e(TAG, "Cannot execute - sInstance is null");
                return;
            case 1:
                Log.d(TAG, "=== EXECUTING: resetTutorialStatus ===");
                if (PTPlayer.sInstance != null) {
                    PTPlayer.resetTutorialStatus();
                    Log.d(TAG, "=== COMPLETED: resetTutorialStatus ===");
                    return;
                }
                Log.e(TAG, "Cannot execute - sInstance is null");
                return;
            case 2:
                Log.d(TAG, "=== EXECUTING: showTutorialForGameplay ===");
                if (PTPlayer.sInstance != null) {
                    PTPlayer.showTutorialForGameplay();
                    Log.d(TAG, "=== COMPLETED: showTutorialForGameplay ===");
                    return;
                }
                Log.e(TAG, "Cannot execute showTutorialForGameplay - sInstance is null");
                return;
            case 3:
                Log.d(TAG, "=== EXECUTING: forceTutorialNow ===");
                if (PTPlayer.sInstance != null) {
                    PTPlayer.forceTutorialNow();
                    Log.d(TAG, "=== COMPLETED: forceTutorialNow ===");
                    return;
                }
                Log.e(TAG, "Cannot execute - sInstance is null");
                return;
            case 4:
                Log.d(TAG, "=== EXECUTING: onGameplayActive ===");
                if (PTPlayer.sInstance != null) {
                    PTPlayer.onGameplayActive();
                    Log.d(TAG, "=== COMPLETED: onGameplayActive ===");
                    return;
                }
                Log.e(TAG, "Cannot execute - sInstance is null");
                return;
            case 5:
                Log.d(TAG, "=== EXECUTING: resetTutorial ===");
                if (PTPlayer.sInstance != null) {
                    PTPlayer.resetTutorial();
                    Log.d(TAG, "=== COMPLETED: resetTutorial ===");
                    return;
                }
                Log.e(TAG, "Cannot execute - sInstance is null");
                return;
            case 6:
                Log.d(TAG, "=== EXECUTING: triggerTutorialInGameplay ===");
                if (PTPlayer.sInstance != null) {
                    PTPlayer.triggerTutorialInGameplay();
                    Log.d(TAG, "=== COMPLETED: triggerTutorialInGameplay ===");
                    return;
                }
                Log.e(TAG, "Cannot execute - sInstance is null");
                return;
            case 7:
                Log.d(TAG, "=== EXECUTING: Play button sprite clicked (6018) ===");
                if (PTPlayer.sInstance != null) {
                    // Indices 7 and 8 differ only in the sprite ID passed. Command
                    // ...onSpriteClicked.6018 sends "PTModelSprite_ID6018", and
                    // ...onSpriteClicked.6022 sends "PTModelSprite_ID6022".
                    PTPlayer.onSpriteClicked("PTModelSprite_ID6018");
                    Log.d(TAG, "=== COMPLETED: Play button sprite clicked ===");
                    return;
                }
                Log.e(TAG, "Cannot execute - sInstance is null");
                return;
            case 8:
                Log.d(TAG, "=== EXECUTING: Play button sprite pressed (6022) ===");
                if (PTPlayer.sInstance != null) {
                    PTPlayer.onSpriteClicked("PTModelSprite_ID6022");
                    Log.d(TAG, "=== COMPLETED: Play button sprite pressed ===");
                    return;
                }
                Log.e(TAG, "Cannot execute - sInstance is null");
                return;
            case 9:
                Log.d(TAG, "=== EXECUTING: Test play button sprite detection ===");
                if (PTPlayer.sInstance != null) {
                    // Unlike case 8, this sends the same sprite ID through onSpriteStateChanged
                    // with the state "clicked", not through onSpriteClicked.
                    PTPlayer.onSpriteStateChanged("PTModelSprite_ID6022", "clicked");
                    Log.d(TAG, "=== COMPLETED: Test play button sprite ===");
                    return;
                }
                Log.e(TAG, "Cannot execute - sInstance is null");
                return;
            case 10:
                Log.d(TAG, "=== EXECUTING: Simple tutorial test ===");
                if (PTPlayer.sInstance != null) {
                    PTPlayer.showTutorialRightNow();
                    Log.d(TAG, "=== COMPLETED: Simple tutorial test ===");
                    return;
                }
                Log.e(TAG, "Cannot execute - sInstance is null");
                return;
            case 11:
                Log.d(TAG, "=== EXECUTING: debugTutorialState ===");
                if (PTPlayer.sInstance != null) {
                    // Like the other cases, success is logged only after the call returns, so a
                    // missing COMPLETED line means the call threw or never finished.
                    PTPlayer.debugTutorialState();
                    Log.d(TAG, "=== COMPLETED: debugTutorialState ===");
                    return;
                }
                Log.e(TAG, "Cannot execute - sInstance is null");
                return;
            // Reached for index -1. The raw command is logged, so a name missing its
            // "com.elvator.labuburun.PTPlayer." prefix shows up here.
            default:
                Log.w(TAG, "=== UNKNOWN COMMAND: " + command + " ===");
                return;
        }
    }
}
