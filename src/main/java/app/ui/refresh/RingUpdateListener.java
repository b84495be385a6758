/*
 * Update listener that feeds each frame's value into the drawable's color and ring-state
 * calculations, then requests a redraw.
 */
package app.ui.refresh;

import android.animation.ValueAnimator;

/**
 * Applies each animator frame, a value from 0 to 1, to the ring and redraws the drawable.
 */
public final class RingUpdateListener implements ValueAnimator.AnimatorUpdateListener {
   public final CircularProgressDrawable drawable;
   public final CircularProgressDrawable.Ring ring;

   public RingUpdateListener(CircularProgressDrawable drawable, CircularProgressDrawable.Ring ring) {
      this.drawable = drawable;
      this.ring = ring;
   }

   @Override
   public final void onAnimationUpdate(ValueAnimator animation) {
      // The animator must produce Float values, or this cast throws ClassCastException.
      float interpolatedTime = (Float)animation.getAnimatedValue();
      CircularProgressDrawable.updateRingColor(interpolatedTime, this.ring);
      this.drawable.updateRingState(interpolatedTime, this.ring, false);
      // Schedules another draw with the updated ring.
      this.drawable.invalidateSelf();
   }
}
