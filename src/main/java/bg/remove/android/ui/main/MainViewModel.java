/*
 * View model that keeps screen state in a state flow and one-off effects in a shared flow, and
 * routes UI actions through handleAction. Start and external-file actions launch coroutines in the
 * view model scope. ContentShown and UploadPendingFile change state synchronously. A file held in
 * fileToUploadOnReady goes to the upload emitter only once content is displayed, and is then
 * cleared from state. The public flows are the same objects as their mutable counterparts.
 */
package bg.remove.android.ui.main;

import android.content.res.Resources;
import android.net.Uri;

import androidx.lifecycle.ViewModel;

import api.RemoteService;

import bg.remove.android.remote.VersionStatus;

import bg.remove.android.common.dispatcher.DispatcherProvider;

import kotlinx.coroutines.flow.MutableSharedFlow;
import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.SharedFlowKt;
import kotlinx.coroutines.flow.StateFlowKt;
import kotlinx.coroutines.channels.BufferOverflow;

import kotlin.jvm.internal.Intrinsics;

import app.media.ImageSaver;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlin.coroutines.EmptyCoroutineContext;
import androidx.lifecycle.ViewModelKt;

import bg.remove.android.upload.UploadEmitter;
import bg.remove.android.upload.FileUpload;

public final class MainViewModel extends ViewModel {
    public final Resources resources;
    public final ImageSaver fileManager;
    public final UploadEmitter uploadEmitter;
    public final RemoteService remoteService;
    public final DispatcherProvider dispatcherProvider;
    public final MutableSharedFlow<Effect> mutableEvents;
    /**
     * events is the same object as mutableEvents, and state is the same as mutableState, so both
     * can be written through.
     */
    public final MutableSharedFlow<Effect> events;
    public final MutableStateFlow<State> mutableState;
    public final MutableStateFlow<State> state;

    public MainViewModel(
        Resources resources,
        ImageSaver fileManager,
        UploadEmitter uploadEmitter,
        RemoteService remoteService,
        DispatcherProvider dispatcherProvider
    ) {
        Intrinsics.checkNotNullParameter(resources, "resources");
        Intrinsics.checkNotNullParameter(fileManager, "fileManager");
        Intrinsics.checkNotNullParameter(uploadEmitter, "uploadEmitter");
        Intrinsics.checkNotNullParameter(remoteService, "remoteService");
        Intrinsics.checkNotNullParameter(dispatcherProvider, "dispatcherProvider");
        this.resources = resources;
        this.fileManager = fileManager;
        this.uploadEmitter = uploadEmitter;
        this.remoteService = remoteService;
        this.dispatcherProvider = dispatcherProvider;
        // No replay and no extra buffer: emit suspends until every collector takes the value, and
        // a value emitted with no collector is dropped.
        mutableEvents = SharedFlowKt.MutableSharedFlow(0, 0, BufferOverflow.SUSPEND);
        events = mutableEvents;
        // State(0) yields loading false, contentDisplayed false and no pending file.
        State initialState = new State(0);
        mutableState = StateFlowKt.MutableStateFlow(initialState);
        state = mutableState;
    }

    /**
     * Immutable screen state compared by value, so setting an equal state on the state flow does
     * not notify collectors.
     */
    public static final class State {
        public final boolean loading;
        public final boolean contentDisplayed;
        public final FileUpload fileToUploadOnReady;

        public State() {
            // Delegates to State(int), whose argument is ignored.
            this(0);
        }

        /**
         * Each set bit of mask keeps the matching value of the source state instead of the given one.
         */
        public static State copy(State source, boolean loading, boolean contentDisplayed, FileUpload fileToUploadOnReady, int mask) {
            // Bit 1 is loading, bit 2 is contentDisplayed and bit 4 is fileToUploadOnReady. E.g.
            // mask 3 keeps loading and contentDisplayed from source and takes the file argument.
            boolean newLoading = (mask & 1) != 0 ? source.loading : loading;
            boolean newContentDisplayed = (mask & 2) != 0 ? source.contentDisplayed : contentDisplayed;
            FileUpload newFile = (mask & 4) != 0 ? source.fileToUploadOnReady : fileToUploadOnReady;
            return new State(newLoading, newContentDisplayed, newFile);
        }

        public State(int ignored) {
            this(false, false, null);
        }

        public State(boolean loading, boolean contentDisplayed, FileUpload fileToUploadOnReady) {
            this.loading = loading;
            this.contentDisplayed = contentDisplayed;
            this.fileToUploadOnReady = fileToUploadOnReady;
        }

