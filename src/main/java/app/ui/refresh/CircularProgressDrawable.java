/*
 * Animates an indeterminate spinner: an arc whose two ends chase each other around a circle while
 * the whole canvas turns, with an optional arrowhead at the arc's leading end. A Ring holds the
 * geometry, trims, colors and paints. A single endlessly repeating 0-to-1 ValueAnimator is created
 * here, and its update and repeat listeners are handed this drawable and the ring. updateRingState
 * turns a point in the cycle into the display trims, the ring's rotationOffset and the drawable's
 * rotation, which draw then reads. start and stop both cancel the animator first. start then
 * chooses between a short finishing pass and a full cycle.
 */
package app.ui.refresh;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.view.animation.LinearInterpolator;

import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

public final class CircularProgressDrawable extends Drawable implements Animatable {
   public static final LinearInterpolator LINEAR_INTERPOLATOR = new LinearInterpolator();
   public static final FastOutSlowInInterpolator TRIM_INTERPOLATOR = new FastOutSlowInInterpolator();
   public static final int[] COLORS = new int[]{Color.BLACK};
   public final Resources resources;
   public final Ring ring;
   public final ValueAnimator animator;
   /**
    * Degrees the whole canvas is turned about the bounds' center in draw.
    */
   public float rotation;
   /**
    * Whole cycles already completed; updateRingState adds it to the cycle time before converting
    * to degrees.
    */
   public float rotationCount;
   /**
    * Set by start when an arc is still visible; makes updateRingState take the collapsing branch
    * instead of the normal cycle.
    */
   public boolean finishing;

   public CircularProgressDrawable(Context context) {
      this.resources = context.getResources();
      this.ring = new Ring();
      // Must be non-empty, because setColorIndex reads colors[0] on the next line.
      ring.colors = COLORS;
      ring.setColorIndex(0);
      // Raw pixels here; setSize later replaces it with a density-scaled width.
      ring.strokeWidth = 2.5F;
      ring.paint.setStrokeWidth(2.5F);
      this.invalidateSelf();
      ValueAnimator animator = ValueAnimator.ofFloat(new float[]{0.0F, 1.0F});
      animator.addUpdateListener(new RingUpdateListener(this, ring));
      // Each cycle runs 0 to 1 again, forever, until cancelled.
      animator.setRepeatCount(ValueAnimator.INFINITE);
      animator.setRepeatMode(ValueAnimator.RESTART);
      animator.setInterpolator(LINEAR_INTERPOLATOR);
      animator.addListener(new RingAnimatorListener(this, ring));
      this.animator = animator;
   }

   // Blends toward the next color during the last quarter of the cycle.
   public static void updateRingColor(float interpolatedTime, Ring ring) {
      if (interpolatedTime > 0.75F) {
         // Maps the last quarter 0.75..1 onto 0..1, so time 0.875 gives fraction 0.5.
         float fraction = (interpolatedTime - 0.75F) / 0.25F;
         int[] colors = ring.colors;
         int colorIndex = ring.colorIndex;
         int startColor = colors[colorIndex];
         // Wraps to the first color after the last; with the single COLORS entry, (0 + 1) % 1 is
         // 0, so start and end match and the color stays black.
         int endColor = colors[(colorIndex + 1) % colors.length];
         int alpha = startColor >> 24 & 255;
         int red = startColor >> 16 & 255;
         int green = startColor >> 8 & 255;
         int blue = startColor & 255;
         // Each channel moves linearly toward the end color and is truncated, so it stays within
         // 0..255.
         alpha += (int)((float)((endColor >> 24 & 255) - alpha) * fraction);
         red += (int)((float)((endColor >> 16 & 255) - red) * fraction);
         green += (int)((float)((endColor >> 8 & 255) - green) * fraction);
         ring.currentColor = alpha << 24 | red << 16 | green << 8 | blue + (int)(fraction * (float)((endColor & 255) - blue));
      } else {
         // Outside the blend window the ring shows its current color unchanged.
         ring.currentColor = ring.colors[ring.colorIndex];
      }
   }

