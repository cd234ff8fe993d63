/*
 * Runs as a coroutine body when files are picked. It copies each picked URI through the view
 * model's file manager, one after another. Each copy runs in its own try block, so a failure only
 * prints its stack trace and the loop moves on to the next URI. The body never suspends and
 * returns Unit once the list is done. create and invoke follow the usual pattern: build a fresh
 * instance bound to the receiver scope, then run it at once.
 */
package app.web;

import android.net.Uri;

import java.util.List;

import kotlin.coroutines.Continuation;
import kotlinx.coroutines.CoroutineScope;
import kotlin.jvm.functions.Function2;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.ResultKt;
import kotlin.Result;
import kotlin.Unit;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;

@DebugMetadata(c = "bg.remove.android.ui.web.WebViewModel$filePicked$1", f = "WebViewModel.kt", l = {}, m = "invokeSuspend")
public final class FilePickedContinuation extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, java.lang.Object> {

  // These are the URIs to copy, in the order they will be processed.
  public final List<Uri> uris;
  public final WebViewModel viewModel;

  // Receiver scope, stored by create before invokeSuspend reads it.
  public java.lang.Object scope;

  public FilePickedContinuation(List<? extends Uri> list, final WebViewModel webViewModel,
      Continuation<? super FilePickedContinuation> completion) {
    super(2, (Continuation) completion);
    this.uris = (List<Uri>) list;
    this.viewModel = webViewModel;
  }

  @Override
  public final Continuation<Unit> create(java.lang.Object obj, Continuation<?> completion) {
    // Each start gets a new instance with the same URIs and view model, so per-run state is never
    // shared.
    FilePickedContinuation filePickedContinuation = new FilePickedContinuation(uris, viewModel, (Continuation) completion);
    filePickedContinuation.scope = obj;
    return (Continuation<Unit>) (Continuation) filePickedContinuation;
  }

  @Override
  public final java.lang.Object invoke(CoroutineScope coroutineScope, Continuation<? super Unit> completion) {
    // Starts the body immediately; Unit is the initial resume value.
    return ((FilePickedContinuation) (java.lang.Object) create(coroutineScope, completion)).invokeSuspend(Unit.INSTANCE);
  }

  @Override
  public final java.lang.Object invokeSuspend(java.lang.Object obj) {
    CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;

    // If the coroutine was resumed with a failure, it is rethrown here before any work.
    ResultKt.throwOnFailure(obj);
    CoroutineScope coroutineScope = (CoroutineScope) scope;
    for (Uri uri : (Iterable<Uri>) (List<Uri>) uris) {
      Object outcome;
      // Mirrors runCatching: success becomes Unit and a thrown error becomes a Result failure
      // wrapper.
      try {
        viewModel.fileManager.duplicateImage(uri);
        outcome = Unit.INSTANCE;
      } catch (Throwable error) {
        outcome = ResultKt.createFailure(error);
      }
      // Only failures carry an exception. For example, with three URIs where the second throws,
      // one trace is printed and the third is still copied.
      Throwable failure = outcome instanceof Result.Failure ? ((Result.Failure) outcome).exception : null;
      if (failure != null) {
        failure.printStackTrace();
      }
    }
    return Unit.INSTANCE;
  }
}
