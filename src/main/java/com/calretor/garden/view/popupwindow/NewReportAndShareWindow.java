/*
 * Builds a bottom sheet for a post that pairs a horizontal row of share and moderation icons with
 * report, delete and more text actions. The constructor stores the share texts and wires the
 * views, then runs initShare, bindEvent and initilize in that order. initShare starts an
 * asynchronous thumbnail load and registers the WeChat API that shareWx and shareWxFriends later
 * use. Icon taps are told apart by their label: the two share labels send WeChat requests here,
 * and the other six go to the OnClickListenerCallback the caller sets. Text actions go to the
 * caller's click listener; cancel and outside taps only dismiss.
 */
package com.calretor.garden.view.popupwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.calretor.garden.R;
import com.calretor.garden.adapter.ShareIconAdapter;
import com.calretor.garden.bean.ShareIconBean;
import com.calretor.garden.util.CommonUtils;
import com.calretor.garden.util.ImageUtil;
import com.calretor.garden.wxapi.WXEntryActivity;
import com.fudaojun.fudaojunlib.adapter.BaseViewHolder;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * 举报和分享菜单
 */

public class NewReportAndShareWindow extends BasePopupWindow {

    private static final String WX_APP_ID = "YOUR_WECHAT_APP_ID";

    /**
     * Labels double as action keys: initilize builds icons with them and the click handler
     * compares the tapped label against them, so changing one text changes both.
     */
    private static final String STRING_WX = "微信";
    private static final String STRING_FRIENDS = "朋友圈";
    private static final String STRING_COLLECTION = "收藏";
    private static final String STRING_ESSENCE = "加精";
    private static final String STRING_BLACK = "屏蔽";
    private static final String STRING_COLLECTED = "已收藏";
    private static final String STRING_FINESSENCE = "已加精";
    private static final String STRING_INBLACK = "已屏蔽";

    private RecyclerView rv;
    private TextView tv_report;
    private TextView tv_topic_del;
    private TextView tv_more;
    private LinearLayout ll_cancel;

    private ShareIconAdapter mAdapter;


    //加载分享数据
    private IWXAPI mWXapi;
    private Bitmap mShareBitmap = null;
    /**
     * Becomes false when initShare starts the Glide load and true again in either Glide callback;
     * both share methods bail out while it is false.
     */
    private boolean mShareBitmapIsReady = true;
    private String mShareTitle = "";
    private String mShareDescription = "";
    private String mShareUrl = "";
    private OnClickListenerCallback mOnClickListenerCallback;
    private String mSharePicUrl;

