package app.ui.refresh;

import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public final class OpacityAnimation extends Animation {
   public final SwipeRefreshLayout refreshLayout;
   public final int startingAlpha;
   public final int endingAlpha;

   public OpacityAnimation(SwipeRefreshLayout refreshLayout, int startingAlpha, int endingAlpha) {
      this.refreshLayout = refreshLayout;
      this.startingAlpha = startingAlpha;
      this.endingAlpha = endingAlpha;
   }

   @Override
   public final void applyTransformation(float interpolatedTime, Transformation transformation) {
      // Linear and truncated: 76 to 255 at time 0.5 gives 165.5, set as 165. The layout's
      // spinner is its first child, an ImageView showing the layout's progress drawable.
      ((ImageView)this.refreshLayout.getChildAt(0)).getDrawable().setAlpha((int)(this.startingAlpha + (this.endingAlpha - this.startingAlpha) * interpolatedTime));
   }
}