   public final void updateRingState(float interpolatedTime, Ring ring, boolean lastFrame) {
      if (this.finishing) {
         updateRingColor(interpolatedTime, ring);
         // Next multiple of 0.8 above the ring's base rotation, plus one: rotation 0.5 gives
         // floor(0.625) + 1 = 1.0.
         float targetRotation = (float)(Math.floor((double)(ring.rotation / 0.8F)) + 1.0D);
         float startTrim = ring.startTrim;
         float endTrim = ring.endTrim;
         // The start trim slides up to 0.01 short of the end, so by time 1 the arc shrinks to a
         // sliver.
         ring.startTrimDisplay = (endTrim - 0.01F - startTrim) * interpolatedTime + startTrim;
         ring.endTrimDisplay = endTrim;
         // Rotation 0.5 toward target 1.0 at time 0.5 gives an offset of 0.75.
         ring.rotationOffset = (targetRotation - ring.rotation) * interpolatedTime + ring.rotation;
      } else if (interpolatedTime != 1.0F || lastFrame) {
         float startRotation = ring.rotation;
         FastOutSlowInInterpolator interpolator = TRIM_INTERPOLATOR;
         float startTrim;
         float endTrim;
         // First half: the end grows from start + 0.01 to start + 0.8 of a turn. Second half: the
         // end is held at start + 0.79 and the start catches up, ending 0.01 behind it. So the arc
         // is 0.01 long at both ends of the cycle and 0.8 at the midpoint.
         if (interpolatedTime < 0.5F) {
            startTrim = ring.startTrim;
            endTrim = interpolator.getInterpolation(interpolatedTime / 0.5F) * 0.79F + 0.01F + startTrim;
         } else {
            endTrim = ring.startTrim + 0.79F;
            startTrim = endTrim - ((1.0F - interpolator.getInterpolation((interpolatedTime - 0.5F) / 0.5F)) * 0.79F + 0.01F);
         }
         // About 0.21 of a turn is added per cycle on top of the ring's base rotation.
         float rotationOffset = startRotation + 0.20999998F * interpolatedTime;
         // 216 degrees per cycle: rotationCount 2 at time 0.5 gives 540 degrees.
         float groupRotation = (interpolatedTime + this.rotationCount) * 216.0F;
         ring.startTrimDisplay = startTrim;
         ring.endTrimDisplay = endTrim;
         ring.rotationOffset = rotationOffset;
         this.rotation = groupRotation;
      }
   }

   /**
    * Arguments are in dp and are multiplied by display density. A positive arrowScale fixes the
    * radius in draw.
    */
   public final void setSizeParameters(float arrowScale, float strokeWidth, float arrowWidth, float arrowHeight) {
      float density = this.resources.getDisplayMetrics().density;
      strokeWidth *= density;
      ring.strokeWidth = strokeWidth;
      ring.paint.setStrokeWidth(strokeWidth);
      ring.arrowScale = arrowScale * density;
      // Resets the ring to the first color.
      ring.setColorIndex(0);
      // Arrow sizes are truncated to whole pixels.
      ring.arrowWidth = (int)(arrowWidth * density);
      ring.arrowHeight = (int)(arrowHeight * density);
   }

   public final void setSize(int size) {
      // Zero selects the larger set (radius 11, stroke 3, arrow 12x6 dp); any other value selects
      // the smaller one.
      if (size == 0) {
         this.setSizeParameters(11.0F, 3.0F, 12.0F, 6.0F);
      } else {
         this.setSizeParameters(7.5F, 2.5F, 10.0F, 5.0F);
      }

      this.invalidateSelf();
   }

