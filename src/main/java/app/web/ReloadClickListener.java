/*
 * Click listener that scrolls the fragment's web view back to its top-left corner.
 */
package app.web;

import android.view.View;

import kotlin.jvm.internal.Intrinsics;
import kotlin.reflect.KProperty;

public final class ReloadClickListener implements View.OnClickListener {
    /**
     * Stored as Object and cast on each click, so it must be a WebFragment.
     */
    public final Object fragment;

    // Scrolls the page back to the top.
    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        WebFragment webFragment = (WebFragment) this.fragment;
        KProperty<Object>[] delegatedProperties = WebFragment.properties;
        Intrinsics.checkNotNullParameter(webFragment, "this$0");
        // Scrolls the page to the origin, with both x and y at 0, without reloading.
        webFragment.getBinding().webView.scrollTo(0, 0);
    }

    public ReloadClickListener(Object obj) {
        this.fragment = obj;
    }
}
