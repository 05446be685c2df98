// Stand-in for com.luolc:emoji-rain's com.luolc.emojirain.EmojiRainLayout (not served by a registry used here):
// a FrameLayout that, once started, drops the added emoji images from its top edge to its bottom for a while.
package com.luolc.emojirain;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class EmojiRainLayout extends FrameLayout {
    private static final int PER = 6;
    private static final int DURATION = 8000;
    private static final int DROP_DURATION = 2400;
    private static final int DROP_FREQUENCY = 500;
    private static final int EMOJI_SIZE_DP = 36;

    private final List<Drawable> emojis = new ArrayList<>();
    private final Random random = new Random();
    private long stopAt;
    private final Runnable dropWave = new Runnable() {
        @Override
        public void run() {
            if (emojis.isEmpty() || SystemClock.uptimeMillis() >= stopAt) return;
            // Not laid out yet (no width to drop across): try again with the next wave.
            if (getWidth() > 0) for (int i = 0; i < PER; i++) dropOne();
            postDelayed(this, DROP_FREQUENCY);
        }
    };

    /**
     * Attributes go only to FrameLayout here, so the drop settings stay at the fixed values above;
     * the library's layout also reads per, duration, dropDuration and dropFrequency from XML and
     * offers setters for them.
     */
    public EmojiRainLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addEmoji(Drawable emoji) {
        emojis.add(emoji);
    }

    public void startDropping() {
        stopAt = SystemClock.uptimeMillis() + DURATION;
        removeCallbacks(dropWave);
        post(dropWave);
    }

    private void dropOne() {
        int size = Math.round(EMOJI_SIZE_DP * getResources().getDisplayMetrics().density);
        Drawable emoji = emojis.get(random.nextInt(emojis.size()));
        Drawable.ConstantState state = emoji.getConstantState();
        ImageView view = new ImageView(getContext());
        view.setImageDrawable(state != null ? state.newDrawable(getResources()) : emoji);
        addView(view, new LayoutParams(size, size));
        view.setTranslationX(random.nextInt(Math.max(1, getWidth() - size)));
        view.setTranslationY(-size);
        view.animate()
                .translationY(getHeight())
                .rotation(random.nextInt(360) - 180)
                .setDuration(DROP_DURATION + random.nextInt(DROP_DURATION / 2))
                .setInterpolator(new LinearInterpolator())
                .withEndAction(() -> post(() -> removeView(view)));
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(dropWave);
        super.onDetachedFromWindow();
    }
}
