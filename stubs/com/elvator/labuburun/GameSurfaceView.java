package com.elvator.labuburun;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the game engine, which is not rebuilt here: in place of its GL surface it fills
 * itself green while the game runs and grey while it is paused.
 */
public class GameSurfaceView extends View {
    private boolean paused;

    public GameSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void onPause() {
        paused = true;
        invalidate();
    }

    public void onResume() {
        paused = false;
        invalidate();
    }

    public boolean isPaused() {
        return paused;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(paused ? 0xFF616161 : 0xFF2E7D32);
    }
}
