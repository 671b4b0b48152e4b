/*
 * Shows a web page in a WebView inside a dialog that is not cancelable, with a cross icon that
 * closes it and notifies a DismissListener. The URL is checked in onCreate, and a fixed page is
 * loaded when the URL is missing or lacks "http".
 */
package app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;

import com.teldalor.siya.android.R;

import kotlin.text.StringsKt;

public final class InfoDialog extends Dialog {

    public InfoDialog(Context context, String url, DismissListener listener) {
        super(context, R.style.JinyTheme);
        if (context == null) {
            throw null;
        }
        this.url = url;
        this.listener = listener;
    }

    public final DismissListener listener;
    public String url;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.info_dialog_layout);
        // Back presses and outside touches do not close the dialog, which leaves the cross icon's
        // CloseClickListener to dismiss it.
        setCancelable(false);
        findViewById(R.id.ic_cross).setOnClickListener(new CloseClickListener(this));
        if (url == null || url.length() == 0 || StringsKt.indexOf(url, "http", 0, false) < 0) {
            url = "https://app.example/legal";
        }
        View findViewById = findViewById(R.id.webview_tnc);
        WebView webView = (WebView) findViewById;
        // A transparent WebView shows the dialog theme behind it.
        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        webView.loadUrl(url);
    }

    public interface DismissListener {
        void onDismiss();
    }
}
