/*
 * Previews article HTML passed in through the launch bundle by loading it into an EditorWebView. A
 * round progress dialog is shown while the page loads, and the WebView's page-finished callback
 * closes it. The title bar's button simply finishes the screen.
 */
package com.calretor.garden.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.calretor.garden.R;
import com.calretor.garden.util.CommonUtils;
import com.calretor.garden.view.EditorText.EditorWebView;
import com.calretor.garden.view.EditorText.EditorWebViewAbstract;

public class PreviewPublishArticleActivity extends NewBaseActivity {

    private EditorWebView ewv;
    
    /**
     * Stays null when the bundle is missing or has no PREVIEW_ARTICLE_CONTENT key.
     */
    private String HTMLCotent;
    private Dialog mDialog;

    @Override
    public void initView() {
        Bundle bundle = getBundle();
        if (null != bundle && bundle.containsKey("PREVIEW_ARTICLE_CONTENT")) {
            HTMLCotent = bundle.getString("PREVIEW_ARTICLE_CONTENT");
        }
        ewv = (EditorWebView) findViewById(R.id.ewv);
    }

    @Override
    public void initTitleBar() {
        initTopbarWithBackBtn("编辑", "完成", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    public void initialize() {
        // The returned dialog is stored so the page-finished callback set in bindEvent can stop
        // this same instance.
        mDialog = CommonUtils.showRoundProcessDialog(mContext, mDialog);
        // The charset is given as the encoding so the article text is read as raw UTF-8, not URL-encoded data.
        ewv.loadDataWithBaseURL(null, HTMLCotent, "text/html", "UTF-8", null);
    }

    @Override
    public void bindEvent() {
        ewv.setOnPageFinished(new EditorWebViewAbstract.onPageFinished() {
            @Override
            public void pageFinished(WebView view, String url) {
                // Closes the progress dialog once the WebView reports that the page has finished
                // loading.
                CommonUtils.stopProgressDialog(mDialog);
            }
        });
    }

    @Override
    protected int initLayout() {
        return R.layout.activity_preview_article;
    }

}