   @Override
   public final void draw(Canvas canvas) {
      Rect bounds = this.getBounds();
      canvas.save();
      // Paired with the restore at the end of draw, so the rotation does not leak to other drawing
      // on the canvas.
      canvas.rotate(this.rotation, bounds.exactCenterX(), bounds.exactCenterY());
      RectF arcBounds = ring.bounds;
      float arrowScale = ring.arrowScale;
      float radius = ring.strokeWidth / 2.0F + arrowScale;
      // Until setSize sets arrowScale it stays 0, and the radius is fitted to the bounds instead.
      // For example, 100x80 bounds, arrow width 30 at factor 1 and stroke 6 give 40 - max(15, 3) =
      // 25.
      radius = arrowScale <= 0.0F ? Math.min((float)bounds.width(), (float)bounds.height()) / 2.0F - Math.max((float)ring.arrowWidth * ring.arrowScaleFactor / 2.0F, ring.strokeWidth / 2.0F) : radius;
      arcBounds.set((float)bounds.centerX() - radius, (float)bounds.centerY() - radius, (float)bounds.centerX() + radius, (float)bounds.centerY() + radius);
      // Trims are fractions of a turn. Start 0.1, end 0.5 and offset 0.05 give a start of 54
      // degrees and a sweep of 144.
      float startAngle = (ring.startTrimDisplay + ring.rotationOffset) * 360.0F;
      float sweepAngle = (ring.endTrimDisplay + ring.rotationOffset) * 360.0F - startAngle;
      Paint paint = ring.paint;
      paint.setColor(ring.currentColor);
      // Applied after setColor, which also sets alpha, so the ring's alpha wins.
      paint.setAlpha(ring.alpha);
      float halfStroke = ring.strokeWidth / 2.0F;
      // Shrinks by half the stroke to draw the backing circle, then grows back so the arc uses the
      // full bounds. circlePaint is transparent unless changed.
      arcBounds.inset(halfStroke, halfStroke);
      canvas.drawCircle(arcBounds.centerX(), arcBounds.centerY(), arcBounds.width() / 2.0F, ring.circlePaint);
      arcBounds.inset(-halfStroke, -halfStroke);
      canvas.drawArc(arcBounds, startAngle, sweepAngle, false, paint);
      if (ring.showArrow) {
         Path arrowPath = ring.arrowPath;
         // The path is created once and reset on later frames.
         if (arrowPath == null) {
            ring.arrowPath = new Path();
            ring.arrowPath.setFillType(Path.FillType.EVEN_ODD);
         } else {
            arrowPath.reset();
         }

         float innerRadius = Math.min(arcBounds.width(), arcBounds.height()) / 2.0F;
         float halfArrowWidth = (float)ring.arrowWidth * ring.arrowScaleFactor / 2.0F;
         // Builds a triangle with its base along x and its tip arrowHeight below the base's
         // midpoint.
         ring.arrowPath.moveTo(0.0F, 0.0F);
         ring.arrowPath.lineTo((float)ring.arrowWidth * ring.arrowScaleFactor, 0.0F);
         Path path = ring.arrowPath;
         float tipX = (float)ring.arrowWidth * ring.arrowScaleFactor / 2.0F;
         float tipY = (float)ring.arrowHeight * ring.arrowScaleFactor;
         path.lineTo(tipX, tipY);
         // Puts the base centered on the circle's rightmost point (0 degrees), pushed down by half
         // the stroke.
         ring.arrowPath.offset(arcBounds.centerX() + innerRadius - halfArrowWidth, arcBounds.centerY() + ring.strokeWidth / 2.0F);
         ring.arrowPath.close();
         paint = ring.arrowPaint;
         paint.setColor(ring.currentColor);
         paint.setAlpha(ring.alpha);
         canvas.save();
         // Turns the arrow to the arc's end angle so it sits at the leading end.
         canvas.rotate(startAngle + sweepAngle, arcBounds.centerX(), arcBounds.centerY());
         canvas.drawPath(ring.arrowPath, paint);
         canvas.restore();
      }

      canvas.restore();
   }

   @Override
   public final int getAlpha() {
      return this.ring.alpha;
   }

