/*
 * A resumable state holder for the view model's upload-enqueue routine: it keeps the view model,
 * the upload item and the mutex across suspension points. When resumed, it hands itself back to
 * WebViewModel.enqueueUpload.
 */
package app.web;

import continuation.Continuation;
import suspend.ContinuationImpl;
import suspend.DebugMetadata;
import sync.Mutex;
import uploads.UploadFile;

@DebugMetadata(c = "bg.remove.android.ui.web.WebViewModel", f = "WebViewModel.kt", l = {277, 240}, m = "addToQueue")
public final class AddToQueueContinuation extends ContinuationImpl {

  public final WebViewModel outerViewModel;

  // Together with item and channel, this holds local values that must survive a suspension, so the
  // routine can pick up where it stopped.
  public WebViewModel viewModel;
  public UploadFile item;
  public Mutex channel;

  public Object result;
  public int label;

  public AddToQueueContinuation(WebViewModel webViewModel, Continuation<? super AddToQueueContinuation> completion) {
    super((Continuation) completion);
    this.outerViewModel = webViewModel;
  }

  @Override
  public final Object invokeSuspend(Object obj) {
    this.result = obj;
    // Setting the sign bit marks this call as a resumption rather than a fresh start.
    this.label |= Integer.MIN_VALUE;
    // The item argument is null here; the saved state travels in this object's fields.
    return WebViewModel.enqueueUpload(outerViewModel, null, this);
  }
}
