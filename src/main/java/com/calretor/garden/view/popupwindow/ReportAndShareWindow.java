/*
 * Bottom popup combining share targets with topic actions: report, store, delete, tv_jiajing and
 * tv_pinbi. The constructor stores the share fields, fills empty ones with defaults and starts an
 * asynchronous thumbnail load through Glide. The topic action rows go to the caller's
 * itemsOnClick, while the three share rows and cancel are handled here. Both WeChat share methods
 * do nothing until the thumbnail load has finished, successfully or not. The other share row hands
 * the description and URL to the system share chooser.
 */
package com.calretor.garden.view.popupwindow;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.calretor.garden.R;
import com.calretor.garden.util.CommonUtils;
import com.calretor.garden.util.ImageUtil;
import com.calretor.garden.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 文件描述：举报弹窗
 */

public class ReportAndShareWindow extends BasePopupWindow {


    private TextView  tv_share_wx_friends;
    private TextView  tv_share_wx;
    private TextView  tv_other;
    private TextView  tv_store;
    private TextView  tv_report;
    private TextView  tv_topic_del;
    private LinearLayout ll_cancel;
    private TextView  tv_jiajing;
    private TextView  tv_pinbi;
    /**
     * Set to false when initShare starts the Glide load. Both Glide callbacks set it back to true.
     */
    private boolean    mShareBitmapIsReady=true;


    private String  mShareTitle;//微信分享标题
    private String  mSharePicUrl;//微信分享显示图片网址
    private String  mShareDescription;//微信分享文章描述
    private String  mShareUrl;//微信分享跳转文章
    /**
     * Stays null until a Glide callback runs. Afterwards it holds the loaded image or the launcher
     * icon.
     */
    private Bitmap  mShareBitmap=null;

    private IWXAPI mWXapi;

