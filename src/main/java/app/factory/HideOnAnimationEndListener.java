/*
 * Hides a ConstraintLayout when its animation ends by setting visibility 8, which is View.GONE, so
 * the view takes no layout space afterwards.
 */
package app.factory;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import kotlin.jvm.internal.Intrinsics;

public final class HideOnAnimationEndListener extends AnimatorListenerAdapter {
  public final View view;

  public HideOnAnimationEndListener(ConstraintLayout view) {
    super();
    this.view = view;
  }

  @Override
  public final void onAnimationEnd(Animator animation) {
    Intrinsics.checkNotNullParameter(animation, "animation");
    // The adapter's own handler runs first, and only then is the view hidden.
    super.onAnimationEnd(animation);
    this.view.setVisibility(8);
  }
}