   @Override
   public final int getOpacity() {
      return PixelFormat.TRANSLUCENT;
   }

   @Override
   public final boolean isRunning() {
      return this.animator.isRunning();
   }

   @Override
   public final void setAlpha(int alpha) {
      this.ring.alpha = alpha;
      this.invalidateSelf();
   }

   @Override
   public final void setColorFilter(ColorFilter colorFilter) {
      // Only the arc paint is filtered; arrowPaint and circlePaint are not.
      this.ring.paint.setColorFilter(colorFilter);
      this.invalidateSelf();
   }

   @Override
   public final void start() {
      // Cancelling first means a restart never overlaps a running cycle.
      this.animator.cancel();
      // Freezes whatever is currently displayed as the base for the next pass.
      ring.startTrim = ring.startTrimDisplay;
      ring.endTrim = ring.endTrimDisplay;
      ring.rotation = ring.rotationOffset;
      // A visible arc first collapses over a 666 ms pass. Otherwise everything is zeroed and a
      // full 1332 ms cycle begins.
      if (ring.endTrim != ring.startTrim) {
         this.finishing = true;
         this.animator.setDuration(666L);
         this.animator.start();
      } else {
         ring.setColorIndex(0);
         ring.startTrim = 0.0F;
         ring.endTrim = 0.0F;
         ring.rotation = 0.0F;
         ring.startTrimDisplay = 0.0F;
         ring.endTrimDisplay = 0.0F;
         ring.rotationOffset = 0.0F;
         this.animator.setDuration(1332L);
         this.animator.start();
      }

   }

   @Override
   public final void stop() {
      this.animator.cancel();
      this.rotation = 0.0F;
      // Hides the arrow, clears rotation and trims, and redraws; with equal trims the sweep is 0
      // and no arc shows.
      if (ring.showArrow) {
         ring.showArrow = false;
      }

      ring.setColorIndex(0);
      ring.startTrim = 0.0F;
      ring.endTrim = 0.0F;
      ring.rotation = 0.0F;
      ring.startTrimDisplay = 0.0F;
      ring.endTrimDisplay = 0.0F;
      ring.rotationOffset = 0.0F;
      this.invalidateSelf();
   }

   /**
    * Shared state between the animation math and draw. The *Display fields and rotationOffset are
    * what draw reads. startTrim, endTrim and rotation are the bases captured by start.
    */
   public static final class Ring {
      /**
       * Reused on every draw to avoid allocating.
       */
      public final RectF bounds = new RectF();
      public int[] colors;
      public int colorIndex;
      public float endTrim;
      public float endTrimDisplay = 0.0F;
      public float rotation;
      public final Paint paint = new Paint();
      public final Paint arrowPaint = new Paint();
      public float rotationOffset = 0.0F;
      public final Paint circlePaint = new Paint();
      public int arrowWidth;
      public int arrowHeight;
      public float strokeWidth = 5.0F;
      public float arrowScale;
      /**
       * Multiplies arrow width and height in draw.
       */
      public float arrowScaleFactor = 1.0F;
      public Path arrowPath;
      public int alpha = 255;
      public boolean showArrow;
      public float startTrim;
      public float startTrimDisplay = 0.0F;
      public int currentColor;

      public Ring() {
         // Square caps extend the arc by half a stroke at each end.
         this.paint.setStrokeCap(Paint.Cap.SQUARE);
         this.paint.setAntiAlias(true);
         this.paint.setStyle(Paint.Style.STROKE);
         this.arrowPaint.setStyle(Paint.Style.FILL);
         this.arrowPaint.setAntiAlias(true);
         this.circlePaint.setColor(Color.TRANSPARENT);
      }

      /**
       * No bounds check: the index must be within colors, or the array read throws.
       */
      public final void setColorIndex(int colorIndex) {
         this.colorIndex = colorIndex;
         this.currentColor = this.colors[this.colorIndex];
      }
   }
}
