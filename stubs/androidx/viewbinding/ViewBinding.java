// Stand-in for the androidx view binding runtime (not served by the registry): the one type that
// the app's binding classes implement.
package androidx.viewbinding;

import android.view.View;

public interface ViewBinding {
  View getRoot();
}
