package com.beltenia.englishdungeon;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * Game info screen: shows the how-to-play page shipped in assets.
 */
public class Info extends Activity {
    WebView webView1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info);
        webView1 = (WebView) findViewById(R.id.webView1);
        webView1.loadUrl("file:///android_asset/info.html");
    }
}
