package app.ui.refresh;

import android.view.animation.Animation;
import android.view.animation.Transformation;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * Drives the layout's progress back from 1 to 0 over the animation.
 */
public final class ReverseProgressAnimation extends Animation {
   public final SwipeRefreshLayout refreshLayout;

   public ReverseProgressAnimation(SwipeRefreshLayout refreshLayout) {
      this.refreshLayout = refreshLayout;
   }

   @Override
   public final void applyTransformation(float interpolatedTime, Transformation transformation) {
      this.refreshLayout.setAnimationProgress(1.0F - interpolatedTime);
   }
}
