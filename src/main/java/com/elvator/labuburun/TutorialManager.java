package com.elvator.labuburun;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.InputStream;

/**
 * Shows a one-time swipe-up overlay over the game. Completion is stored in the private preferences
 * file LabubuTutorial under tutorial_completed.
 */
public class TutorialManager {
    private static final String TAG = "TutorialManager";
    private static final String PREFS_NAME = "LabubuTutorial";
    private static final String KEY_TUTORIAL_COMPLETED = "tutorial_completed";
    
    private Activity activity;
    private FrameLayout tutorialOverlay;
    private ImageView arrowView;
    private ImageView handView;
    private TextView instructionText;
    private View touchArea;
    private GestureDetector gestureDetector;
    private TutorialListener listener;
    
    private boolean isAnimating = false;
    private AnimatorSet currentAnimation;
    
    // Swipe detection constants
    private static final float SWIPE_THRESHOLD = 100;
    /**
     * Distance is in pixels and velocity in pixels per second, as GestureDetector reports them. A
     * fling must pass both and be more vertical than horizontal.
     */
    private static final float SWIPE_VELOCITY_THRESHOLD = 100;
    
    public interface TutorialListener {
        void onTutorialCompleted();
        void onTutorialStarted();
    }
    
    public TutorialManager(Activity activity) {
        this.activity = activity;
        // Don't initialize GestureDetector here - do it lazily
    }
    
    public void setTutorialListener(TutorialListener listener) {
        this.listener = listener;
    }
    
    /**
     * Check if tutorial should be shown (for first-time users only)
     * After first completion, tutorial won't show again automatically
     */
    public boolean shouldShowTutorial() {
        SharedPreferences prefs = activity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // A missing key counts as not completed, so a fresh install shows the tutorial.
        boolean tutorialCompleted = prefs.getBoolean(KEY_TUTORIAL_COMPLETED, false);
        
        Log.d(TAG, "shouldShowTutorial: " + !tutorialCompleted + " (first-time user check)");
        return !tutorialCompleted;
    }
    
    /**
     * Mark tutorial as completed and save to preferences
     * This ensures tutorial won't show again for this user
     */
    public void markTutorialCompleted() {
        SharedPreferences prefs = activity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // apply() writes to disk asynchronously, but later reads in this process see true
        // immediately.
        prefs.edit().putBoolean(KEY_TUTORIAL_COMPLETED, true).apply();
        Log.d(TAG, "Tutorial marked as completed");
    }
    
    /**
     * Reset tutorial completion state
     */
    public void resetTutorialCompletion() {
        SharedPreferences prefs = activity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // Removing the key and writing false, as resetTutorial does, have the same effect, because
        // shouldShowTutorial defaults to false.
        prefs.edit().remove(KEY_TUTORIAL_COMPLETED).apply();
        Log.d(TAG, "Tutorial completion state reset - will show again");
    }
    
    /**
     * Show tutorial overlay on top of game (for first-time users only)
     */
    public void showTutorial(ViewGroup parentView) {
        showTutorial(parentView, false);
    }
    
