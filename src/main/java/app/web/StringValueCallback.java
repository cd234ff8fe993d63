package app.web;

import android.webkit.ValueCallback;

import kotlin.reflect.KProperty;

public final class StringValueCallback implements ValueCallback {
    // Accepts a script result and ignores it.
    @Override // android.webkit.ValueCallback
    public final void onReceiveValue(Object t) {
        // A non-null value of another type still fails this cast.
        String value = (String) t;
        KProperty<Object>[] delegatedProperties = WebFragment.properties;
    }
}
