/*
 * Ties an observer of a fragment's view lifecycle owner to another lifecycle: when that lifecycle
 * is created, a LifecycleOwnerObserver built from this object and the callback is registered
 * forever on the fragment's view-lifecycle-owner LiveData, and when it is destroyed that same
 * observer is removed. Start, resume, pause and stop do nothing.
 */
package bg.remove.android.ui.common;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import delegate.FragmentViewBindingDelegate;

import observers.LifecycleOwnerObserver;

/**
 * Observes the fragment's lifecycle to follow its view lifecycle owner while the fragment exists.
 */
public final class ViewBindingDelegateKt$viewBinding$2$1 implements DefaultLifecycleObserver {
    public final Fragment fragment;
    public final LifecycleOwnerObserver observer;

    public ViewBindingDelegateKt$viewBinding$2$1(
        FragmentViewBindingDelegate callback,
        Fragment fragment
    ) {
        this.fragment = fragment;
        this.observer = new LifecycleOwnerObserver(this, callback);
    }

    @Override
    public final void onStart(LifecycleOwner owner) {
    }

    @Override
    public final void onCreate(LifecycleOwner owner) {
        // observeForever does not detach on its own, so the removal in onDestroy is the only thing
        // that ends this registration.
        this.fragment.getViewLifecycleOwnerLiveData().observeForever(this.observer);
    }

    @Override
    public final void onDestroy(LifecycleOwner owner) {
        this.fragment.getViewLifecycleOwnerLiveData().removeObserver(this.observer);
    }

    @Override
    public final void onResume(LifecycleOwner owner) {
    }

    @Override
    public final void onPause(LifecycleOwner owner) {
    }

    @Override
    public final void onStop(LifecycleOwner owner) {
    }
}