    /**
     * Show tutorial overlay with option to bypass the "should show" check
     */
    public void showTutorial(ViewGroup parentView, boolean forceShow) {
        Log.d(TAG, "=== SHOW TUTORIAL CALLED (forceShow=" + forceShow + ") ===");
        Log.d(TAG, "Should show tutorial: " + shouldShowTutorial());
        Log.d(TAG, "Parent view: " + (parentView != null ? "exists" : "null"));
        Log.d(TAG, "Is already showing: " + isShowing());
        
        // forceShow skips only the preference check. An overlay already showing is never added
        // twice.
        if (isShowing()) {
            return;
        }
        if (!forceShow && !shouldShowTutorial()) {
            Log.d(TAG, "Tutorial already completed, skipping");
            return;
        }
        
        Log.d(TAG, "=== PROCEEDING TO SHOW TUTORIAL " + (forceShow ? "(FORCED)" : "(FIRST TIME USER)") + " ===");
        
        Log.d(TAG, "Showing tutorial overlay");
        
        // Inflate tutorial overlay
        try {
            // Initialize GestureDetector on UI thread if not already done
            if (gestureDetector == null) {
                initGestureDetector();
                Log.d(TAG, "Gesture detector initialized on UI thread");
            }
            
            // Passing parentView with attachToRoot false only supplies layout params. The overlay
            // is attached later by addView, which needs parentView to be non-null.
            tutorialOverlay = (FrameLayout) LayoutInflater.from(activity)
                    .inflate(R.layout.tutorial_overlay, parentView, false);
            
            Log.d(TAG, "Tutorial overlay inflated successfully");
            
            // Get references to views
            arrowView = tutorialOverlay.findViewById(R.id.tutorial_arrow);
            handView = tutorialOverlay.findViewById(R.id.tutorial_hand);
            instructionText = tutorialOverlay.findViewById(R.id.tutorial_text);
            touchArea = tutorialOverlay.findViewById(R.id.tutorial_touch_area);
            
            // Load custom hand image from assets
            try {
                // Failing to load this image is only logged. The overlay is still shown with
                // whatever the layout provides.
                InputStream handStream = activity.getAssets().open("data/atlases/hand.png");
                Bitmap handBitmap = BitmapFactory.decodeStream(handStream);
                handView.setImageBitmap(handBitmap);
                handStream.close();
                Log.d(TAG, "Custom hand.png loaded from assets successfully");
            } catch (Exception e) {
                Log.w(TAG, "Could not load custom hand.png from assets, using default: " + e.getMessage());
            }
            
            Log.d(TAG, "Tutorial UI elements - arrow: " + (arrowView != null) + 
                  ", hand: " + (handView != null) + 
                  ", text: " + (instructionText != null) + 
                  ", touchArea: " + (touchArea != null));
        } catch (Exception e) {
            Log.e(TAG, "Error inflating tutorial overlay: " + e.getMessage(), e);
            return;
        }
        
        // Set up touch listener for swipe detection
        touchArea.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // gestureDetector is always set by this point, because initGestureDetector runs
                // before the overlay is built.
                return gestureDetector.onTouchEvent(event);
            }
        });
        
        // Add tutorial overlay to parent view with proper layout parameters
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        );
        tutorialOverlay.setLayoutParams(layoutParams);
        
        // Ensure tutorial overlay is on top
        tutorialOverlay.setElevation(1000f);
        tutorialOverlay.bringToFront();
        
        parentView.addView(tutorialOverlay);
        Log.d(TAG, "Tutorial overlay added to parent view");
        
        // Ensure overlay is visible before animation
        tutorialOverlay.setAlpha(1f);
        tutorialOverlay.setVisibility(View.VISIBLE);
        Log.d(TAG, "Tutorial overlay set to visible with alpha 1.0");
        
        // Start tutorial animation (ensure it runs after layout is complete)
        tutorialOverlay.post(new Runnable() {
            @Override
            public void run() {
                startTutorialAnimation();
            }
        });
        
        // Fires synchronously, before the posted animation has run its first frame.
        if (listener != null) {
            listener.onTutorialStarted();
        }
    }
    
    /**
     * Initialize gesture detector for swipe detection
     */
    private void initGestureDetector() {
        gestureDetector = new GestureDetector(activity, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true for the down event keeps the detector receiving the rest of the
                // gesture; returning false here means onFling is never called.
                return true;
            }
            
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // e1 can be null for some gestures. The exception is caught and the fling is
                // ignored.
                try {
                    // Screen y grows downward, so a positive diffY means the finger moved up. For
                    // example, starting at y=900 and ending at y=700 gives diffY=200, which passes
                    // the 100 px threshold.
                    float diffY = e1.getY() - e2.getY();
                    // Already absolute, so only diffY's sign decides the direction.
                    float diffX = Math.abs(e1.getX() - e2.getX());
                    
                    // Check if it's a vertical swipe (up direction)
                    if (Math.abs(diffY) > Math.abs(diffX) &&
                        Math.abs(diffY) > SWIPE_THRESHOLD &&
                        Math.abs(velocityY) > SWIPE_VELOCITY_THRESHOLD) {
                        
                        // Swipe up detected
                        if (diffY > 0) {
                            Log.d(TAG, "Swipe up detected - completing tutorial");
                            completeTutorial();
                            return true;
                        }
                    }
                } catch (Exception e) {
                    Log.e(TAG, "Error detecting swipe: " + e.getMessage());
                }
                return false;
            }
        });
    }
    
    /**
     * Resets arrow and hand to visible at their start position, then starts
     * the looping upward-swipe animation with both moving together.
     */
    private void startTutorialAnimation() {
        // Prevents a second loop from running alongside the first. Only completeTutorial and
        // hideTutorial clear the flag.
        if (isAnimating) return;
        
        Log.d(TAG, "Starting tutorial animation loop");
        Log.d(TAG, "VISIBILITY DEBUG - overlay visible: " + (tutorialOverlay.getVisibility() == View.VISIBLE) + 
              ", alpha: " + tutorialOverlay.getAlpha() + 
              ", width: " + tutorialOverlay.getWidth() + 
              ", height: " + tutorialOverlay.getHeight() +
              ", arrow visible: " + (arrowView != null && arrowView.getVisibility() == View.VISIBLE) +
              ", hand visible: " + (handView != null && handView.getVisibility() == View.VISIBLE));
        isAnimating = true;
        
        // Translation is in pixels. Negative values move the views up.
        final float moveDistance = -80f; // Small movement for mobile screens (upward)
        
        // Make sure elements are visible before starting animation
        arrowView.setVisibility(View.VISIBLE);
        handView.setVisibility(View.VISIBLE);
        arrowView.setAlpha(1f);
        handView.setAlpha(1f);
        // Resets translation to 0 so every cycle starts from the same place, matching arrowStartY
        // and handStartY below.
        arrowView.setTranslationY(0f);
        handView.setTranslationY(0f);
        
        // Initial setup - ensure arrow is visible at start position
        arrowView.setAlpha(1f);
        handView.setAlpha(1f); // Start hand visible immediately
        
        // Start the animation sequence
        animateTutorialLoop(0f, moveDistance, 0f, moveDistance);
    }
    
    /**
     * One animation cycle: hold, move arrow and hand upward together, fade both
     * to partial alpha, jump back to the start and fade back in. Repeats after
     * a pause while the tutorial is animating and visible.
     */
    private void animateTutorialLoop(float arrowStartY, float arrowEndY, float handStartY, float handEndY) {
        // Phase 1: Arrow and hand held at full alpha
        ObjectAnimator arrowHold = ObjectAnimator.ofFloat(arrowView, "alpha", 1f, 1f); // Already visible
        // An alpha change from 1 to 1 over 300 ms works as a hold before the upward movement.
        ObjectAnimator handHold = ObjectAnimator.ofFloat(handView, "alpha", 1f, 1f);   // Already visible
        
        // Phase 2: Upward movement
        ObjectAnimator arrowMoveUp = ObjectAnimator.ofFloat(arrowView, "translationY", arrowStartY, arrowEndY);
        ObjectAnimator handMoveUp = ObjectAnimator.ofFloat(handView, "translationY", handStartY, handEndY);
        
        // Phase 3: Arrow and hand fade to partial alpha
        ObjectAnimator arrowFadeOut = ObjectAnimator.ofFloat(arrowView, "alpha", 1f, 0.3f);
        ObjectAnimator handFadeOut = ObjectAnimator.ofFloat(handView, "alpha", 1f, 0.3f);
        
        // Phase 4: Reset to start position (prepare for next loop)
        ObjectAnimator arrowMoveDown = ObjectAnimator.ofFloat(arrowView, "translationY", arrowEndY, arrowStartY);
        ObjectAnimator handMoveDown = ObjectAnimator.ofFloat(handView, "translationY", handEndY, handStartY);
        
        // Phase 5: Fade back in for next cycle
        ObjectAnimator arrowFadeBack = ObjectAnimator.ofFloat(arrowView, "alpha", 0.3f, 1f);
        ObjectAnimator handFadeBack = ObjectAnimator.ofFloat(handView, "alpha", 0.3f, 1f);
        
        // Set durations
        arrowHold.setDuration(300);
        handHold.setDuration(300);
        arrowMoveUp.setDuration(800);   // Moderate upward movement speed
        handMoveUp.setDuration(800);    // Moderate upward movement speed
        arrowFadeOut.setDuration(300);  // Moderate fade out
        handFadeOut.setDuration(300);   // Moderate fade out
        // A duration of 0 snaps both views back to the start position in one frame.
        arrowMoveDown.setDuration(0);   // Instant reset
        handMoveDown.setDuration(0);    // Instant reset
        
        // Use smooth interpolators for the upward movement
        arrowMoveUp.setInterpolator(new AccelerateDecelerateInterpolator());
        handMoveUp.setInterpolator(new AccelerateDecelerateInterpolator());
        
        // Create animation sets
        currentAnimation = new AnimatorSet();
        
        AnimatorSet phase1 = new AnimatorSet();
        phase1.playTogether(arrowHold, handHold);
        
        AnimatorSet phase2 = new AnimatorSet();
        phase2.playTogether(arrowMoveUp, handMoveUp);
        
        AnimatorSet phase3 = new AnimatorSet();
        phase3.playTogether(arrowFadeOut, handFadeOut);
        
        AnimatorSet phase4 = new AnimatorSet();
        phase4.playTogether(arrowMoveDown, handMoveDown);
        
        AnimatorSet phase5 = new AnimatorSet();
        phase5.playTogether(arrowFadeBack, handFadeBack);
        
        // Chain all phases sequentially
        currentAnimation.playSequentially(phase1, phase2, phase3, phase4, phase5);
        
        // Delay before each cycle starts
        currentAnimation.setStartDelay(500);
        
        // Add listener for looping
        currentAnimation.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The next cycle is only scheduled while the tutorial is still animating and the
                // overlay is visible. After completeTutorial or hideTutorial, the chain stops.
                if (isAnimating && tutorialOverlay != null && tutorialOverlay.getVisibility() == View.VISIBLE) {
                    // Restart the loop after a 1 second pause
                    arrowView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Checked again because the tutorial can be completed during the 1
                            // second pause.
                            if (isAnimating) {
                                // Reuses the same start and end values, so every cycle moves from
                                // 0 to -80 px.
                                animateTutorialLoop(arrowStartY, arrowEndY, handStartY, handEndY);
                            }
                        }
                    }, 1000); // 1 second pause between loops
                }
            }
        });
        
        currentAnimation.start();
    }
    
    private void completeTutorial() {
        Log.d(TAG, "Completing tutorial");
        // Clear the flag before cancel(): cancelling an AnimatorSet also fires onAnimationEnd, and
        // the loop listener restarts the cycle unless isAnimating is already false.
        isAnimating = false;
        
        if (currentAnimation != null) {
            currentAnimation.cancel();
        }
        
        // Mark tutorial as completed IMMEDIATELY - this ensures tutorial never shows again for this user
        markTutorialCompleted();
        
        // Animate out tutorial overlay
        if (tutorialOverlay != null) {
            // The game is resumed and the listener notified only after this 300 ms fade ends. If
            // the overlay is null, neither happens.
            tutorialOverlay.animate()
                    .alpha(0f)
                    .setDuration(300)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            tutorialOverlay.setVisibility(View.GONE);
                            if (tutorialOverlay.getParent() instanceof ViewGroup) {
                                ((ViewGroup) tutorialOverlay.getParent()).removeView(tutorialOverlay);
                            }
                            
                            // Always resume game after tutorial swipe completion
                            Log.d(TAG, "=== CALLING RESUME GAME AFTER TUTORIAL (from completeTutorial) ===");
                            PTPlayer.resumeGameAfterTutorial();
                            
                            if (listener != null) {
                                listener.onTutorialCompleted();
                            }
                        }
                    });
        }
    }
    
    /**
     * Hide tutorial and complete it
     */
    public void hideTutorial() {
        // Unlike completeTutorial, this removes the overlay at once, resumes the game before
        // saving completion, and never calls onTutorialCompleted.
        Log.d(TAG, "=== HIDING TUTORIAL ===");
        isAnimating = false;
        
        if (currentAnimation != null) {
            currentAnimation.cancel();
        }
        
        if (tutorialOverlay != null) {
            // Immediately hide and remove tutorial
            tutorialOverlay.setVisibility(View.GONE);
            if (tutorialOverlay.getParent() instanceof ViewGroup) {
                ((ViewGroup) tutorialOverlay.getParent()).removeView(tutorialOverlay);
            }
        }
        
        // Always resume game after tutorial is hidden
        Log.d(TAG, "=== CALLING RESUME GAME AFTER TUTORIAL ===");
        PTPlayer.resumeGameAfterTutorial();
        
        // Mark tutorial as completed when hiding
        markTutorialCompleted();
        
        Log.d(TAG, "=== TUTORIAL HIDDEN AND GAME RESUMED ===");
    }
    
    /**
     * Check if tutorial is currently showing
     */
    public boolean isShowing() {
        // After completion the overlay reference is kept but set to GONE, so this returns false.
        return tutorialOverlay != null && tutorialOverlay.getVisibility() == View.VISIBLE;
    }
    
    /**
     * Reset tutorial completion status
     */
    public void resetTutorial() {
        SharedPreferences prefs = activity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        prefs.edit().putBoolean(KEY_TUTORIAL_COMPLETED, false).apply();
        Log.d(TAG, "Tutorial reset - will show again on next launch");
    }
}
