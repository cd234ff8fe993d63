/*
 * Data binding for the web screen's layout, holding its ConstraintLayout root, its app bar and its
 * WebView. bind finds both child views by id and fails before building the binding if either one
 * is missing.
 */
package bg.remove.android.databinding;

import android.view.View;
import android.webkit.WebView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import bg.remove.android.R;

import com.google.android.material.appbar.AppBarLayout;

/** The data binding of fragment_web.xml, as the build would generate it (the layout has no variables). */
public class FragmentWebBinding extends ViewDataBinding {
  public final ConstraintLayout root;

  public final AppBarLayout mainAppBar;

  public final WebView webView;

  protected FragmentWebBinding(ConstraintLayout root, AppBarLayout mainAppBar, WebView webView) {
    super(root);
    this.root = root;
    this.mainAppBar = mainAppBar;
    this.webView = webView;
  }

  @Override
  public boolean setVariable(int variableId, Object value) {
    // The layout declares no variables, so every variable id is rejected.
    return false;
  }

  public static FragmentWebBinding bind(View view) {
    AppBarLayout mainAppBar = view.findViewById(R.id.mainAppBar);
    WebView webView = view.findViewById(R.id.webView);
    // A missing view is reported by the layout's resource name, not by the id of the view that is
    // absent.
    if (mainAppBar == null || webView == null) {
      throw new NullPointerException("Missing required view in " + view.getResources().getResourceName(R.layout.fragment_web));
    }
    return new FragmentWebBinding((ConstraintLayout) view, mainAppBar, webView);
  }
}
