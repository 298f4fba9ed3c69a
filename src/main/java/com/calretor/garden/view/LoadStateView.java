/*
 * Loading footer inflated from XML. onFinishInflate finds the progress bar and text children, so
 * every method relies on the layout containing progBar and loadMoreButton. startLoad shows the
 * spinner and loading text, the stopLoad variants hide the spinner and show a final message, and
 * stopEnd hides the whole view.
 */
package com.calretor.garden.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calretor.garden.R;

public class LoadStateView extends LinearLayout {
    ProgressBar progBar;
    TextView downLoadText;

    /**
     * Only the XML-inflation constructor is declared.
     */
    public LoadStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        progBar = (ProgressBar) findViewById(R.id.progBar);
        downLoadText = (TextView) findViewById(R.id.loadMoreButton);

    }

    public void startLoad(){
        setVisibility(VISIBLE);
        downLoadText.setVisibility(VISIBLE);
        progBar.setVisibility(VISIBLE);
        downLoadText.setText("加载中...");
    }
    
    public void stopLoad(){
        setVisibility(VISIBLE);
        downLoadText.setVisibility(VISIBLE);
        progBar.setVisibility(GONE);
        downLoadText.setText("没有评论了");
    }
    
    public void stopLoad(String text){
        setVisibility(VISIBLE);
        downLoadText.setVisibility(VISIBLE);
        progBar.setVisibility(GONE);
        downLoadText.setText(text);
    }
    
    public void stopLoad(Context mContext,int textid){
        stopLoad(mContext.getString(textid));
    }
    
    /**
     * Unlike stopLoad, this leaves the view's own visibility alone, so nothing appears after
     * stopEnd.
     */
    public void showError(){
        downLoadText.setVisibility(VISIBLE);
        progBar.setVisibility(GONE);
        downLoadText.setText("网络连接异常，请检查网络配置！");
    }
    
    /**
     * Keeps whatever text was last set and, like showError, does not change the view's own
     * visibility.
     */
    public void showEmpty(){
        downLoadText.setVisibility(VISIBLE);
        progBar.setVisibility(GONE);
    }
    
    public void stopEnd(){
        setVisibility(GONE);
    }

    /**
     * Changes neither the text's visibility nor the view's own visibility.
     */
    public void stopLoadmsg(String msg) {
        progBar.setVisibility(GONE);
        downLoadText.setText(msg);
    }

}
