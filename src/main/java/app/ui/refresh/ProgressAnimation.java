package app.ui.refresh;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * Drives the layout's progress from 0 to 1 over the animation.
 */
public final class ProgressAnimation extends Animation {
   public final SwipeRefreshLayout refreshLayout;

   public ProgressAnimation(SwipeRefreshLayout refreshLayout) {
      this.refreshLayout = refreshLayout;
   }

   @Override
   public final void applyTransformation(float interpolatedTime, Transformation transformation) {
      // The layout shows its progress by scaling its spinner, its first child, by that amount.
      View circle = this.refreshLayout.getChildAt(0);
      circle.setScaleX(interpolatedTime);
      circle.setScaleY(interpolatedTime);
   }
}
