/*
 * Runs a live wallpaper that loops 300 drawable frames on the main looper. Surface and visibility
 * callbacks store the holder and the visible flag, then call drawFrame. drawFrame draws only while
 * both allow it and otherwise ends the loop. Each draw re-posts itself after 1000 / fps
 * milliseconds. The frame index is kept across stops, so playback resumes where it paused, and
 * both settings are reread from the default shared preferences on every frame.
 */
package com.custom.lwp.discoballlwp;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

/** The live wallpaper: plays the frames n01 to n300 in turn, at the frame rate and size of the settings. */
public class DiscoBallWallpaper extends WallpaperService {
    static final int FRAMES = 300;
    static final int DEFAULT_FPS = 20;
    static final String DEFAULT_SIZE = "0.5";

    @Override
    public Engine onCreateEngine() {
        return new DiscoBallEngine();
    }

    class DiscoBallEngine extends Engine {
        private final Handler handler = new Handler(Looper.getMainLooper());
        /**
         * One Runnable instance, so removeCallbacks can find and cancel the pending draw.
         */
        private final Runnable drawFrame = this::drawFrame;
        private SurfaceHolder holder;
        private boolean visible;
        /**
         * Index of the next frame to draw, 0 to 299, added to R.drawable.n01.
         */
        private int frame;

        @Override
        public void onVisibilityChanged(boolean visible) {
            this.visible = visible;
            drawFrame();
        }

        @Override
        public void onSurfaceCreated(SurfaceHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            this.holder = holder;
            drawFrame();
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            // With the holder cleared, drawFrame cancels the pending draw and returns, which ends
            // the loop.
            this.holder = null;
            drawFrame();
        }

        @Override
        public void onDestroy() {
            handler.removeCallbacks(drawFrame);
        }

        /** Draws the current frame centred and scaled by the size setting, then posts the next one. */
        private void drawFrame() {
            // Cancelling first keeps at most one draw pending, so repeated callbacks never run two
            // loops at once.
            handler.removeCallbacks(drawFrame);
            if (!visible || holder == null) {
                return;
            }
            // Read on every frame, so a changed setting shows on the next draw without restarting
            // the engine.
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(DiscoBallWallpaper.this);
            Canvas canvas = holder.lockCanvas();
            if (canvas != null) {
                // R gives n01 to n300 consecutive ids.
                Bitmap ball = BitmapFactory.decodeResource(getResources(), R.drawable.n01 + frame);
                // With size 0.5 on a 1080×1920 canvas the ball's width becomes 0.5 × 1080 = 540,
                // so a square frame lands at [270,690][810,1230].
                float scale = Float.parseFloat(prefs.getString("size", DEFAULT_SIZE))
                        * Math.min(canvas.getWidth(), canvas.getHeight()) / ball.getWidth();
                int width = Math.round(ball.getWidth() * scale);
                int height = Math.round(ball.getHeight() * scale);
                int left = (canvas.getWidth() - width) / 2;
                int top = (canvas.getHeight() - height) / 2;
                canvas.drawColor(Color.BLACK);
                canvas.drawBitmap(ball, null, new Rect(left, top, left + width, top + height), null);
                holder.unlockCanvasAndPost(canvas);
            }
            // Advances even when lockCanvas returns null, so a missed frame is skipped, not
            // repeated; after 299 it wraps to 0.
            frame = (frame + 1) % FRAMES;
            handler.postDelayed(drawFrame, 1000 / fps(prefs));
        }

        /** The frame rate setting, or the default where it is empty, not a number or not above 0. */
        private int fps(SharedPreferences prefs) {
            try {
                int fps = Integer.parseInt(prefs.getString("fps", ""));
                // Zero or negative falls back too, which keeps 1000 / fps from dividing by zero;
                // at the default 20 the delay is 50 ms.
                return fps > 0 ? fps : DEFAULT_FPS;
            } catch (NumberFormatException e) {
                return DEFAULT_FPS;
            }
        }
    }
}
