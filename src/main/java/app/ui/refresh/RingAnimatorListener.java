/*
 * Animator listener paired with RingUpdateListener on one drawable and ring: the update listener
 * draws each frame, while this one rolls the ring over between cycles and ends the finishing pass.
 */
package app.ui.refresh;

import android.animation.Animator;

/**
 * Counts the animator's cycles for the drawable and starts each new cycle from where the last one
 * ended, with the next color.
 */
public final class RingAnimatorListener implements Animator.AnimatorListener {
   public final CircularProgressDrawable drawable;
   public final CircularProgressDrawable.Ring ring;

   public RingAnimatorListener(CircularProgressDrawable drawable, CircularProgressDrawable.Ring ring) {
      this.drawable = drawable;
      this.ring = ring;
   }

   @Override
   public final void onAnimationStart(Animator animator) {
      // Every start, including the restart in onAnimationRepeat, counts cycles from 0 again.
      this.drawable.rotationCount = 0.0F;
   }

   @Override
   public final void onAnimationEnd(Animator animator) {
   }

   @Override
   public final void onAnimationCancel(Animator animator) {
   }

   @Override
   public final void onAnimationRepeat(Animator animator) {
      // The last frame of the cycle becomes the base of the next one.
      drawable.updateRingState(1.0F, ring, true);
      ring.startTrim = ring.startTrimDisplay;
      ring.endTrim = ring.endTrimDisplay;
      ring.rotation = ring.rotationOffset;
      // Wraps around: with 4 colors, index 3 goes back to 0.
      ring.setColorIndex((ring.colorIndex + 1) % ring.colors.length);
      if (drawable.finishing) {
         // The finishing pass is over: the spinner goes on in normal 1332 ms cycles, without the
         // arrow.
         drawable.finishing = false;
         // Cancel followed by start restarts the animator from the beginning with the new
         // duration, and onAnimationStart then resets rotationCount.
         animator.cancel();
         animator.setDuration(1332L);
         animator.start();
         ring.showArrow = false;
      } else {
         drawable.rotationCount += 1.0F;
      }
   }
}
