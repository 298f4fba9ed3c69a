/*
 * Shows one user's topic list in a RecyclerView, paged from a server endpoint chosen by the type
 * argument, either as a single-column list or as a three-column image grid. getInstance stores the
 * type and user id in the arguments. onViewCreated reads them back, builds the adapter for that
 * type and loads page 1. Each response either replaces the adapter data on a refresh or appends it
 * on a load-more started by the shared scroll listener, which the callback releases when it is
 * done. The public changeTo methods swap the layout and reload page 1, and a RefreshInvitationList
 * event also reloads page 1.
 */
package com.calretor.garden.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.calretor.garden.R;
import com.calretor.garden.activity.TopicDetailActivity;
import com.calretor.garden.adapter.AlbumGridViewAdapter2;
import com.calretor.garden.adapter.TopicInvitationAdapter;
import com.calretor.garden.bean.InviationWrapBean;
import com.calretor.garden.bean.InvitationBean;
import com.calretor.garden.decoration.GridSpacingItemDecoration;
import com.calretor.garden.eventbus.RefreshInvitationList;
import com.calretor.garden.util.OkHttpCallBack;
import com.calretor.garden.util.OkHttpUtil;
import com.calretor.garden.view.DefaultLoadmoreView;
import com.fudaojun.fudaojunlib.adapter.BaseSingleTypeAdapter;
import com.fudaojun.fudaojunlib.adapter.BaseViewHolder;
import com.fudaojun.fudaojunlib.adapter.RecyclerScrollListner;
import com.fudaojun.fudaojunlib.utils.LibCalcUtil;
import com.fudaojun.fudaojunlib.utils.LibUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class InvitationFragment extends Fragment {

    /**
     * Argument key for the list type, which selects both the adapter layout in loadAdapterByType
     * and the endpoint in getNewMyTopicList.
     */
    private static final String INVITATION_TYPE = "INVITATION_TYPE";
    private int mUserId;
    private RecyclerView lv_topic;
    private String mType;
    /**
     * Next page to request; a refresh resets it to 1, and only a full page of records moves it
     * forward.
     */
    private int mPage = 1;//当前第一页
    private int mPageSize = 15;
    private BaseSingleTypeAdapter mInvitationAdapter;
    /**
     * Records of the latest response, before any gallery filtering.
     */
    private List<InvitationBean> newUserInfoBeans;
    private InviationWrapBean mInviationWrapBean;
    /**
     * Records of the latest page that have an image; these are only built and shown when
     * loadInvitationType is 2.
     */
    private List<InvitationBean> mTempNewUserInfoBeans;
    /**
     * Running count of image-less records dropped on the pages loaded since the last refresh,
     * subtracted from the server total in gallery mode.
     */
    private int mNoImageCount;
    private View cl_block;
    private DefaultLoadmoreView mDefaultLoadmoreView;

    public static InvitationFragment getInstance(String type, int userId){
        InvitationFragment invitationFragment = new InvitationFragment();
        Bundle arg = new Bundle();
        arg.putString(INVITATION_TYPE, type);
        arg.putInt("USER_ID", userId);
        invitationFragment.setArguments(arg);
        return invitationFragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_my_invitation,container,false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The guard is needed because onViewCreated can run again on the same instance when its
        // view is recreated, while unregistering only happens in onDestroy; EventBus throws when
        // the same subscriber is registered twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        Bundle arguments = getArguments();

        mUserId = arguments.getInt("USER_ID");
        mType = arguments.getString(INVITATION_TYPE);
        // Order matters: initView finds the RecyclerView that initAdapter configures, and the
        // adapter must exist before initialize fetches the first page into it.
        initView(getView());
        bindEvent();
        initialize();
    }

    private void initialize() {
        refreshData(true);
    }

    private void bindEvent() {
        initAdapter(mType);
    }

    /**
     * Each call creates a new footer view and adapter, so switching layout through the changeTo
     * methods starts from an empty list. A tap opens the detail screen for the tapped record's
     * news id and expects a result back.
     */
    private void initAdapter(String type) {
        mDefaultLoadmoreView = new DefaultLoadmoreView(getContext());
        loadAdapterByType(type);
        mInvitationAdapter.setOnItemClickListener(new BaseViewHolder.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                InvitationBean data = (InvitationBean) mInvitationAdapter.getData(position);
                Intent intent = new Intent();
                intent.setClass(getContext(), TopicDetailActivity.class);
                intent.putExtra("intent_newsid", data.getNewsID());
                startActivityForResult(intent, 110);
            }
        });
    }

    /**
     * The three list types share a single-column layout and one adapter; gallery uses a
     * three-column grid with the image adapter. Both branches put the load-more view in the footer
     * and attach the same scrollListener instance.
     */
    private void loadAdapterByType(String type) {
        switch (type){
            case "invitation":
            case "collection":
            case "participation":
                lv_topic.setLayoutManager(new LinearLayoutManager(getContext()));
                mInvitationAdapter= new TopicInvitationAdapter(R.layout.listitem_topic_big_pic2);
                mInvitationAdapter.setFootView(mDefaultLoadmoreView.getView());
                lv_topic.setAdapter(mInvitationAdapter);
                lv_topic.addOnScrollListener(scrollListener);
                lv_topic.setFocusable(false);
                break;
            case "gallery":
                int spanCount = 3;

                GridLayoutManager layoutManager = new GridLayoutManager(getContext(), spanCount);
                lv_topic.setLayoutManager(layoutManager);
                mInvitationAdapter=new AlbumGridViewAdapter2(R.layout.griditem_album_select_img2);
                mInvitationAdapter.setFootView(mDefaultLoadmoreView.getView());
                lv_topic.setAdapter(mInvitationAdapter);


                lv_topic.addOnScrollListener(scrollListener);


                int spacing = 0;
                // The spacing decoration is added only when the RecyclerView has none yet, so
                // switching to gallery again does not stack further 5dp gaps.
                if (lv_topic.getItemDecorationCount()==0) {
                    spacing = (int) LibCalcUtil.dp2px(getContext(), 5);
                    lv_topic.addItemDecoration(new GridSpacingItemDecoration(spanCount, spacing, false));
                }
                break;
        }

    }

    private void initView(View view) {
        lv_topic = view.findViewById(R.id.rv_topics);
        cl_block = view.findViewById(R.id.cl_block);
    }

    private void refreshData(boolean isRefresh) {

        getNewMyTopicList(isRefresh);
    }

    /**
     * Mode set by the changeTo methods: 1 sends type=1 with the invitation request, 2 turns on
     * filtering of image-less records, and any other value, including the default 0, sends type=0
     * with no filtering.
     */
    private int loadInvitationType=0;

    /**
     * The path starts as the personal list endpoint, which therefore covers invitation and any
     * type not matched below; only invitation adds the type parameter.
     */
    private void getNewMyTopicList(final boolean isRefresh) {
        if (isRefresh) {
            mPage = 1;
        }
        Map<String, String> params = new HashMap<>();
        params.put("page_no",String.valueOf(mPage));
        params.put("page_size",String.valueOf(mPageSize));
        String methodName = "/api/v2/user/get_news_list_person";
        if ("invitation".equals(mType)){
            params.put("type",String.valueOf(loadInvitationType==1?1:0));
            methodName = "/api/v2/user/get_news_list_person";
        }else if ("collection".equals(mType)){
            methodName = "/api/v2/user/get_news_my_store";
        }else if ("participation".equals(mType)){
            methodName = "/api/v2/user/get_news_my_reply";
        }

        OkHttpUtil.newGetRequest(getContext(), methodName, params, new OkHttpCallBack() {
            @Override
            public void onGetData(String responseData) {
                // -999 keeps the success branch closed when the body or its result does not parse,
                // while a parsed body missing "code" counts as 1, which is success.
                int code = -999;
                try {
                    JSONObject jObject = new JSONObject(responseData);
                    code = jObject.optInt("code", 1);
                    mInviationWrapBean = JSON.parseObject(jObject.optString("result"), InviationWrapBean.class);
                } catch (Exception e) {
                    code = -999;
                    e.printStackTrace();
                }

                try {
                    if (code > 0) {
                        // The server total is set first. Gallery mode then lowers it by the number
                        // of entries dropped so far.
                        mInvitationAdapter.setTotalSize(mInviationWrapBean.getTotal());
                        newUserInfoBeans = mInviationWrapBean.getRecords();
                        if (loadInvitationType==2 && newUserInfoBeans != null) {
                            // gallery mode: keep only entries that have an image
                            mTempNewUserInfoBeans = new ArrayList<>();
                            int noimage=0;
                            Iterator<InvitationBean> each = newUserInfoBeans.iterator();
                            while (each.hasNext()) {
                                InvitationBean next = each.next();
                                // A record counts as having an image when getPic is non-empty or
                                // the first element of getPics is non-empty; every other record is
                                // counted as dropped.
                                if (!LibUtils.notNullNorEmpty(next.getPic()) && !(next.getPics() != null && next.getPics().size() > 0 && LibUtils.notNullNorEmpty(next.getPics().get(0)))) {
                                    noimage++;
                                } else {
                                    mTempNewUserInfoBeans.add(next);
                                }
                            }
                            // Example: the server total is 40, page 1 drops 3 and page 2 drops 2,
                            // so after page 2 the adapter total is 40 - 5 = 35. A refresh restarts
                            // the count from this page's drops.
                            if (isRefresh) {
                                mNoImageCount = 0;
                            }
                            mNoImageCount += noimage;
                            mInvitationAdapter.setTotalSize(mInviationWrapBean.getTotal() - mNoImageCount);
                        }

                        // A missing record list ends the callback here: on page 1 it shows the
                        // empty block, and on later pages it only stops load-more. The finally
                        // block still runs.
                        if (newUserInfoBeans == null) {
                            if (mPage != 1) {
                                mInvitationAdapter.setEnableLoadMore(false);
                            } else {
                                showEmptyContent();
                            }
                            return;
                        }
                        if (newUserInfoBeans.size() == 0) {
                            if (mPage != 1) {
                                mInvitationAdapter.setEnableLoadMore(false);
                            } else {
                                showEmptyContent();
                            }
                        } else {
                            showContent();
                            // Only a full page of 15 moves mPage forward and keeps load-more on.
                            // Example: page 2 returning 15 records sets mPage to 3, while 9
                            // records disable load-more and leave mPage at 2. The check uses the
                            // unfiltered count, so gallery pages still move forward when filtering
                            // has shortened them.
                            if (newUserInfoBeans.size() == 15) {
                                mPage++;
                                mInvitationAdapter.setEnableLoadMore(true);
                            } else {
                                mInvitationAdapter.setEnableLoadMore(false);
                            }
                            if (isRefresh) {
                                if (loadInvitationType==2) {
                                    mInvitationAdapter.refreshDatas(mTempNewUserInfoBeans);
                                }else{
                                    mInvitationAdapter.refreshDatas(newUserInfoBeans);
                                }
                            } else {
                                if (loadInvitationType==2) {
                                    // The filtered list is captured in a final local before the
                                    // delayed append, so a later response that reassigns
                                    // mTempNewUserInfoBeans cannot change which records this
                                    // append adds.
                                    final List<InvitationBean> pageBeans = mTempNewUserInfoBeans;
                                    lv_topic.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            mInvitationAdapter.appendDatas(pageBeans);
                                        }
                                    }, 50);
                                }else{
                                    mInvitationAdapter.appendDatas(newUserInfoBeans);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Only a load-more call holds the scroll listener, so only it releases the
                    // listener here, whether the page succeeded, was empty or failed.
                    if (!isRefresh){
                        scrollListener.finished();
                    }
                }
            }
        });
    }

    /**
     * While the adapter allows load-more, this handler resets the footer and fetches the next
     * page, and that request's finally releases the listener. Otherwise it marks the footer as
     * having no more items when the adapter asks for that, and releases the listener at once.
     */
    public RecyclerScrollListner scrollListener = new RecyclerScrollListner() {
        @Override
        public void loadMore() {
            if (mInvitationAdapter.getEnableLoadMore()) {
                mDefaultLoadmoreView.setNormal();
                refreshData(false);
            } else if (mInvitationAdapter.isShowNoMore()) {
                mDefaultLoadmoreView.setNoMore(true);
                scrollListener.finished();
            } else {
                scrollListener.finished();
            }
        }

        @Override
        public void refresh() {

        }
    };


    private void showEmptyContent() {
        cl_block.setVisibility(View.VISIBLE);
    }

    private void showContent() {
        cl_block.setVisibility(View.GONE);
    }

    /**
     * Switches to the image grid and reloads page 1. mType is unchanged, so the request still goes
     * to the endpoint of the original type, and an invitationType of 2 filters out records without
     * images.
     */
    public void changeToGalleryView(int invitationType) {
        loadInvitationType = invitationType;
        initAdapter("gallery");
        refreshData(true);
    }

    /**
     * Switches back to the single-column list and reloads page 1; an invitationType of 1 sends
     * type=1 with the invitation request.
     */
    public void changeToInvitationView(int invitationType) {
        loadInvitationType = invitationType;
        initAdapter("invitation");
        refreshData(true);
    }

    /**
     * Each RefreshInvitationList event, delivered on the main thread, reloads page 1 into
     * whichever adapter is current.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(RefreshInvitationList refreshInvitationList) {
        refreshData(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the guarded register in onViewCreated, so the fragment stays subscribed until
        // it is destroyed.
        EventBus.getDefault().unregister(this);
    }
}
