/*
 * Adapts the image-picker callbacks to a single FilesPicked action on the view model. Cancel and
 * error both report a null list with the camera flag false. A selection is converted to file URIs,
 * and the flag is true only when the source is CAMERA_IMAGE.
 */
package app.web;

import android.net.Uri;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;
import pl.aprilapps.easyphotopicker.MediaSource;
import pl.aprilapps.easyphotopicker.MediaFile;

public final class FilePickerCallbacks {
  public final WebViewModel viewModel;

  public FilePickerCallbacks(WebViewModel viewModel) {
    Intrinsics.checkNotNullParameter(viewModel, "viewModel");
    this.viewModel = viewModel;
  }

  public final void onCancelled(MediaSource source) {
    viewModel.handleAction(new WebViewModel.Action.FilesPicked(null, false));
  }

  public final void onError(Throwable error, MediaSource source) {
    viewModel.handleAction(new WebViewModel.Action.FilesPicked(null, false));
  }

  public final void onFilesSelected(MediaFile[] selected, MediaSource source) {
    // An empty selection yields null instead of an empty list, which makes it look the same as a
    // cancel to the view model.
    ArrayList uris = selected.length == 0 ? null : new ArrayList(selected.length);

    if (selected.length != 0) {
      for (MediaFile pickedFile : selected) {
        Uri uri = Uri.fromFile(pickedFile.file);
        Intrinsics.checkNotNullExpressionValue(uri, "fromFile(this)");
        uris.add(uri);
      }
    }

    viewModel.handleAction(new WebViewModel.Action.FilesPicked(uris, source == MediaSource.CAMERA_IMAGE));
  }
}