        @Override
        public final boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof State)) {
                return false;
            }
            State other = (State) o;
            if (loading != other.loading) {
                return false;
            }
            if (contentDisplayed != other.contentDisplayed) {
                return false;
            }
            // areEqual is null-safe, so two states with no pending file match.
            return Intrinsics.areEqual(fileToUploadOnReady, other.fileToUploadOnReady);
        }

        @Override
        public final int hashCode() {
            // E.g. loading true, contentDisplayed false and no file: 1*31 = 31, then (31+0)*31 =
            // 961, plus 0 gives 961.
            int result = (loading ? 1 : 0) * 31;
            result = (result + (contentDisplayed ? 1 : 0)) * 31;
            return result + (fileToUploadOnReady == null ? 0 : fileToUploadOnReady.hashCode());
        }

        @Override
        public final String toString() {
            return "State(loading=" + loading + ", contentDisplayed=" + contentDisplayed + ", fileToUploadOnReady=" + fileToUploadOnReady + ")";
        }
    }

    /**
     * One-off effect type; DisplayPopup is its only subtype declared here.
     */
    public abstract static class Effect {
        public static final class DisplayPopup extends Effect {
            public final String message;
            public final boolean blocking;

            public DisplayPopup(String message, boolean blocking) {
                this.message = message;
                this.blocking = blocking;
            }

            @Override
            public final boolean equals(Object o) {
                if (this == o) {
                    return true;
                }
                if (!(o instanceof DisplayPopup)) {
                    return false;
                }
                DisplayPopup other = (DisplayPopup) o;
                if (!Intrinsics.areEqual(message, other.message)) {
                    return false;
                }
                return blocking == other.blocking;
            }

            @Override
            public final int hashCode() {
                return message.hashCode() * 31 + (blocking ? 1 : 0);
            }

            @Override
            public final String toString() {
                return "DisplayPopup(message=" + message + ", blocking=" + blocking + ")";
            }
        }
    }

    /**
     * Inputs to handleAction; the three field-less kinds are singletons, and handleAction tells
     * them apart with instanceof.
     */
    public abstract static class Action {
        public static final class Start extends Action {
            public static final Start INSTANCE = new Start();
        }

        public static final class ContentShown extends Action {
            public static final ContentShown INSTANCE = new ContentShown();
        }

        public static final class UploadPendingFile extends Action {
            public static final UploadPendingFile INSTANCE = new UploadPendingFile();
        }

        /**
         * Carries either a uri or raw data, both nullable; handleAction prefers the uri when it is
         * set.
         */
        public static final class ProcessExternalFile extends Action {
            public final Uri uri;
            public final String data;

            public ProcessExternalFile(Uri uri, String data) {
                this.uri = uri;
                this.data = data;
            }

            @Override
            public final boolean equals(Object o) {
                if (this == o) {
                    return true;
                }
                if (!(o instanceof ProcessExternalFile)) {
                    return false;
                }
                ProcessExternalFile other = (ProcessExternalFile) o;
                if (!Intrinsics.areEqual(uri, other.uri)) {
                    return false;
                }
                return Intrinsics.areEqual(data, other.data);
            }

            @Override
            public final int hashCode() {
                // Null fields contribute 0; e.g. both null gives 0*31 + 0 = 0.
                int result = (uri == null ? 0 : uri.hashCode()) * 31;
                return result + (data != null ? data.hashCode() : 0);
            }

            @Override
            public final String toString() {
                return "ProcessExternalFile(uri=" + uri + ", data=" + data + ")";
            }
        }
    }

    public final void handleAction(Action action) {
        Intrinsics.checkNotNullParameter(action, "action");
        // Branches are checked in order. An action that fits none of them, such as
        // UploadPendingFile while content is not displayed, does nothing.
        if (action instanceof Action.Start) {
            // viewModelScope cancels this coroutine when the view model is cleared;
            // CoroutineStart.DEFAULT schedules it at once on the scope's dispatcher.
            BuildersKt.launch(ViewModelKt.getViewModelScope(this), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new StartJob(this, null));
        } else if (action instanceof Action.ProcessExternalFile) {
            Action.ProcessExternalFile processExternalFile = (Action.ProcessExternalFile) action;
            Uri uri = processExternalFile.uri;
            // A non-null uri wins even when data is also set; with both null, no job starts.
            if (uri != null) {
                String uriString = uri.toString();
                Intrinsics.checkNotNullExpressionValue(uriString, "uri.toString()");
                // The uri is passed as its string form, the same parameter type the data branch
                // passes.
                BuildersKt.launch(ViewModelKt.getViewModelScope(this), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new ProcessExternalFileJob(this, uriString, null));
            } else {
                String data = processExternalFile.data;
                if (data != null) {
                    BuildersKt.launch(ViewModelKt.getViewModelScope(this), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new ProcessExternalFileJob(this, data, null));
                }
            }
        } else if (action instanceof Action.ContentShown) {
            // Mask 5 keeps loading and the pending file and only takes contentDisplayed = true, so
            // the false and null arguments are ignored. E.g. (true, false, f) becomes (true, true,
            // f).
            mutableState.setValue(State.copy(state.getValue(), false, true, null, 5));
            // This recursive call uploads a file queued before content was shown as soon as the
            // content appears.
            handleAction(Action.UploadPendingFile.INSTANCE);
        } else if (action instanceof Action.UploadPendingFile && state.getValue().contentDisplayed) {
            FileUpload file = state.getValue().fileToUploadOnReady;
            if (file != null) {
                uploadEmitter.emit(file);
                // Mask 3 keeps loading and contentDisplayed and clears the file, so a later
                // UploadPendingFile finds nothing to emit. E.g. (false, true, f) becomes (false,
                // true, null).
                mutableState.setValue(State.copy(state.getValue(), false, false, null, 3));
            }
        }
    }

    /**
     * Ordinal lookup table for switches over VersionStatus.
     */
    public static final class WhenMappings {
        public static final int[] $SwitchMap$bg$remove$android$remote$VersionStatus;

        static {
            // One slot per constant, indexed by ordinal, holding case numbers 1 to 3; a slot that
            // is never assigned stays 0.
            int[] mapping = new int[VersionStatus.values().length];
            try {
                mapping[VersionStatus.OK.ordinal()] = 1;
            } catch (NoSuchFieldError e) {}
            try {
                mapping[VersionStatus.WARNING.ordinal()] = 2;
            } catch (NoSuchFieldError e) {}
            try {
                mapping[VersionStatus.ERROR.ordinal()] = 3;
            } catch (NoSuchFieldError e) {}
            $SwitchMap$bg$remove$android$remote$VersionStatus = mapping;
        }
    }
}
