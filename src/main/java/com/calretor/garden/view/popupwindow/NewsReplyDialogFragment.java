/*
 * Shows a reply input box as a dialog fragment whose state is filled through init, then read once
 * when onCreateView builds the view. A header line shows either the quoted reply or the nick name
 * being replied to, and the send button is enabled only while the text has non-blank content.
 * Tapping send passes the typed text to OnGetReplyContentCallBack and closes the dialog. A touch
 * released above the input area closes it without sending.
 */
package com.calretor.garden.view.popupwindow;

import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.calretor.garden.R;
import com.calretor.garden.util.CommonUtils;

public class NewsReplyDialogFragment extends DialogFragment {
    public NewsReplyDialogFragment()
    {

    }
    private String mEdit_hint;
    private String mReplyToNickName;
    private OnGetReplyContentCallBack onGetReplyContentCallBack;
    private EditText  et_reply_content;
    private TextView  tv_reply_to;
    private TextView  tv_add_reply;
    private View       mMenuView;
    private int mPersonId;//被回复的人的id 如果是根评论 则为0
    private int mRecid;//大于0时显示被引用的回复内容
    private String mReplyContent;//被回复的人的回复内容

    public interface OnGetReplyContentCallBack{
        void onReplyContent(String content);
    }

    /**
     * Must be called before the dialog is shown, because initView reads these fields only once
     * when the view is built. pid and recid decide the header text, and on receives the typed text
     * when send is tapped.
     */
    public void init(String edit_hint,int pid,String reply_to_nick_name,int recid,String reply_content,
                     OnGetReplyContentCallBack on)
    {
        onGetReplyContentCallBack=on;
        mEdit_hint=edit_hint;
        mPersonId=pid;
        mRecid=recid;
        mReplyToNickName=reply_to_nick_name;
        mReplyContent=reply_content;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle has to run in onCreate, before the dialog is created, or the dialog_fragment
        // theme is not applied.
        int style = DialogFragment.STYLE_NORMAL, theme = R.style.dialog_fragment;
        setStyle(style, theme);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // ADJUST_RESIZE makes the dialog window shrink when the keyboard opens, which keeps the
        // input row visible above it.
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Inflated with a null parent, so the root's layout params are not taken from container.
        mMenuView = inflater.inflate(R.layout.ppw_topic_add_reply, null);
        // A fully transparent window background lets only the inflated layout's own drawing show,
        // so the area above the input box stays see-through.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
        initView();
        return mMenuView;
    }

    private void initView() {
        et_reply_content = (EditText) mMenuView.findViewById(R.id.et_reply_content);
        tv_reply_to = (TextView) mMenuView.findViewById(R.id.tv_reply_to);
        tv_add_reply = (TextView) mMenuView.findViewById(R.id.tv_add_reply);
        if(!TextUtils.isEmpty(mEdit_hint))
        {
            et_reply_content.setHint(mEdit_hint);
        }

        // The quote wins over the nick name. With recid 5 and content nice, the header reads the
        // str_quote text followed by "nice", even when pid is also set. With recid 0 and pid 12,
        // it reads str_reply plus the nick name. With both at 0, the header keeps whatever text
        // the layout gives it.
        if(mRecid>0)
        {
            tv_reply_to.setText(getResources().getString(R.string.str_quote)+" \""+ mReplyContent+"\"");
        }
        else if(mPersonId>0)
        {
            tv_reply_to.setText(getResources().getString(R.string.str_reply)+" "+mReplyToNickName);
        }

        // Opens the keyboard for the input as soon as the view is built, so the user can type at
        // once.
        CommonUtils.showSoftInput(et_reply_content);
        mMenuView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // A touch released above the top of ll_add_reply, measured in mMenuView
                // coordinates, counts as a tap outside the input area and dismisses. Returning
                // true consumes every touch, so nothing under the root receives it.
                int height = mMenuView.findViewById(R.id.ll_add_reply).getTop();
                int y=(int) event.getY();
                if(event.getAction()==MotionEvent.ACTION_UP){
                    if(y < height){
                        dismiss();
                    }
                }
                return true;
            }
        });
        et_reply_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Blank input such as three spaces trims to length 0 and disables send. The
                // watcher only runs on edits, so the button's starting state comes from the
                // layout.
                if(s.toString().trim().length()>0)
                {
                    tv_add_reply.setEnabled(true);
                }
                else
                {
                    tv_add_reply.setEnabled(false);
                }
            }
        });
        tv_add_reply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The untrimmed text is passed on, so leading and trailing spaces reach the
                // callback.
                String titleContent = et_reply_content.getText().toString();
               if(onGetReplyContentCallBack!=null)
               {
                   onGetReplyContentCallBack.onReplyContent(titleContent);
               }
                // Clearing the text runs the watcher once more, which disables the send button
                // before the dialog closes.
                et_reply_content.setText("");
                dismiss();
            }
        });

    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }
}
