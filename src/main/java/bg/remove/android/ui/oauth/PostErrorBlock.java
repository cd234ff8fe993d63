/*
 * Coroutine body that turns a sign-in failure into one Error event on the view model's events
 * stream and emits it from inside the launched coroutine.
 */
package bg.remove.android.ui.oauth;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

/**
 * The coroutine that AuthViewModel.postError launches: emits the sign-in error. Without an
 * exception the message becomes the error's cause.
 */
final class PostErrorBlock implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    private final AuthViewModel viewModel;
    private final Exception exception;
    private final String message;

    PostErrorBlock(AuthViewModel viewModel, Exception exception, String message, Continuation<?> completion) {
        this.viewModel = viewModel;
        this.exception = exception;
        this.message = message;
    }

    @Override
    public Object invoke(CoroutineScope scope, Continuation<? super Unit> continuation) {
        // A given exception takes priority, and the message is only used when exception is null,
        // wrapped so the event always carries a Throwable.
        Exception error = exception != null ? exception : new IllegalStateException(message);
        // Returns emit's result unchanged, so if emit suspends, the suspension marker goes back to
        // the caller and the coroutine later resumes through continuation.
        return viewModel.mutableEvents.emit(new AuthViewModel.ExceptionResult.Error(error), continuation);
    }
}
