/*
 * Centered dialog asking whether to continue editing content left unfinished last time, with
 * buttons for new, continue and cancel. All three buttons share the single click listener given to
 * the constructor, so that listener must tell them apart by view id. showView runs from
 * setBeforeShow and looks up views in the layout kept by onCreateView, so onCreateView must run
 * first.
 */
package com.calretor.garden.view.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.calretor.garden.R;
import com.fudaojun.fudaojunlib.widget.Dialog.BaseCenterDialog;
import com.fudaojun.fudaojunlib.widget.RoundView.RoundTextView;

public class PublishDBDialog extends BaseCenterDialog<PublishDBDialog> {

    private Context mContext;
    private int mPublishType;
    private View mLayout;
    private View.OnClickListener mListener;

    public PublishDBDialog(Context context, int publishType, View.OnClickListener listener) {
        super(context);
        this.mContext = context;
        this.mPublishType = publishType;
        this.mListener = listener;
    }

    @Override
    public View onCreateView() {
        mLayout = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dialog_publish, null);
        return mLayout;
    }

    @Override
    public void setBeforeShow() {
        showView();
    }

    private void showView() {


        TextView tvTitle = (TextView) mLayout.findViewById(R.id.tv_title);
        tvTitle.setText("是否继续编辑\n上次未完成的内容");
        // Fake bold makes the paint draw the title bold without needing a bold typeface.
        tvTitle.getPaint().setFakeBoldText(true);

        //发布
        RoundTextView roundTextView = (RoundTextView) mLayout.findViewById(R.id.tv_new);

        roundTextView.setOnClickListener(mListener);

        //继续
        roundTextView = (RoundTextView) mLayout.findViewById(R.id.tv_continue);

        roundTextView.setOnClickListener(mListener);

        //取消
        roundTextView = (RoundTextView) mLayout.findViewById(R.id.tv_cancle);
        roundTextView.setOnClickListener(mListener);
    }


}
