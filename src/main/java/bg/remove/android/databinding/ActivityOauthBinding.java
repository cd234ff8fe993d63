/*
 * View binding for the sign-in screen's layout, wrapping its FrameLayout root and its one required
 * view, the loading bar. Both inflate and bind end in bind, which looks the bar up by id and fails
 * with the id's resource name when it is absent.
 */
package bg.remove.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.viewbinding.ViewBinding;

import bg.remove.android.R;

/** The view binding of activity_oauth.xml, as the build would generate it. */
public final class ActivityOauthBinding implements ViewBinding {
  private final FrameLayout rootView;

  public final ProgressBar loadingBar;

  private ActivityOauthBinding(FrameLayout rootView, ProgressBar loadingBar) {
    this.rootView = rootView;
    this.loadingBar = loadingBar;
  }

  @Override
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with attachToParent false and adds the root afterwards, so bind is given the layout's
   * own root, not the parent.
   */
  public static ActivityOauthBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_oauth, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActivityOauthBinding bind(View rootView) {
    ProgressBar loadingBar = rootView.findViewById(R.id.loadingBar);
    if (loadingBar == null) {
      throw new NullPointerException("Missing required view with ID: "
          + rootView.getResources().getResourceName(R.id.loadingBar));
    }
    // The cast expects the layout's root to be a FrameLayout; any other root type throws
    // ClassCastException here.
    return new ActivityOauthBinding((FrameLayout) rootView, loadingBar);
  }
}
