package com.alnoza.stylebaby.gifView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Plays GIF bytes through the platform's Movie. Frames are drawn on the main thread, one posted
 * step at a time; when the last frame is reached OnAnimationStop is called and nothing more is
 * posted until startAnimation is called again. Posts made while the view is detached wait until it
 * is attached, so a hidden view does no work.
 */
public class EditorMasterGifImageView extends ImageView {
    private static final int FRAME_DELAY_MS = 20;
    private Movie movie;
    private Bitmap frame;
    private long startTime;
    private OnFrameAvailable onFrameAvailable;
    private OnAnimationStop onAnimationStop;
    private final Runnable nextFrame = new Runnable() {
        @Override
        public void run() {
            showFrame();
        }
    };

    public EditorMasterGifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Decodes the bytes for playback. Bytes that Movie cannot decode (or null) leave nothing to
     * play, so playback stops at its first frame.
     */
    public void setBytes(byte[] bytes) {
        movie = bytes == null ? null : Movie.decodeByteArray(bytes, 0, bytes.length);
        frame = movie == null ? null : Bitmap.createBitmap(Math.max(1, movie.width()), Math.max(1, movie.height()), Bitmap.Config.ARGB_8888);
        startTime = 0;
    }

    /**
     * Posts the next frame; playback continues from the current position.
     */
    public void startAnimation() {
        removeCallbacks(nextFrame);
        postDelayed(nextFrame, FRAME_DELAY_MS);
    }

    /**
     * The next frame shown is the first one.
     */
    public void resetAnimation() {
        startTime = 0;
    }

    public void setOnFrameAvailable(OnFrameAvailable onFrameAvailable) {
        this.onFrameAvailable = onFrameAvailable;
    }

    public void setOnAnimationStop(OnAnimationStop onAnimationStop) {
        this.onAnimationStop = onAnimationStop;
    }

    private void showFrame() {
        if (movie == null) {
            if (onAnimationStop != null) {
                onAnimationStop.onAnimationStop();
            }
            return;
        }
        long now = SystemClock.uptimeMillis();
        if (startTime == 0) {
            startTime = now;
        }
        int duration = movie.duration();
        int time = (int) (now - startTime);
        boolean ended = time >= duration;
        movie.setTime(ended ? duration : time);
        frame.eraseColor(Color.TRANSPARENT);
        movie.draw(new Canvas(frame), 0, 0);
        setImageBitmap(onFrameAvailable != null ? onFrameAvailable.onFrameAvailable(frame) : frame);
        if (!ended) {
            postDelayed(nextFrame, FRAME_DELAY_MS);
        } else if (onAnimationStop != null) {
            onAnimationStop.onAnimationStop();
        }
    }

    public interface OnFrameAvailable {
        Bitmap onFrameAvailable(Bitmap bitmap);
    }

    public interface OnAnimationStop {
        void onAnimationStop();
    }
}