    public ReportAndShareWindow(Context context, String shareTitle, String shareDescription, String shareImageUlr , String shareUrl, int isStore, boolean isShowTopicDel, View.OnClickListener itemsOnClick) {
        super((Activity) context, R.layout.ppw_report_dialog);
        mShareTitle=shareTitle;
        mShareDescription=shareDescription;
        mSharePicUrl=shareImageUlr;
        mShareUrl=shareUrl;
        tv_share_wx_friends = (TextView) mMenuView.findViewById(R.id.tv_share_wx_friends);
        tv_share_wx = (TextView) mMenuView.findViewById(R.id.tv_share_wx);
        tv_other = (TextView) mMenuView.findViewById(R.id.tv_other);
        tv_report = (TextView) mMenuView.findViewById(R.id.tv_report);
        tv_jiajing = (TextView) mMenuView.findViewById(R.id.tv_jiajing);
        tv_pinbi = (TextView) mMenuView.findViewById(R.id.tv_pinbi);
        tv_store = (TextView) mMenuView.findViewById(R.id.tv_store);
        tv_topic_del = (TextView) mMenuView.findViewById(R.id.tv_topic_del);
        ll_cancel = (LinearLayout) mMenuView.findViewById(R.id.ll_cancel);

        // The delete row is shown only when the caller asks for it. Either way, its clicks go to
        // itemsOnClick.
        if(isShowTopicDel)
        {
            tv_topic_del.setVisibility(View.VISIBLE);
        }
        else
        {
            tv_topic_del.setVisibility(View.GONE);
        }
        //    取消按钮
        ll_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //销毁弹出框
                dismiss();
            }
        });

        // setIsStore needs tv_store and initShare needs mActivity, so both run after the view
        // lookups.
        setIsStore(isStore);
        initShare();
        //设置按钮监听
        tv_report.setOnClickListener(itemsOnClick);
        tv_store.setOnClickListener(itemsOnClick);
        tv_topic_del.setOnClickListener(itemsOnClick);
        tv_jiajing.setOnClickListener(itemsOnClick);
        tv_pinbi.setOnClickListener(itemsOnClick);
        setOnClickListener();

        mMenuView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                int height = mMenuView.findViewById(R.id.pop_layout).getTop();
                int y=(int) event.getY();
                if(event.getAction()==MotionEvent.ACTION_UP){
                    if(y < height){
                        ll_cancel.performClick();
                    }
                }
                return true;
            }
        });

    }
    /**
     * Public so the caller can switch the store icon after toggling. The value 1 picks the
     * selected icon; any other value, such as 0 or 2, picks the plain one.
     */
    public void setIsStore(int isStore)
    {
        Drawable drawable;
        if (isStore==1) {
            drawable = mActivity.getResources().getDrawable(R.drawable.ico_store_select);
        } else {
            drawable = mActivity.getResources().getDrawable(R.drawable.ico_store);
        }

        // setBounds is required because setCompoundDrawables draws with the bounds the drawable
        // already has. Without it, the icon would have no size.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(),drawable.getMinimumHeight());
        tv_store.setCompoundDrawables(null,drawable, null, null);

    }

    private void initShare() {
        if(TextUtils.isEmpty(mShareTitle))
        {
            mShareTitle=mActivity.getResources().getString(R.string.app_name);
        }
        if(TextUtils.isEmpty(mShareDescription))
        {
            mShareDescription="小明私密相册 - 伪装成计算器的私人云盘";
        }
        if(TextUtils.isEmpty(mShareUrl))
        {
            mShareUrl="http://h5.sample.example/share/index.html";
        }
        // Cleared before the load starts, so a share tap that arrives first returns early instead
        // of using a null bitmap.
        mShareBitmapIsReady=false;
        Glide.with(mActivity).load(mSharePicUrl).asBitmap().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                mShareBitmapIsReady=true;
                mShareBitmap=resource;
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                super.onLoadFailed(e, errorDrawable);
                mShareBitmapIsReady=true;
                // A failed load falls back to the launcher icon, so a share still gets a
                // thumbnail.
                mShareBitmap= BitmapFactory.decodeResource(mActivity.getResources(), R.mipmap.ic_launcher);
            }
        });


        // The handle is created and registered here so that shareWx and shareWxFriends can check
        // for the installed app and send requests through it.
        mWXapi = WXAPIFactory.createWXAPI(mActivity, "YOUR_WX_APP_ID",false);
        mWXapi.registerApp("YOUR_WX_APP_ID");
        WXEntryActivity.setOnWxShareListener(newWxShareListener());
    }

    /**
     * Built in a static context, so the listener holds no reference to this window or its activity.
     */
    private static WXEntryActivity.onWxShareListener newWxShareListener() {
        return new WXEntryActivity.onWxShareListener() {
            @Override
            public void onWxShare(BaseResp resp) {
                switch (resp.errCode) {
                    case BaseResp.ErrCode.ERR_AUTH_DENIED:
                        //发送被拒绝
                        break;
                    case BaseResp.ErrCode.ERR_SENT_FAILED:
                        //发送失败
                        break;
                    case BaseResp.ErrCode.ERR_UNSUPPORT:
                        //不支持错误
                        break;
                    case BaseResp.ErrCode.ERR_USER_CANCEL:
                        //发送取消
                        break;
                    case BaseResp.ErrCode.ERR_OK:
                        //发送成功
                        break;
                    default:
                        break;
                }
            }
        };
    }


    private void setOnClickListener() {
        // Each share row dismisses before sharing. If the thumbnail is not ready yet, the popup
        // closes and nothing is sent.
        tv_share_wx.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();

                shareWx();
            }

        });
        tv_share_wx_friends.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
                shareWxFriends();
            }

        });

        tv_other.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                //关闭sharedialog
                dismiss();
                // Plain-text share: with description D and URL U, the text is D, two spaces, then
                // U. The chooser wraps the intent under the share_to title.
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_SUBJECT, mActivity.getResources().getString(R.string.app_name));
                intent.putExtra(Intent.EXTRA_TEXT, mShareDescription + "  " + mShareUrl);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mActivity.startActivity(Intent.createChooser(intent, mActivity.getResources().getString(R.string.share_to)));

            }

        });
        // Replaces the cancel listener set in the constructor with an equivalent one. Cancel never
        // reaches itemsOnClick in this window.
        ll_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dismiss();

            }
        });

    }
    /**
     * 分享到朋友圈
     */
    private void shareWxFriends() {
        if(!mShareBitmapIsReady)
            return;
        // Without the app installed, a toast is shown and no request is built.
        if(!mWXapi.isWXAppInstalled()){
            CommonUtils.showToast(mActivity,mActivity.getResources().getString(R.string.wx_no_installed));
            return;
        }
        WXEntryActivity.sWX_type= WXEntryActivity.WX_SHARE;
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = mShareUrl;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        // The timeline message carries the description as its title and sets no separate
        // description, unlike shareWx.
        msg.title = mShareDescription;

        msg.setThumbImage(ImageUtil.imageZoom(mShareBitmap,32.0));
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        // WXSceneTimeline posts to the moments feed, while shareWx uses WXSceneSession to send to
        // a chat.
        req.scene = SendMessageToWX.Req.WXSceneTimeline;
        mWXapi.sendReq(req);
    }
    /**
     * 发送到好友
     */
    private void shareWx() {
        if(!mShareBitmapIsReady)
            return;

        if(!mWXapi.isWXAppInstalled()){
            CommonUtils.showToast(mActivity,mActivity.getResources().getString(R.string.wx_no_installed));
            return;
        }
        WXEntryActivity.sWX_type= WXEntryActivity.WX_SHARE;
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = mShareUrl;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        // A chat share carries both title and description. Both are non-empty here because
        // initShare filled in any defaults.
        msg.title = mShareTitle;
        msg.description = mShareDescription;
        msg.setThumbImage(ImageUtil.imageZoom(mShareBitmap,32.0));
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneSession;
        mWXapi.sendReq(req);
    }
    private String buildTransaction(final String type) {
        // With type "webpage" at 1234 ms this returns "webpage1234", and a null type returns just
        // "1234". Two calls in the same millisecond produce the same id.
        return (type  == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

}
