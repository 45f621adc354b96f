package com.brareno.ui.activity;

import android.webkit.WebView;

/**
 * A web payment: loads the payment entry page into the given WebView.
 */
public interface PayController {
    void openEntryPage(WebView webView);
}
