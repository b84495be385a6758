package app.ui.refresh;

import android.view.View;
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
      // The layout shows its progress by scaling its spinner, its first child, by that amount.
      View circle = this.refreshLayout.getChildAt(0);
      circle.setScaleX(1.0F - interpolatedTime);
      circle.setScaleY(1.0F - interpolatedTime);
   }
}
