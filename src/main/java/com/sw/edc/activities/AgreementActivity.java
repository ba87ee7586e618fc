/*
 * Shows the usage agreement: after the views are bound it loads the bundled agreement page into
 * the WebView, and the back button finishes the screen.
 */
package com.sw.edc.activities;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;

import com.sw.edc.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * app 使用协议
 */
@EActivity(R.layout.activity_agreement)
public class AgreementActivity extends BaseActivity {
    
    @ViewById(R.id.ibAgreementBack)
    ImageButton backButton;
    @ViewById(R.id.wvAgreement)
    WebView webView;
    
    @AfterViews
    void initViews() {
        initHelper();
        loadAgreement();
    }
    
    private void initHelper() {
    }
    
    private void loadAgreement(){
        // JavaScript is turned on before the load so that scripts in the page can run.
        webView.getSettings().setJavaScriptEnabled(true);
        
        webView.loadUrl("file:///android_asset/agreement.html");
    }
    
    @Override
    protected void onResume() {
        super.onResume();
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    
    @Click(R.id.ibAgreementBack)
    void onBackClicked(View view) {
        finish();
    }
}
