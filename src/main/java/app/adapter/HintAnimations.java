package app.adapter;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;

/**
 * Looping hint animations.
 */
public final class HintAnimations {

    private HintAnimations() {
    }

    /**
     * Moves a "tap here" hand back and forth until stopped; it starts at once and again whenever a listener
     * is set (when its card is bound again).
     */
    public static class HandHintAnimator {
        private final View view;
        private final Animation animation;

        public HandHintAnimator(View view) {
            this.view = view;
            // This is 8 dp in pixels, for example 24 px at density 3. The hand starts that far
            // below its place, rises to it, then reverses, for 800 ms each way.
            float distance = 8 * view.getResources().getDisplayMetrics().density;
            animation = new TranslateAnimation(0, 0, distance, 0);
            animation.setInterpolator(new DecelerateInterpolator());
            animation.setDuration(800);
            animation.setRepeatCount(Animation.INFINITE);
            animation.setRepeatMode(Animation.REVERSE);
            start();
        }

        private void start() {
            // A running animation is not restarted, so repeated setAnimationListener calls don't
            // make the hand jump back to the start.
            if (view.getAnimation() != animation) {
                view.startAnimation(animation);
            }
        }

        public void setAnimationListener(Animation.AnimationListener listener) {
            animation.setAnimationListener(listener);
            start();
        }

        public void stop() {
            // This removes the animation from the view. A later setAnimationListener call starts
            // it again.
            view.clearAnimation();
        }
    }
}
