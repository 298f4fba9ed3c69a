/*
 * Acts as the publish chooser screen, with tiles for picture, article and question posts, plus a
 * drafts list and a close button. Tapping a post tile first requests storage-read and camera
 * permissions. Once they are granted, it queries the local DBFlow drafts of the current user for
 * that post type (0 picture, 1 article, 2 question). With no draft, the matching editor opens with
 * PUBLISH_OPEN_TYPE 0. Otherwise a non-cancelable PublishDBDialog, built once per type and reused,
 * offers cancel, new or continue. The tagId and tagName fields are overwritten just before each
 * navigation and then copied into the bundle.
 */
package com.calretor.garden.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.calretor.garden.R;
import com.calretor.garden.bean.PublishDraftBean;
import com.calretor.garden.bean.PublishDraftBean_Table;
import com.calretor.garden.view.dialog.PublishDBDialog;
import com.fudaojun.fudaojunlib.utils.PermissionUtils;
import com.raizlabs.android.dbflow.sql.language.Select;

import java.util.List;

public class PublishActivity extends NewBaseActivity implements View.OnClickListener {
    /**
     * Clickable tiles found in initView; bindEvent must run after initView, or these are still
     * null when listeners are attached.
     */
    private View cl_picture;
    private View rl_close;
    private View cl_article;
    private View cl_question;
    private View cl_draft;
    /**
     * Each dialog is created the first time drafts of its type exist, then kept and shown again on
     * later taps. Its click listener is therefore built only once, and it reads the field rather
     * than a local variable.
     */
    private PublishDBDialog mPublishDBDialogPicture;
    private PublishDBDialog mPublishDBDialogArticle;
    private PublishDBDialog mPublishDBDialogQuestion;
    /**
     * Holds the topic of the last choice: 6 for article, 3 for picture, 5 for question, as written
     * below. It is sent as intent_tagid, next to tagName as intent_tagname.
     */
    private int tagId;
    private String tagName;
    private TextView tv_title;

    @Override
    public void initView() {
        cl_picture = findViewById(R.id.cl_picture);
        rl_close = findViewById(R.id.rl_close);
        cl_article = findViewById(R.id.cl_article);
        cl_question = findViewById(R.id.cl_question);
        cl_draft = findViewById(R.id.cl_draft);
        tv_title = (TextView) findViewById(R.id.tv_title);
        // Draws the title bold through the paint, without needing a bold typeface.
        tv_title.getPaint().setFakeBoldText(true);
    }

    @Override
    public void bindEvent() {
        // All five views share this activity's onClick, which tells them apart by view id.
        cl_picture.setOnClickListener(this);
        rl_close.setOnClickListener(this);
        cl_article.setOnClickListener(this);
        cl_question.setOnClickListener(this);
        cl_draft.setOnClickListener(this);
    }

    @Override
    protected int initLayout() {
        return R.layout.activity_publish_article;
    }

