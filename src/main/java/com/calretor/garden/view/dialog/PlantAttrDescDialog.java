/*
 * Full-screen white dialog that shows one description string. setData only stores the text, and
 * setBeforeShow copies it into the layout that onCreateView inflated and kept, so onCreateView
 * must run before setBeforeShow. Text passed to setData after setBeforeShow runs stays hidden
 * until it runs again.
 */
package com.calretor.garden.view.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.calretor.garden.R;
import com.fudaojun.fudaojunlib.widget.Dialog.BaseCenterDialog;

public class PlantAttrDescDialog extends BaseCenterDialog<PlantAttrDescDialog> {

    private Context mContext;
    private View mLayout;
    private String mDesc;
    private TextView mTvDesc;

    public PlantAttrDescDialog(Context context) {
        super(context);
        this.mContext = context;
    }

    @Override
    public View onCreateView() {
        mLayout = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dialog_plant_attr_desc, null);
        return mLayout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        // Setting MATCH_PARENT in both directions makes the window fill the screen.
        this.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
    }

    @Override
    public void setBeforeShow() {
        this.mTvDesc = (TextView) mLayout.findViewById(R.id.tv_desc);
        mTvDesc.setText(mDesc);
    }

    public void setData(String desc) {
        this.mDesc=desc;
    }
}
