package app.factory;

import android.content.Context;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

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
  public final void onActivityResult(Map<String, Boolean> result) {
    Intrinsics.checkNotNullParameter(result, "result");
    if (permissions == null) {
      Intrinsics.throwUninitializedPropertyAccessException("permissions");
      throw null;
    }
    List<String> requested = CollectionsKt.sorted(permissions);
    List<String> received = CollectionsKt.sorted(result.keySet());
    if (!Intrinsics.areEqual(requested, received)) {
      throw new IllegalStateException("Expected permission result for: " + requested + ", but received permission result does not match: " + received);
    }
    // Mixed result: the callback receives only the granted permission names.
    if (result.containsValue(Boolean.TRUE) && result.containsValue(Boolean.FALSE)) {
      LinkedHashMap<String, Boolean> granted = new LinkedHashMap<>();
      for (Map.Entry<String, Boolean> entry : result.entrySet()) {
        if (entry.getValue()) {
          granted.put(entry.getKey(), entry.getValue());
        }
      }
      onSomeGranted.invoke(CollectionsKt.toList(granted.keySet()));
      return;
    }
    if (result.containsValue(Boolean.TRUE)) {
      onAllGranted.invoke();
      return;
    }
    // Only an all-denied map gets here. An empty map holds neither value, so it throws.
    if (!result.containsValue(Boolean.FALSE)) {
      throw new IllegalStateException("State should not happen. If this is reported, a critical WebFragmentPermissionHelper error has occurred.");
    }
    onAllDenied.invoke();
  }
}