    @Override
    public void onClick(View view) {
        // The switch has no default case, so a view id other than these five tiles does nothing.
        int id = view.getId();
        switch (id) {
            case R.id.cl_article:
                // Requests the same two permissions with request code 100, as the picture and
                // question branches do. onPermissionDenied is empty, so a refusal leaves the user
                // on this screen with no feedback.
                new PermissionUtils(this).checkMyPermission(new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.CAMERA"}, 100, new PermissionUtils.PermissionListener() {
                    @Override
                    public void onPermissionGranted() {
                        // Selects the article drafts (type 1) that belong to mUserId. The count
                        // decides between showing the dialog and opening a blank editor.
                        List<PublishDraftBean> publishDraftBeanList = new Select().from(PublishDraftBean.class)
                                .where(PublishDraftBean_Table.userId.eq(mUserId)).and(PublishDraftBean_Table.type.eq(1)).queryList();
                        // A null or empty result takes the else branch and opens a new article at
                        // once.
                        if (null != publishDraftBeanList && publishDraftBeanList.size() > 0) {
                            if (null == mPublishDBDialogArticle) {
                                mPublishDBDialogArticle = new PublishDBDialog(PublishActivity.this, 1, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        switch (v.getId()) {
                                            case R.id.tv_cancle: {
                                                // Acts only while the activity is not finishing and
                                                // the dialog is still showing, so a late or repeated
                                                // click neither dismisses nor navigates.
                                                if (!isFinishing() && mPublishDBDialogArticle != null && mPublishDBDialogArticle.isShowing()) {
                                                    mPublishDBDialogArticle.dismiss();
                                                }
                                            }
                                            break;
                                            case R.id.tv_new: {
                                                if (!isFinishing() && mPublishDBDialogArticle != null && mPublishDBDialogArticle.isShowing()) {
                                                    // Starts a fresh article even though drafts exist;
                                                    // PUBLISH_OPEN_TYPE 0 is sent without any DB_ID.
                                                    mPublishDBDialogArticle.dismiss();
                                                    tagId = 6;
                                                    tagName = "文章";
                                                    //发布文章
                                                    Bundle bundle = new Bundle();
                                                    bundle.putInt("PUBLISH_OPEN_TYPE", 0);
                                                    bundle.putInt("intent_tagid", tagId);
                                                    bundle.putString("intent_tagname", tagName);
                                                    // intent_plantname is always sent as an empty string
                                                    // from this screen.
                                                    bundle.putString("intent_plantname", "");
                                                    goToActivity(PublishArticleActivity.class, bundle);
                                                }
                                            }
                                            break;
                                            case R.id.tv_continue: {
                                                if (!isFinishing() && mPublishDBDialogArticle != null && mPublishDBDialogArticle.isShowing()) {
                                                    mPublishDBDialogArticle.dismiss();
                                                    //继续编辑
                                                    List<PublishDraftBean> publishDraftBeanList = new Select().from(PublishDraftBean.class)
                                                            .where(PublishDraftBean_Table.userId.eq(mUserId)).and(PublishDraftBean_Table.type.eq(1)).queryList();
                                                    // Exactly one draft reopens it directly. For
                                                    // example, a single draft with id 42 opens
                                                    // PublishArticleActivity with PUBLISH_OPEN_TYPE 1
                                                    // and DB_ID 42.
                                                    if (null != publishDraftBeanList && publishDraftBeanList.size() == 1) {//只有一条草稿
                                                        tagId = 6;
                                                        tagName = "文章";
                                                        Bundle bundle = new Bundle();
                                                        bundle.putInt("PUBLISH_OPEN_TYPE", 1);
                                                        bundle.putLong("DB_ID", publishDraftBeanList.get(0).getId());
                                                        bundle.putInt("intent_tagid", tagId);
                                                        bundle.putString("intent_tagname", tagName);
                                                        bundle.putString("intent_plantname", "");
                                                        goToActivity(PublishArticleActivity.class, bundle);
                                                    } else {//多条草稿
                                                        // Any other result opens the draft list for the user
                                                        // to pick from: several drafts, zero drafts, or
                                                        // null.
                                                        goToActivity(PublishDraftActivity.class);
                                                    }
                                                }
                                            }
                                            break;
                                            default:
                                                break;
                                        }
                                    }
                                });
                            }
                            // Turning off cancelable blocks the back key and outside touches from
                            // closing the dialog, so one of its three buttons must be used.
                            mPublishDBDialogArticle.setCancelable(false);
                            mPublishDBDialogArticle.show();
                            // Applied after show(), to the dialog that is already on screen.
                            setDialogAttribute(mPublishDBDialogArticle);
                        } else {
                            // No article draft: PUBLISH_OPEN_TYPE 0 with tag 6 opens a blank
                            // article editor.
                            tagId = 6;
                            tagName = "文章";
                            //发布文章
                            Bundle bundle = new Bundle();
                            bundle.putInt("PUBLISH_OPEN_TYPE", 0);
                            bundle.putInt("intent_tagid", tagId);
                            bundle.putString("intent_tagname", tagName);
                            bundle.putString("intent_plantname", "");
                            goToActivity(PublishArticleActivity.class, bundle);
                        }
                    }

                    @Override
                    public void onPermissionDenied() {

                    }
                });
                break;
            case R.id.cl_picture:
                new PermissionUtils(this).checkMyPermission(new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.CAMERA"}, 100, new PermissionUtils.PermissionListener() {
                    @Override
                    public void onPermissionGranted() {
                        // querySingle only tests whether any picture draft (type 0) exists. Unlike
                        // the article and question branches, no count or id is read here.
                        PublishDraftBean publishDraftBean = new Select().from(PublishDraftBean.class)
                                .where(PublishDraftBean_Table.userId.eq(mUserId)).and(PublishDraftBean_Table.type.eq(0)).querySingle();
                        if (null != publishDraftBean) {
                            //弹框
                            if (null == mPublishDBDialogPicture) {
                                // The dialog is built with type 0, matching the picture drafts
                                // queried above.
                                mPublishDBDialogPicture = new PublishDBDialog(PublishActivity.this, 0, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        switch (v.getId()) {
                                            case R.id.tv_cancle: {
                                                if (!isFinishing() && mPublishDBDialogPicture != null && mPublishDBDialogPicture.isShowing()) {
                                                    mPublishDBDialogPicture.dismiss();
                                                }
                                            }

                                            break;
                                            case R.id.tv_new: {
                                                if (!isFinishing() && mPublishDBDialogPicture != null && mPublishDBDialogPicture.isShowing()) {
                                                    mPublishDBDialogPicture.dismiss();
                                                    //发布图文
                                                    tagId = 3;
                                                    // The picture topic name comes from the topic_show
                                                    // string resource, not from a literal.
                                                    tagName = getResources().getString(R.string.topic_show);
                                                    Bundle bundle = new Bundle();
                                                    bundle.putInt("intent_tagid", tagId);
                                                    bundle.putInt("PUBLISH_OPEN_TYPE", 0);
                                                    bundle.putString("intent_tagname", tagName);
                                                    bundle.putString("intent_plantname", "");
                                                    goToActivity(PublishPictureActivity.class, bundle);
                                                }
                                            }

                                            break;
                                            case R.id.tv_continue: {
                                                // Same guard as elsewhere: the editor opens only if
                                                // the dialog was still visible when clicked.
                                                if (!isFinishing() && mPublishDBDialogPicture != null && mPublishDBDialogPicture.isShowing()) {
                                                    mPublishDBDialogPicture.dismiss();
                                                    tagId = 3;
                                                    tagName = getResources().getString(R.string.topic_show);
                                                    Bundle bundle = new Bundle();
                                                    bundle.putInt("intent_tagid", tagId);
                                                    // Continuing a picture draft sends PUBLISH_OPEN_TYPE
                                                    // 1 but no DB_ID, and always opens
                                                    // PublishPictureActivity, even when several picture
                                                    // drafts exist.
                                                    bundle.putInt("PUBLISH_OPEN_TYPE", 1);
                                                    bundle.putString("intent_tagname", tagName);
                                                    bundle.putString("intent_plantname", "");
                                                    goToActivity(PublishPictureActivity.class, bundle);
                                                }
                                            }

                                            // This switch also has no default, so clicks on other
                                            // ids inside the dialog are ignored.
                                            break;
                                        }
                                    }
                                });
                            }
                            // Same non-cancelable setup as the article dialog, applied each time
                            // it is shown.
                            mPublishDBDialogPicture.setCancelable(false);
                            mPublishDBDialogPicture.show();
                            setDialogAttribute(mPublishDBDialogPicture);
                        } else {
                            //发布图文
                            tagId = 3;
                            tagName = getResources().getString(R.string.topic_show);
                            Bundle bundle = new Bundle();
                            bundle.putInt("intent_tagid", tagId);
                            bundle.putInt("PUBLISH_OPEN_TYPE", 0);
                            bundle.putString("intent_tagname", tagName);
                            bundle.putString("intent_plantname", "");
                            goToActivity(PublishPictureActivity.class, bundle);
                        }
                    }

                    @Override
                    public void onPermissionDenied() {

                    }
                });
                break;
            case R.id.cl_question:
                new PermissionUtils(this).checkMyPermission(new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.CAMERA"}, 100, new PermissionUtils.PermissionListener() {
                    @Override
                    public void onPermissionGranted() {
                        // Selects the question drafts (type 2) that belong to mUserId. The list
                        // size decides whether the dialog is needed.
                        List<PublishDraftBean> publishDraftBeanList = new Select().from(PublishDraftBean.class)
                                .where(PublishDraftBean_Table.userId.eq(mUserId)).and(PublishDraftBean_Table.type.eq(2)).queryList();
                        if (null != publishDraftBeanList && publishDraftBeanList.size() > 0) {
                            if (null == mPublishDBDialogQuestion) {
                                // The dialog is built with type 2, matching the question drafts.
                                mPublishDBDialogQuestion = new PublishDBDialog(PublishActivity.this, 2, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        switch (v.getId()) {
                                            case R.id.tv_cancle: {
                                                if (!isFinishing() && mPublishDBDialogQuestion != null && mPublishDBDialogQuestion.isShowing()) {
                                                    mPublishDBDialogQuestion.dismiss();
                                                }
                                            }

                                            break;
                                            case R.id.tv_new: {
                                                // The new-question path opens only while the dialog
                                                // is still showing and the activity is not
                                                // finishing.
                                                if (!isFinishing() && mPublishDBDialogQuestion != null && mPublishDBDialogQuestion.isShowing()) {
                                                    mPublishDBDialogQuestion.dismiss();
                                                    //发布问答
                                                    tagId = 5;
                                                    tagName = getResources().getString(R.string.topic_qa);
                                                    Bundle bundle = new Bundle();
                                                    bundle.putInt("intent_tagid", tagId);
                                                    bundle.putInt("PUBLISH_OPEN_TYPE", 0);
                                                    bundle.putString("intent_tagname", tagName);
                                                    bundle.putString("intent_plantname", "");
                                                    goToActivity(PublishQuestionActivity.class, bundle);
                                                }
                                            }

                                            break;
                                            case R.id.tv_continue: {
                                                if (!isFinishing() && mPublishDBDialogQuestion != null && mPublishDBDialogQuestion.isShowing()) {
                                                    mPublishDBDialogQuestion.dismiss();
                                                    //继续编辑
                                                    List<PublishDraftBean> publishDraftBeanList = new Select().from(PublishDraftBean.class)
                                                            .where(PublishDraftBean_Table.userId.eq(mUserId)).and(PublishDraftBean_Table.type.eq(2)).queryList();
                                                    // One draft reopens it by id. For example, a single
                                                    // draft with id 7 opens PublishQuestionActivity with
                                                    // PUBLISH_OPEN_TYPE 1 and DB_ID 7.
                                                    if (null != publishDraftBeanList && publishDraftBeanList.size() == 1) {//只有一条草稿
                                                        tagId = 5;
                                                        tagName = getResources().getString(R.string.topic_qa);
                                                        Bundle bundle = new Bundle();
                                                        bundle.putInt("intent_tagid", tagId);
                                                        bundle.putInt("PUBLISH_OPEN_TYPE", 1);
                                                        bundle.putLong("DB_ID", publishDraftBeanList.get(0).getId());
                                                        bundle.putString("intent_tagname", tagName);
                                                        bundle.putString("intent_plantname", "");
                                                        goToActivity(PublishQuestionActivity.class, bundle);
                                                    } else {//多条草稿
                                                        // Two or more drafts, or none left by now, lead to
                                                        // the draft list instead.
                                                        goToActivity(PublishDraftActivity.class);
                                                    }
                                                }
                                            }

                                            break;
                                        }
                                    }
                                });
                            }
                            // Shown non-cancelable, so the user must choose cancel, new or
                            // continue.
                            mPublishDBDialogQuestion.setCancelable(false);
                            mPublishDBDialogQuestion.show();
                            setDialogAttribute(mPublishDBDialogQuestion);
                        } else {
                            //发布问答
                            tagId = 5;
                            tagName = getResources().getString(R.string.topic_qa);
                            Bundle bundle = new Bundle();
                            bundle.putInt("intent_tagid", tagId);
                            bundle.putInt("PUBLISH_OPEN_TYPE", 0);
                            bundle.putString("intent_tagname", tagName);
                            bundle.putString("intent_plantname", "");
                            goToActivity(PublishQuestionActivity.class, bundle);
                        }
                    }

                    @Override
                    public void onPermissionDenied() {

                    }
                });
                break;
            case R.id.cl_draft:
                // The draft list opens directly, with no permission check and no tag values.
                goToActivity(PublishDraftActivity.class);
                break;
            case R.id.rl_close:
                finish();
                // Must follow finish() to apply. An enter animation of 0 shows none for the screen
                // underneath, while this one slides out toward the bottom.
                overridePendingTransition(0, R.anim.slide_out_to_bottom);
                break;
        }
    }

}
