package app.factory;

import android.content.Context;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class PermissionHelper implements ActivityResultCallback<Map<String, Boolean>> {
  public final Context context;
  public List<String> permissions;
  public Function0<Unit> onAllDenied;
  public Function0<Unit> onAllGranted;
  public Function1<List<String>, Unit> onSomeGranted;

  /**
   * Wraps a Context; the constructor rejects a null context.
   */
  public PermissionHelper(Context context) {
    Intrinsics.checkNotNullParameter(context, "context");
    this.context = context;
  }

  /**
   * Asks for the permissions through the launcher; the answer comes back to onActivityResult,
   * which runs one of the three callbacks.
   */
  public final void requestPermissions(List<String> permissions,
      ActivityResultLauncher<String[]> launcher, Function0<Unit> onAllDenied,
      Function0<Unit> onAllGranted, Function1<List<String>, Unit> onSomeGranted) {
    this.permissions = permissions;
    this.onAllDenied = onAllDenied;
    this.onAllGranted = onAllGranted;
    this.onSomeGranted = onSomeGranted;
    launcher.launch(permissions.toArray(new String[0]));
  }

  /**
   * Runs onAllGranted at once when every permission is already held (an empty list included);
   * otherwise asks for them as requestPermissions does.
   */
  public final void runWithPermissions(List<String> permissions,
      ActivityResultLauncher<String[]> launcher, Function0<Unit> onAllDenied,
      Function0<Unit> onAllGranted, Function1<List<String>, Unit> onSomeGranted) {
    if (PermissionUtils.hasAllPermissions(context, permissions)) {
      onAllGranted.invoke();
    } else {
      requestPermissions(permissions, launcher, onAllDenied, onAllGranted, onSomeGranted);
    }
  }

  /**
   * Result keys must equal the requested permissions after both are sorted. A mismatch throws
   * rather than reporting a partial answer.
   */
  @Override
  public final void onActivityResult(Map<String, Boolean> map) {
    Intrinsics.checkNotNullParameter(map, "result");
    List<String> list = permissions;
    if (list == null) {
      Intrinsics.throwUninitializedPropertyAccessException("permissions");
      throw null;
    }
    List list2 = CollectionsKt.sorted(list);
    List list3 = CollectionsKt.sorted(map.keySet());
    if (!Intrinsics.areEqual(list2, list3)) {
      throw new IllegalStateException("Expected permission result for: " + list2 + ", but received permission result does not match: " + list3);
    }
    // Mixed result: the callback receives only the granted permission names.
    if (map.containsValue(Boolean.TRUE) && map.containsValue(Boolean.FALSE)) {
      LinkedHashMap<String, Boolean> granted = new LinkedHashMap<>();
      for (Map.Entry<String, Boolean> entry : (Set<Map.Entry<String, Boolean>>) map.entrySet()) {
        if (entry.getValue().booleanValue()) {
          granted.put(entry.getKey(), entry.getValue());
        }
      }
      onSomeGranted.invoke(CollectionsKt.toList(granted.keySet()));
      return;
    }
    if (map.containsValue(Boolean.TRUE)) {
      onAllGranted.invoke();
      return;
    }
    // Only an all-denied map gets here. An empty map holds neither value, so it throws.
    if (!map.containsValue(Boolean.FALSE)) {
      throw new IllegalStateException("State should not happen. If this is reported, a critical WebFragmentPermissionHelper error has occurred.");
    }
    onAllDenied.invoke();
  }
}