    /**
     * b shows the delete entry, collectState picks the collect icon, and b1, essenceFlag,
     * realEssenceFlag and curStatus decide whether the moderation icons appear and in which state.
     * The context must be an Activity because of the cast.
     */
    public NewReportAndShareWindow(Context context, String mShareTitle, String mShareDescription, String mSharePicUrl, String mShareUrl, int collectState, boolean b, int essenceFlag, boolean b1, int realEssenceFlag, int curStatus, View.OnClickListener itemsOnClick){
        super((Activity) context, R.layout.new_ppw_report_dialog);

        this.mShareTitle = mShareTitle;
        this.mShareDescription = mShareDescription;
        this.mSharePicUrl = mSharePicUrl;
        this.mShareUrl = mShareUrl;

        rv = (RecyclerView) mMenuView.findViewById(R.id.rv);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv.setLayoutManager(layoutManager);

        mAdapter = new ShareIconAdapter(R.layout.adapter_share_icon);

        rv.setAdapter(mAdapter);

        tv_report = (TextView) mMenuView.findViewById(R.id.tv_report);
        tv_topic_del = (TextView) mMenuView.findViewById(R.id.tv_topic_del);
        if(b){
            tv_topic_del.setVisibility(View.VISIBLE);
        } else {
            tv_topic_del.setVisibility(View.GONE);
        }
        tv_more = (TextView) mMenuView.findViewById(R.id.tv_more);
        ll_cancel = (LinearLayout) mMenuView.findViewById(R.id.ll_cancel);

        // The cancel row only dismisses; bindEvent does not hand it to the caller, so outside taps
        // routed through it close the sheet too.
        ll_cancel.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        // initShare fills in the default texts before any share can read them, and initilize runs
        // after mAdapter exists.
        initShare();
        bindEvent(itemsOnClick);
        // Arguments pass by position: initilize's second parameter receives this constructor's
        // essenceFlag and its fourth receives realEssenceFlag.
        initilize(b1,essenceFlag,collectState,realEssenceFlag,curStatus);

        mMenuView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // pop_layout's top and event.getY() are both in mMenuView coordinates; with the
                // top at 400 px, lifting at y = 150 clicks ll_cancel and dismisses.
                int height = mMenuView.findViewById(R.id.pop_layout).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        ll_cancel.performClick();
                    }
                }
                // Returning true consumes every touch, including ACTION_DOWN, which is what lets
                // the later ACTION_UP arrive here at all.
                return true;
            }
        });

    }

    /**
     * Builds the icons in fixed order: WeChat, Moments and the collect state, then the essence and
     * block icons only when b is true or the second argument is non-zero. For example, b = false
     * with a second argument of 0 gives three icons, and b = true gives five.
     */
    private void initilize(boolean b,int realEssenceFlag,int collectState,int essenceFlag,int curStatus) {
        List<ShareIconBean> datas = new ArrayList<>();
        ShareIconBean shareIconBean = new ShareIconBean(R.drawable.pop_btn_wechat,STRING_WX);
        ShareIconBean shareIconBean1 = new ShareIconBean(R.drawable.pop_btn_wechat,STRING_FRIENDS);
        datas.add(shareIconBean);
        datas.add(shareIconBean1);
        datas.add(setIsColleciton(collectState));
        if(b || realEssenceFlag != 0) {
            datas.add(setIsisJH(essenceFlag));
            datas.add(setcurStatus(curStatus));
        }
        mAdapter.refreshDatas(datas);


                // Dismisses first, then dispatches on the tapped label; state labels are forwarded
                // as they are, so the callback receives, for example, STRING_COLLECTED rather than
                // STRING_COLLECTION. mOnClickListenerCallback is called without a null check, so
                // it must be set before any non-share icon is tapped.
                mAdapter.setOnItemClickListener(new BaseViewHolder.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        dismiss();
                        if(STRING_WX.equals((mAdapter.getData(position)).getTextDesc())){
                            shareWx();
                        } else if (STRING_FRIENDS.equals((mAdapter.getData(position)).getTextDesc())) {
                            shareWxFriends();
                        } else if (STRING_COLLECTION.equals((mAdapter.getData(position)).getTextDesc())) {
                            mOnClickListenerCallback.clickListenerCallback(STRING_COLLECTION);
                        } else if (STRING_ESSENCE.equals((mAdapter.getData(position)).getTextDesc())) {
                            mOnClickListenerCallback.clickListenerCallback(STRING_ESSENCE);
                        } else if (STRING_BLACK.equals((mAdapter.getData(position)).getTextDesc())) {
                            mOnClickListenerCallback.clickListenerCallback(STRING_BLACK);
                        } else if (STRING_COLLECTED.equals((mAdapter.getData(position)).getTextDesc())) {
                            mOnClickListenerCallback.clickListenerCallback(STRING_COLLECTED);
                        } else if (STRING_FINESSENCE.equals((mAdapter.getData(position)).getTextDesc())) {
                            mOnClickListenerCallback.clickListenerCallback(STRING_FINESSENCE);
                        } else if (STRING_INBLACK.equals((mAdapter.getData(position)).getTextDesc())) {
                            mOnClickListenerCallback.clickListenerCallback(STRING_INBLACK);
                        }
                    }
                });


        }

    /**
     * Only curStatus 1 gives STRING_INBLACK with the shield_1 icon; any other value gives
     * STRING_BLACK with shield_0.
     */
    private ShareIconBean setcurStatus(int curStatus) {
        ShareIconBean shareIconBean = new ShareIconBean();
        if(curStatus == 1){
            shareIconBean.setTextDesc(STRING_INBLACK);
            shareIconBean.setIconResource(R.drawable.pop_btn_shield_1);
        } else {
            shareIconBean.setTextDesc(STRING_BLACK);
            shareIconBean.setIconResource(R.drawable.pop_btn_shield_0);
        }
        return shareIconBean;
    }

    @NonNull
    private ShareIconBean setIsColleciton(int collectState) {
        ShareIconBean shareIconBean2 = new ShareIconBean();

        if(collectState == 0){
            shareIconBean2.setIconResource(R.drawable.pop_btn_collect_0);
            shareIconBean2.setTextDesc(STRING_COLLECTION);
        } else {
            shareIconBean2.setIconResource(R.drawable.pop_btn_collect_1);
            shareIconBean2.setTextDesc(STRING_COLLECTED);
        }
        return shareIconBean2;
    }

    @NonNull
    private ShareIconBean setIsisJH(int essenceFlag) {
        ShareIconBean shareIconBean3 = new ShareIconBean();
        if(essenceFlag == 0){
            shareIconBean3.setIconResource(R.drawable.pop_btn_stickyize_0);
            shareIconBean3.setTextDesc(STRING_ESSENCE);
        } else {
            shareIconBean3.setIconResource(R.drawable.pop_btn_stickyize_1);
            shareIconBean3.setTextDesc(STRING_FINESSENCE);
        }
        return shareIconBean3;
    }

    /**
     * Report, delete and more share the caller's listener, which must switch on view id; the popup
     * does not dismiss for them.
     */
    private void bindEvent(View.OnClickListener itemsOnClick) {
        tv_report.setOnClickListener(itemsOnClick);
        tv_topic_del.setOnClickListener(itemsOnClick);
        tv_more.setOnClickListener(itemsOnClick);
    }

    /**
     * Must be called before any collect, essence or block icon is tapped; a later call replaces
     * the earlier callback.
     */
    public void setOnClickListenerCallback(OnClickListenerCallback onClickListenerCallback) {
        mOnClickListenerCallback = onClickListenerCallback;
    }

    /**初始化申请微信分享**/
    private void initShare() {

        // An empty or null title, description or URL each gets a fixed fallback before any share
        // message is built.
        if(TextUtils.isEmpty(mShareTitle)){
            mShareTitle = mActivity.getResources().getString(R.string.app_name);
        }

        if(TextUtils.isEmpty(mShareDescription)){
            mShareDescription = "小明私密相册 - 伪装成计算器的私人云盘";
        }

        if(TextUtils.isEmpty(mShareUrl)){
            mShareUrl = "http://h5.app.example/share/index.html";
        }

        // While this is false, taps on the share icons return silently; a failed load falls back
        // to the launcher icon, so sharing still becomes possible.
        mShareBitmapIsReady = false;
        Glide.with(mActivity).load(mSharePicUrl).asBitmap().into(new SimpleTarget<Bitmap>() {

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                super.onLoadFailed(e, errorDrawable);
                mShareBitmapIsReady = true;
                mShareBitmap = BitmapFactory.decodeResource(mActivity.getResources(), R.mipmap.ic_launcher);
            }

            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                mShareBitmapIsReady = true;
                mShareBitmap = resource;
            }

        });
        //申请微信分享
        mWXapi = WXAPIFactory.createWXAPI(mActivity, WX_APP_ID, false);
        // Registers the app id with the SDK before either share method calls sendReq.
        mWXapi.registerApp(WX_APP_ID);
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
                    case BaseResp.ErrCode.ERR_AUTH_DENIED:	//用户拒绝授权
                        break;
                    case BaseResp.ErrCode.ERR_USER_CANCEL:	//用户取消
                        break;
                    case BaseResp.ErrCode.ERR_OK: //分享成功
                        break;
                    default:
                        break;
                }
            }
        };
    }

    /**分享微信朋友圈*/
    private void shareWxFriends(){
        // Returns silently while the thumbnail is still loading; the icon tap has already
        // dismissed the popup, so the user has to reopen it to retry.
        if (!mShareBitmapIsReady) {
            return;
        }
        if (!mWXapi.isWXAppInstalled()){
            CommonUtils.showToast(mActivity,mActivity.getResources().getString(R.string.wx_no_installed));
        }else {
            WXEntryActivity.sWX_type = WXEntryActivity.WX_SHARE;
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = mShareUrl;
            WXMediaMessage msg = new WXMediaMessage(webpage);
            //描述与标题 换
            msg.title = mShareDescription;
            msg.setThumbImage(ImageUtil.imageZoom(mShareBitmap, 32));
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = buildTransaction("webpage");
            req.message = msg;
            // WXSceneTimeline targets Moments, while shareWx uses WXSceneSession; apart from that,
            // the two methods differ only in how they fill the title and description.
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
            mWXapi.sendReq(req);
        }
    }

    /**分享微信*/
    private void shareWx(){
        if (!mShareBitmapIsReady) {
            return;
        }
        if (!mWXapi.isWXAppInstalled()){
            CommonUtils.showToast(mActivity,mActivity.getResources().getString(R.string.wx_no_installed));
        }else {
            WXEntryActivity.sWX_type = WXEntryActivity.WX_SHARE;
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = mShareUrl;
            WXMediaMessage msg = new WXMediaMessage(webpage);
            msg.title = mShareTitle;
            msg.description = mShareDescription;
            msg.setThumbImage(ImageUtil.imageZoom(mShareBitmap, 32));

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = buildTransaction("webpage");
            req.message = msg;
            req.scene = SendMessageToWX.Req.WXSceneSession;
            mWXapi.sendReq(req);
        }
    }

    /**
     * Tags each request with the type and the current millisecond, for example "webpage" at 12345
     * ms gives "webpage12345"; a null type leaves only the digits.
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis())
                : (type + System.currentTimeMillis());
    }

    /**
     * Receives the label of the tapped collect or moderation icon, which is one of the six
     * non-share label constants.
     */
    public interface OnClickListenerCallback{
        public void clickListenerCallback(String content);

    }

}
