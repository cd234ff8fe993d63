// Stand-in for the androidx data binding runtime (not served by the registry): inflates a layout
// and binds it with the binding class made for it, found by the data binding naming rule
// (layout fragment_web -> <package>.databinding.FragmentWebBinding, with a static bind(View)).
package androidx.databinding;

import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class DataBindingUtil {
  private DataBindingUtil() {
  }

  @SuppressWarnings("unchecked")
  public static <T extends ViewDataBinding> T inflate(LayoutInflater inflater, int layoutId,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(layoutId, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    Resources resources = inflater.getContext().getResources();
    StringBuilder name = new StringBuilder(resources.getResourcePackageName(layoutId)).append(".databinding.");
    for (String part : resources.getResourceEntryName(layoutId).split("_")) {
      name.append(Character.toUpperCase(part.charAt(0))).append(part.substring(1));
    }
    // Unlike the library's generated mapper, the class is found here by name.
    try {
      return (T) Class.forName(name.append("Binding").toString()).getMethod("bind", View.class).invoke(null, root);
    } catch (ReflectiveOperationException e) {
      throw new IllegalArgumentException("No binding class for layout " + name, e);
    }
  }
}
