/*
 * Runs a full-screen rich-text HTML editor. It loads optional starting HTML and an item position
 * from the launch bundle, connects toolbar buttons (undo, redo, bold, italic, alignment,
 * horizontal rule, bullets, numbering, text colour and size) to the RichEditor, and posts the
 * edited HTML back over EventBus when the right title-bar button is tapped. initTitleBar reads
 * rightBtn and mHtmlContent, which only initView assigns, and initialize fills mAdapter, which
 * only bindEvent creates, so those methods depend on that order. The chosen size and colour live
 * in mCurrentTextSize and mCurrentColor, and the editor callbacks re-apply them so later typing
 * keeps the same style.
 */
package com.calretor.garden.activity;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.calretor.garden.R;
import com.calretor.garden.adapter.ArticleCircleAdapter;
import com.calretor.garden.bean.ArticleCircleBean;
import com.calretor.garden.eventbus.EditorTextResultEvent;
import com.calretor.garden.util.CommonUtils;
import com.calretor.garden.view.richeditor.RichEditor;
import com.fudaojun.fudaojunlib.utils.LibCalcUtil;
import com.fudaojun.fudaojunlib.utils.LibUtils;
import com.fudaojun.fudaojunlib.widget.RoundView.RoundLoadingView;
import com.fudaojun.fudaojunlib.widget.RoundView.RoundRelativeLayout;
import com.fudaojun.fudaojunlib.widget.RoundView.RoundTextView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Activity that owns one RichEditor and two pop-up panels, one for colour and size and one for
 * alignment. Only one panel is shown at a time, and the soft keyboard is hidden while either panel
 * is open. The activity listens to its own views through onClick.
 */
public class EditorTextActivity extends NewBaseActivity implements View.OnClickListener {

    /**
     * Right-hand title-bar button that returns the result. It starts disabled when there is no
     * starting HTML, and the text-change listener then enables it only while the editor holds
     * text.
     */
    private RoundLoadingView rightBtn;
    /**
     * Editor that holds the HTML being edited. Every formatting call and the final getHtml go
     * through this one instance.
     */
    private RichEditor mEditor;
    private ImageButton action_txt_color, action_bold, action_italic, action_list, action_number;
    /**
     * rl_text_extra is the colour and size panel and rl_align_extra is the alignment panel.
     * onClick checks and toggles their visibility to keep at most one of them open.
     */
    private View toolbar_rich_iv_left, toolbar_rich_iv_right, rl_align_extra, rl_text_extra, action_align, action_line;
    /**
     * Grid of colour swatches, filled by mAdapter in initialize.
     */
    private RecyclerView rv_text_color_select;
    private ArticleCircleAdapter mAdapter;
    /**
     * Buttons inside the two panels. Each size button stores a size, and each align button sets
     * the editor's alignment.
     */
    private RoundRelativeLayout rl_text_size_small, rl_text_size_middle, rl_text_size_large, rl_align_left, rl_align_center, rl_align_right;
    private RoundTextView tv_style1,tv_style1_text, tv_style2,tv_style2_text, tv_style3,tv_style3_text, tv_align1_text, tv_align2_text, tv_align3_text;
    private ImageView iv_align1, iv_align2, iv_align3;
    private boolean mDefaultActionBold, mDefaultActionItalic, mDefaultActionList, mDefaultActionNumber;
    /**
     * This is 0 until a colour is picked from the grid, and it is not passed to setTextColor in
     * the meantime.
     */
    private int mCurrentColor;
    /**
     * Font size passed to setFontSize. It starts at 2.5, the same value the small-size button
     * sets, and it is re-applied on every text change, so typed text falls back to the small size
     * until another size is picked.
     */
    private float mCurrentTextSize = 2.5f;
    /**
     * HTML passed in under ARTICLE_HTML_CONTENT. It stays null when the bundle lacks that key,
     * which leaves the editor showing its placeholder.
     */
    private String mHtmlContent;
    /**
     * Position passed in under ARTICLE_POSITION, or -1 when absent. It is sent back unchanged in
     * EditorTextResultEvent so the receiver can match the result to its item.
     */
    private int mPositon = -1;

    @Override
    protected int initLayout() {
        // Layout that holds the editor, the rich-edit title bar, the toolbar and both panels.
        return R.layout.activity_arich_edit;
    }

    @Override
    public void initTitleBar() {
        // Hides the shared back title bar and shows the rich-edit bar in its place;
        // initTopbarWithBackBtn then fills in that bar.
        findViewById(R.id.back_top_bar).setVisibility(View.GONE);
        findViewById(R.id.rl_rich_edit).setVisibility(View.VISIBLE);
        // The second listener belongs to the right-hand button. It takes the editor's current
        // HTML, posts it together with mPositon, and finishes the activity, so the HTML is read at
        // tap time rather than stored earlier.
        initTopbarWithBackBtn("", "完成", v -> {

        }, v -> {
            EventBus.getDefault().post(new EditorTextResultEvent(mEditor.getHtml(), mPositon));
            finish();
        });
        // Starts the button disabled for a blank editor; onTextChange re-enables it once text
        // appears. With starting HTML it stays enabled from the start.
        if (LibUtils.isNullOrEmpty(mHtmlContent)) {
            rightBtn.setEnabled(false);
        }
    }

    @Override
    public void initView() {
        // getBundle may return null, and each key is checked on its own, so either value can be
        // missing without affecting the other.
        Bundle bundle = getBundle();
        if (bundle != null && bundle.containsKey("ARTICLE_HTML_CONTENT")) {
            mHtmlContent = bundle.getString("ARTICLE_HTML_CONTENT");
        }
        if (bundle != null && bundle.containsKey("ARTICLE_POSITION")) {
            mPositon = bundle.getInt("ARTICLE_POSITION");
        }
        mEditor = findViewById(R.id.editor);
        // Default font size, colour and padding are set before any HTML is loaded, so loaded
        // content without its own styles uses them.
        mEditor.setEditorFontSize(16);
        mEditor.setEditorFontColor(getResources().getColor(R.color.default_color_3));
        mEditor.setPadding(30, 20, 30,0);
        // Non-empty starting HTML is loaded as-is. Otherwise only the placeholder hint is set, so
        // a new document opens with an empty editor.
        if(LibUtils.notNullNorEmpty(mHtmlContent)){
            mEditor.setHtml(mHtmlContent);
        }else{
            mEditor.setPlaceholder("请输入图文内容");
        }
        // rightBtn is assigned here and read in initTitleBar, which is why initView has to run
        // first.
        rightBtn = findViewById(R.id.text_right_top_bar);
        action_txt_color = findViewById(R.id.action_txt_color);
        rl_align_extra = findViewById(R.id.rl_align_extra);
        rl_text_extra = findViewById(R.id.rl_text_extra);
        toolbar_rich_iv_left = findViewById(R.id.toolbar_rich_iv_left);
        toolbar_rich_iv_right = findViewById(R.id.toolbar_rich_iv_right);
        action_bold = findViewById(R.id.action_bold);
        action_italic = findViewById(R.id.action_italic);
        action_align = findViewById(R.id.action_align);
        action_line = findViewById(R.id.action_line);
        action_list = findViewById(R.id.action_list);
        action_number = findViewById(R.id.action_number);
        rv_text_color_select = findViewById(R.id.rv_text_color_select);
        rl_text_size_small = findViewById(R.id.rl_text_size_small);
        rl_text_size_middle = findViewById(R.id.rl_text_size_middle);
        rl_text_size_large = findViewById(R.id.rl_text_size_large);
        rl_align_left = findViewById(R.id.rl_align_left);
        rl_align_center = findViewById(R.id.rl_align_center);
        rl_align_right = findViewById(R.id.rl_align_right);
        tv_style1 = findViewById(R.id.tv_style1);
        tv_style1_text = findViewById(R.id.tv_style1_text);
        tv_style2 = findViewById(R.id.tv_style2);
        tv_style2_text = findViewById(R.id.tv_style2_text);
        tv_style3 = findViewById(R.id.tv_style3);
        tv_style3_text = findViewById(R.id.tv_style3_text);
        iv_align1 = findViewById(R.id.iv_align1);
        tv_align1_text = findViewById(R.id.tv_align1_text);
        iv_align2 = findViewById(R.id.iv_align2);
        tv_align2_text = findViewById(R.id.tv_align2_text);
        iv_align3 = findViewById(R.id.iv_align3);
        tv_align3_text = findViewById(R.id.tv_align3_text);
    }

    @Override
    public void bindEvent() {
        // Every toolbar and panel view shares this activity as its listener, and onClick tells
        // them apart by view id.
        action_txt_color.setOnClickListener(this);
        toolbar_rich_iv_left.setOnClickListener(this);
        toolbar_rich_iv_right.setOnClickListener(this);
        action_bold.setOnClickListener(this);
        action_italic.setOnClickListener(this);
        action_align.setOnClickListener(this);
        action_line.setOnClickListener(this);
        action_list.setOnClickListener(this);
        action_number.setOnClickListener(this);

        rl_text_size_small.setOnClickListener(this);
        rl_text_size_middle.setOnClickListener(this);
        rl_text_size_large.setOnClickListener(this);

        rl_align_left.setOnClickListener(this);
        rl_align_center.setOnClickListener(this);
        rl_align_right.setOnClickListener(this);

        // Runs on each edit with the editor's text. It keeps the done button in step with whether
        // there is any text, and it re-applies the current style.
        mEditor.setOnTextChangeListener(new RichEditor.OnTextChangeListener() {
            @Override
            public void onTextChange(String text) {
                // The button is enabled only when the text passed in has at least one character.
                // Deleting everything disables it again.
                if(text.length()>0){
                    rightBtn.setEnabled(true);
                }else{
                    rightBtn.setEnabled(false);
                }
                // The HTML fetched here is used only for the log line below.
                String content = mEditor.getHtml();
                // Re-applies the stored size, and the colour once one has been picked, so each
                // edit carries the current style forward. The colour stays unapplied while
                // mCurrentColor is still 0.
                mEditor.setFontSize(mCurrentTextSize);
                if (mCurrentColor != 0) {
                    mEditor.setTextColor(mCurrentColor);
                }
                LibUtils.myLog("RichEditor Content:" + content);
            }
        });
        // Any change of decoration at the cursor closes the colour and size panel. The callback
        // arguments are not used.
        mEditor.setOnDecorationChangeListener((s, list) -> {
            //这个回调方法 这里不做处理了，键盘上布局消失
            rl_text_extra.setVisibility(View.GONE);
        });
        // The grid has 5 columns and cannot scroll vertically, so the 10 swatches from initialize
        // sit in two fixed rows of 5.
        rv_text_color_select.setLayoutManager(new GridLayoutManager(this, 5) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        // Each swatch uses adapter_publish_article_circle. Its data list stays empty until
        // initialize calls refreshDatas.
        mAdapter = new ArticleCircleAdapter(R.layout.adapter_publish_article_circle);
        rv_text_color_select.setAdapter(mAdapter);
        // Called with the adapter index of the tapped swatch. It closes the panel, brings the
        // keyboard back, stores the colour and applies it, then swaps the toolbar colour icon to
        // match.
        mAdapter.setOnSelectedColorListener(new ArticleCircleAdapter.OnSelectedColorListener() {
            @Override
            public void onSelectedColor(int i) {
                // An empty document is focused first, so the colour and keyboard apply at a real
                // caret.
                if(LibUtils.isNullOrEmpty(mEditor.getHtml())){
                    mEditor.focusEditor();
                }
                rl_text_extra.setVisibility(View.GONE);
                CommonUtils.showKeyboard(mEditor);
                // The colour is stored before it is applied so that onTextChange and the
                // horizontal-rule insert can re-apply it later.
                mCurrentColor = mAdapter.getData(i).getColor();
                mEditor.setTextColor(mCurrentColor);
                // The colour name picks one of ten icons in the same order as the palette in
                // initialize. A name outside these ten cases leaves the current icon unchanged.
                switch (mAdapter.getData(i).getColorStr()){
                    case "red":
                        action_txt_color.setImageResource(R.drawable.editor_ic_type_1);
                        break;
                    case "orange":
                        action_txt_color.setImageResource(R.drawable.editor_ic_type_2);
                        break;
                    case "yellow":
                        action_txt_color.setImageResource(R.drawable.editor_ic_type_3);
                        break;
                    case "green":
                        action_txt_color.setImageResource(R.drawable.editor_ic_type_4);
                        break;
                    case "light_blue":
                        action_txt_color.setImageResource(R.drawable.editor_ic_type_5);
                        break;
                    case "deep_blue":
                        action_txt_color.setImageResource(R.drawable.editor_ic_type_6);
                        break;
                    case "purple":
                        action_txt_color.setImageResource(R.drawable.editor_ic_type_7);
                        break;
                    case "deep_pink":
                        action_txt_color.setImageResource(R.drawable.editor_ic_type_8);
                        break;
                    case "dark":
                        action_txt_color.setImageResource(R.drawable.editor_ic_type_9);
                        break;
                    case "gray":
                        action_txt_color.setImageResource(R.drawable.editor_ic_type_10);
                        break;
                }
            }
        });
    }

    @Override
    public void initialize() {
        // Builds the palette in grid order, red through gray. Each entry pairs a resolved colour
        // int with the name that the switch in onSelectedColor matches against, so a name added
        // here also needs its own case there.
        List<ArticleCircleBean> list = new ArrayList<>();
        list.add(new ArticleCircleBean(mContext.getResources().getColor(R.color.article_red), "red"));
        list.add(new ArticleCircleBean(mContext.getResources().getColor(R.color.article_orange), "orange"));
        list.add(new ArticleCircleBean(mContext.getResources().getColor(R.color.article_yellow), "yellow"));
        list.add(new ArticleCircleBean(mContext.getResources().getColor(R.color.article_green), "green"));
        list.add(new ArticleCircleBean(mContext.getResources().getColor(R.color.article_light_blue), "light_blue"));
        list.add(new ArticleCircleBean(mContext.getResources().getColor(R.color.article_deep_blue), "deep_blue"));
        list.add(new ArticleCircleBean(mContext.getResources().getColor(R.color.article_purple), "purple"));
        list.add(new ArticleCircleBean(mContext.getResources().getColor(R.color.article_deep_pink), "deep_pink"));
        list.add(new ArticleCircleBean(mContext.getResources().getColor(R.color.article_dark), "dark"));
        list.add(new ArticleCircleBean(mContext.getResources().getColor(R.color.article_gray), "gray"));
        // Fills the grid with the palette. mAdapter was created in bindEvent, so that method must
        // have run before this one.
        mAdapter.refreshDatas(list);
        // Opens the screen with the editor focused and the keyboard up, ready for typing.
        mEditor.focusEditor();
        CommonUtils.showKeyboard(mContentView);
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id. Most cases close the open panel, show the keyboard on the editor,
        // then call one RichEditor command.
        switch (v.getId()) {
            // Undo and redo go straight to the editor's own history, with no panel or keyboard
            // handling.
            case R.id.toolbar_rich_iv_left:
                mEditor.undo();
                break;
            case R.id.toolbar_rich_iv_right:
                mEditor.redo();
                break;
            // Bold and italic close both panels first, because the keyboard is about to be shown
            // and a panel must not stay open under it. The editor call then toggles the style at
            // the caret.
            case R.id.action_bold:
                if (rl_text_extra.getVisibility() == View.VISIBLE) {
                    rl_text_extra.setVisibility(View.GONE);
                }
                if(rl_align_extra.getVisibility() == View.VISIBLE){
                    rl_align_extra.setVisibility(View.GONE);
                }
                CommonUtils.showKeyboard(mEditor);
                mEditor.setBold();
                break;
            case R.id.action_italic:
                if (rl_text_extra.getVisibility() == View.VISIBLE) {
                    rl_text_extra.setVisibility(View.GONE);
                }
                if(rl_align_extra.getVisibility() == View.VISIBLE){
                    rl_align_extra.setVisibility(View.GONE);
                }
                CommonUtils.showKeyboard(mEditor);
                mEditor.setItalic();
                break;
            // Toggles the alignment panel. Closing it brings the keyboard back. Opening it hides
            // the keyboard first and shows the panel 200 ms later, so the panel appears after the
            // keyboard has gone instead of both showing at once.
            case R.id.action_align:
                if(rl_text_extra.getVisibility() == View.VISIBLE){
                    rl_text_extra.setVisibility(View.GONE);
                }
                if (rl_align_extra.getVisibility() == View.VISIBLE) {
                    rl_align_extra.setVisibility(View.GONE);
                    CommonUtils.showKeyboard(mContentView);
                }else{
                    CommonUtils.hideSoftInput(mContext);
                    rl_align_extra.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            rl_align_extra.setVisibility(View.VISIBLE);
                        }
                    }, 200);
                }
                break;
            case R.id.action_line:
                if(rl_text_extra.getVisibility() == View.VISIBLE){
                    rl_text_extra.setVisibility(View.GONE);
                }
                if(rl_align_extra.getVisibility() == View.VISIBLE){
                    rl_align_extra.setVisibility(View.GONE);
                }
                // A horizontal rule is inserted only when the editor already holds HTML; on an
                // empty document the tap only closes the panels.
                String html = mEditor.getHtml();
                if(html!=null && html.length()>0) {
                    CommonUtils.showKeyboard(mEditor);
                    // The insert waits 200 ms after the keyboard is requested. The stored colour
                    // is re-applied afterwards so that text typed after the rule keeps the picked
                    // colour.
                    mEditor.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mEditor.setHr();
                            if (mCurrentColor != 0) {
                                mEditor.setTextColor(mCurrentColor);
                            }
                        }
                    }, 200);
                }
                break;
            case R.id.action_list:
                // Bullets and numbering exclude each other, so choosing bullets resets the
                // numbering icon to its plain drawable before setBullets is called.
                action_number.setImageResource(R.drawable.editor_ic_number);
                if(rl_text_extra.getVisibility() == View.VISIBLE){
                    rl_text_extra.setVisibility(View.GONE);
                }
                if(rl_align_extra.getVisibility() == View.VISIBLE){
                    rl_align_extra.setVisibility(View.GONE);
                }
                CommonUtils.showKeyboard(mEditor);
                mEditor.setBullets();
                break;
            case R.id.action_number:
                // Numbering does the same in reverse, resetting the bullet icon before setNumbers
                // is called.
                action_list.setImageResource(R.drawable.editor_ic_list);
                if(rl_text_extra.getVisibility() == View.VISIBLE){
                    rl_text_extra.setVisibility(View.GONE);
                }
                if(rl_align_extra.getVisibility() == View.VISIBLE){
                    rl_align_extra.setVisibility(View.GONE);
                }
                CommonUtils.showKeyboard(mEditor);
                mEditor.setNumbers();
                break;
            // Colour and size panel toggle. It closes the alignment panel, then follows the same
            // hide-keyboard-then-show-after-200-ms sequence as action_align.
            case R.id.action_txt_color:
                if(rl_align_extra.getVisibility() == View.VISIBLE){
                    rl_align_extra.setVisibility(View.GONE);
                }
                if (rl_text_extra.getVisibility() == View.VISIBLE) {
                    rl_text_extra.setVisibility(View.GONE);
                    CommonUtils.showKeyboard(mContentView);
                }else{
                    CommonUtils.hideSoftInput(mContext);
                    rl_text_extra.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            rl_text_extra.setVisibility(View.VISIBLE);
                        }
                    }, 200);
                }
                break;
            // The three size buttons store 2.5, 3.0 or 4.0 in mCurrentTextSize before applying it.
            // For example, after large is tapped every later edit re-applies 4.0 through
            // onTextChange until another size is chosen.
            case R.id.rl_text_size_small:
                // An empty document is focused first so the size lands at a caret. The panel is
                // then closed and the keyboard shown again.
                if(LibUtils.isNullOrEmpty(mEditor.getHtml())){
                    mEditor.focusEditor();
                }
                rl_text_extra.setVisibility(View.GONE);
                CommonUtils.showKeyboard(mEditor);
                mCurrentTextSize = 2.5f;
                mEditor.setFontSize(mCurrentTextSize);
                break;
            case R.id.rl_text_size_middle:
                if(LibUtils.isNullOrEmpty(mEditor.getHtml())){
                    mEditor.focusEditor();
                }
                rl_text_extra.setVisibility(View.GONE);
                CommonUtils.showKeyboard(mEditor);
                mCurrentTextSize = 3.0f;
                mEditor.setFontSize(mCurrentTextSize);
                break;
            case R.id.rl_text_size_large:
                if(LibUtils.isNullOrEmpty(mEditor.getHtml())){
                    mEditor.focusEditor();
                }
                rl_text_extra.setVisibility(View.GONE);
                CommonUtils.showKeyboard(mEditor);
                mCurrentTextSize = 4.0f;
                mEditor.setFontSize(mCurrentTextSize);
                break;
            // The alignment buttons close the alignment panel, restore the keyboard and set the
            // alignment. Unlike size and colour, alignment is not stored, so it is not re-applied
            // on later edits.
            case R.id.rl_align_left:
                if(LibUtils.isNullOrEmpty(mEditor.getHtml())){
                    mEditor.focusEditor();
                }
                rl_align_extra.setVisibility(View.GONE);
                CommonUtils.showKeyboard(mEditor);
                mEditor.setAlignLeft();
                break;
            case R.id.rl_align_center:
                if(LibUtils.isNullOrEmpty(mEditor.getHtml())){
                    mEditor.focusEditor();
                }
                rl_align_extra.setVisibility(View.GONE);
                CommonUtils.showKeyboard(mEditor);
                mEditor.setAlignCenter();
                break;
            case R.id.rl_align_right:
                if(LibUtils.isNullOrEmpty(mEditor.getHtml())){
                    mEditor.focusEditor();
                }
                rl_align_extra.setVisibility(View.GONE);
                CommonUtils.showKeyboard(mEditor);
                mEditor.setAlignRight();
                break;
            default:
                break;
        }
    }

    /**
     * Marks one alignment option as selected. selectView gets a translucent red fill and a red
     * stroke 0.5 dp wide converted to pixels, and the other two get white fill and stroke. The
     * icon and label colours then follow the id of selectView.
     */
    private void updateAlignView(RoundRelativeLayout selectView, RoundRelativeLayout default1, RoundRelativeLayout default2) {
        selectView.setBackgroundColor(getResources().getColor(R.color.red_transparent_10));
        selectView.getDelegate().setBackgroundColor(getResources().getColor(R.color.red_transparent_10));
        selectView.getDelegate().setBackgroundColorPressed(getResources().getColor(R.color.red_transparent_10));
        selectView.getDelegate().setBackgroundDisableColor(getResources().getColor(R.color.disable_color));
        selectView.getDelegate().setStrokeWidth((int) LibCalcUtil.dp2px(mContext,0.5f));
        selectView.getDelegate().setStrokeColor(getResources().getColor(R.color.red));
        selectView.getDelegate().setStrokeColorPressed(getResources().getColor(R.color.red_press));
        selectView.getDelegate().setStrokeDisableColor(getResources().getColor(R.color.disable_color));

        // Both unselected layouts get the same white settings, so the caller passes the two
        // options that are not selectView, in either order.
        default1.setBackgroundColor(getResources().getColor(R.color.white));
        default1.getDelegate().setBackgroundColor(getResources().getColor(R.color.white));
        default1.getDelegate().setBackgroundColorPressed(getResources().getColor(R.color.white_pressed));
        default1.getDelegate().setBackgroundDisableColor(getResources().getColor(R.color.disable_color));
        default1.getDelegate().setStrokeColor(getResources().getColor(R.color.white));
        default1.getDelegate().setStrokeColorPressed(getResources().getColor(R.color.white_pressed));
        default1.getDelegate().setStrokeDisableColor(getResources().getColor(R.color.disable_color));

        default2.setBackgroundColor(getResources().getColor(R.color.white));
        default2.getDelegate().setBackgroundColor(getResources().getColor(R.color.white));
        default2.getDelegate().setBackgroundColorPressed(getResources().getColor(R.color.white_pressed));
        default2.getDelegate().setBackgroundDisableColor(getResources().getColor(R.color.disable_color));
        default2.getDelegate().setStrokeColor(getResources().getColor(R.color.white));
        default2.getDelegate().setStrokeColorPressed(getResources().getColor(R.color.white_pressed));
        default2.getDelegate().setStrokeDisableColor(getResources().getColor(R.color.disable_color));

        // Only the three alignment ids change icons and labels. Any other id updates the
        // backgrounds above and leaves every icon and label as it was.
        switch (selectView.getId()){
            case R.id.rl_align_left:
                // The selected option's icon switches to its selected drawable and its label turns
                // red. The other two icons switch to their normal drawables and their labels to
                // default_color_8.
                iv_align1.setImageResource(R.drawable.editor_ic_align_pre);
                tv_align1_text.setTextColor(getResources().getColor(R.color.red));
                tv_align1_text.getDelegate().setTextColorPressed(getResources().getColor(R.color.red_transparent_10));
                tv_align1_text.getDelegate().setTextDisableColor(getResources().getColor(R.color.disable_color));

                iv_align2.setImageResource(R.drawable.editor_ic_align_centre_nor);
                tv_align2_text.setTextColor(getResources().getColor(R.color.default_color_8));
                tv_align2_text.getDelegate().setTextColorPressed(getResources().getColor(R.color.default_color_8_translucent));
                tv_align2_text.getDelegate().setTextDisableColor(getResources().getColor(R.color.disable_color));

                iv_align3.setImageResource(R.drawable.editor_ic_align_right_nor);
                tv_align3_text.setTextColor(getResources().getColor(R.color.default_color_8));
                tv_align3_text.getDelegate().setTextColorPressed(getResources().getColor(R.color.default_color_8_translucent));
                tv_align3_text.getDelegate().setTextDisableColor(getResources().getColor(R.color.disable_color));
                break;
            case R.id.rl_align_center:
                iv_align2.setImageResource(R.drawable.editor_ic_align_centre_sel);
                tv_align2_text.setTextColor(getResources().getColor(R.color.red));
                tv_align2_text.getDelegate().setTextColorPressed(getResources().getColor(R.color.red_transparent_10));
                tv_align2_text.getDelegate().setTextDisableColor(getResources().getColor(R.color.disable_color));

                iv_align1.setImageResource(R.drawable.editor_ic_align_left_nor);
                tv_align1_text.setTextColor(getResources().getColor(R.color.default_color_8));
                tv_align1_text.getDelegate().setTextColorPressed(getResources().getColor(R.color.default_color_8_translucent));
                tv_align1_text.getDelegate().setTextDisableColor(getResources().getColor(R.color.disable_color));

                iv_align3.setImageResource(R.drawable.editor_ic_align_right_nor);
                tv_align3_text.setTextColor(getResources().getColor(R.color.default_color_8));
                tv_align3_text.getDelegate().setTextColorPressed(getResources().getColor(R.color.default_color_8_translucent));
                tv_align3_text.getDelegate().setTextDisableColor(getResources().getColor(R.color.disable_color));
                break;
            case R.id.rl_align_right:
                iv_align3.setImageResource(R.drawable.editor_ic_align_right_sel);
                tv_align3_text.setTextColor(getResources().getColor(R.color.red));
                tv_align3_text.getDelegate().setTextColorPressed(getResources().getColor(R.color.red_transparent_10));
                tv_align3_text.getDelegate().setTextDisableColor(getResources().getColor(R.color.disable_color));

                iv_align1.setImageResource(R.drawable.editor_ic_align_left_nor);
                tv_align1_text.setTextColor(getResources().getColor(R.color.default_color_8));
                tv_align1_text.getDelegate().setTextColorPressed(getResources().getColor(R.color.default_color_8_translucent));
                tv_align1_text.getDelegate().setTextDisableColor(getResources().getColor(R.color.disable_color));

                iv_align2.setImageResource(R.drawable.editor_ic_align_centre_nor);
                tv_align2_text.setTextColor(getResources().getColor(R.color.default_color_8));
                tv_align2_text.getDelegate().setTextColorPressed(getResources().getColor(R.color.default_color_8_translucent));
                tv_align2_text.getDelegate().setTextDisableColor(getResources().getColor(R.color.disable_color));
                break;
            default:
                break;
        }
    }

    /**
     * Same selection styling as updateAlignView, applied to the three size options. selectView
     * gets the red fill and 0.5 dp red stroke, and the other two are reset to white.
     */
    private void updateTxetSize(RoundRelativeLayout selectView, RoundRelativeLayout default1, RoundRelativeLayout default2) {
        selectView.setBackgroundColor(getResources().getColor(R.color.red_transparent_10));
        selectView.getDelegate().setBackgroundColor(getResources().getColor(R.color.red_transparent_10));
        selectView.getDelegate().setBackgroundColorPressed(getResources().getColor(R.color.red_transparent_10));
        selectView.getDelegate().setBackgroundDisableColor(getResources().getColor(R.color.disable_color));
        selectView.getDelegate().setStrokeWidth((int) LibCalcUtil.dp2px(mContext,0.5f));
        selectView.getDelegate().setStrokeColor(getResources().getColor(R.color.red));
        selectView.getDelegate().setStrokeColorPressed(getResources().getColor(R.color.red_press));
        selectView.getDelegate().setStrokeDisableColor(getResources().getColor(R.color.disable_color));

        default1.setBackgroundColor(getResources().getColor(R.color.white));
        default1.getDelegate().setBackgroundColor(getResources().getColor(R.color.white));
        default1.getDelegate().setBackgroundColorPressed(getResources().getColor(R.color.white_pressed));
        default1.getDelegate().setBackgroundDisableColor(getResources().getColor(R.color.disable_color));
        default1.getDelegate().setStrokeColor(getResources().getColor(R.color.white));
        default1.getDelegate().setStrokeColorPressed(getResources().getColor(R.color.white_pressed));
        default1.getDelegate().setStrokeDisableColor(getResources().getColor(R.color.disable_color));

        default2.setBackgroundColor(getResources().getColor(R.color.white));
        default2.getDelegate().setBackgroundColor(getResources().getColor(R.color.white));
        default2.getDelegate().setBackgroundColorPressed(getResources().getColor(R.color.white_pressed));
        default2.getDelegate().setBackgroundDisableColor(getResources().getColor(R.color.disable_color));
        default2.getDelegate().setStrokeColor(getResources().getColor(R.color.white));
        default2.getDelegate().setStrokeColorPressed(getResources().getColor(R.color.white_pressed));
        default2.getDelegate().setStrokeDisableColor(getResources().getColor(R.color.disable_color));

        // The id of selectView decides which size labels are highlighted. Each option has two
        // labels, tv_styleN and tv_styleN_text, which always change together. An unmatched id
        // leaves every label colour unchanged.
        switch (selectView.getId()){
            case R.id.rl_text_size_small:
                // Small is chosen: both small labels turn red and both labels of the other two
                // sizes revert to default_color_8, so exactly one size looks selected.
                tv_style1.setTextColor(getResources().getColor(R.color.red));
                tv_style1.getDelegate().setTextColorPressed(getResources().getColor(R.color.red_transparent_10));
                tv_style1.getDelegate().setTextDisableColor(getResources().getColor(R.color.disable_color));
                tv_style1_text.setTextColor(getResources().getColor(R.color.red));
                tv_style1_text.getDelegate().setTextColorPressed(getResources().getColor(R.color.red_transparent_10));
                tv_style1_text.getDelegate().setTextDisableColor(getResources().getColor(R.color.disable_color));

                tv_style2.setTextColor(getResources().getColor(R.color.default_color_8));
                tv_style2.getDelegate().setTextColorPressed(getResources().getColor(R.color.default_color_8_translucent));
                tv_style2.getDelegate().setTextDisableColor(getResources().getColor(R.color.disable_color));
                tv_style2_text.setTextColor(getResources().getColor(R.color.default_color_8));
                tv_style2_text.getDelegate().setTextColorPressed(getResources().getColor(R.color.default_color_8_translucent));
                tv_style2_text.getDelegate().setTextDisableColor(getResources().getColor(R.color.disable_color));

                tv_style3.setTextColor(getResources().getColor(R.color.default_color_8));
                tv_style3.getDelegate().setTextColorPressed(getResources().getColor(R.color.default_color_8_translucent));
                tv_style3.getDelegate().setTextDisableColor(getResources().getColor(R.color.disable_color));
                tv_style3_text.setTextColor(getResources().getColor(R.color.default_color_8));
                tv_style3_text.getDelegate().setTextColorPressed(getResources().getColor(R.color.default_color_8_translucent));
                tv_style3_text.getDelegate().setTextDisableColor(getResources().getColor(R.color.disable_color));
                break;
            case R.id.rl_text_size_middle:
                // Middle is chosen: the same pattern as small, with the red labels moved to option
                // 2.
                tv_style2.setTextColor(getResources().getColor(R.color.red));
                tv_style2.getDelegate().setTextColorPressed(getResources().getColor(R.color.red_transparent_10));
                tv_style2.getDelegate().setTextDisableColor(getResources().getColor(R.color.disable_color));
                tv_style2_text.setTextColor(getResources().getColor(R.color.red));
                tv_style2_text.getDelegate().setTextColorPressed(getResources().getColor(R.color.red_transparent_10));
                tv_style2_text.getDelegate().setTextDisableColor(getResources().getColor(R.color.disable_color));

                tv_style1.setTextColor(getResources().getColor(R.color.default_color_8));
                tv_style1.getDelegate().setTextColorPressed(getResources().getColor(R.color.default_color_8_translucent));
                tv_style1.getDelegate().setTextDisableColor(getResources().getColor(R.color.disable_color));
                tv_style1_text.setTextColor(getResources().getColor(R.color.default_color_8));
                tv_style1_text.getDelegate().setTextColorPressed(getResources().getColor(R.color.default_color_8_translucent));
                tv_style1_text.getDelegate().setTextDisableColor(getResources().getColor(R.color.disable_color));

                tv_style3.setTextColor(getResources().getColor(R.color.default_color_8));
                tv_style3.getDelegate().setTextColorPressed(getResources().getColor(R.color.default_color_8_translucent));
                tv_style3.getDelegate().setTextDisableColor(getResources().getColor(R.color.disable_color));
                tv_style3_text.setTextColor(getResources().getColor(R.color.default_color_8));
                tv_style3_text.getDelegate().setTextColorPressed(getResources().getColor(R.color.default_color_8_translucent));
                tv_style3_text.getDelegate().setTextDisableColor(getResources().getColor(R.color.disable_color));
                break;
            case R.id.rl_text_size_large:
                // Large is chosen: the red labels move to option 3 and options 1 and 2 revert to
                // default_color_8.
                tv_style3.setTextColor(getResources().getColor(R.color.red));
                tv_style3.getDelegate().setTextColorPressed(getResources().getColor(R.color.red_transparent_10));
                tv_style3.getDelegate().setTextDisableColor(getResources().getColor(R.color.disable_color));
                tv_style3_text.setTextColor(getResources().getColor(R.color.red));
                tv_style3_text.getDelegate().setTextColorPressed(getResources().getColor(R.color.red_transparent_10));
                tv_style3_text.getDelegate().setTextDisableColor(getResources().getColor(R.color.disable_color));

                tv_style2.setTextColor(getResources().getColor(R.color.default_color_8));
                tv_style2.getDelegate().setTextColorPressed(getResources().getColor(R.color.default_color_8_translucent));
                tv_style2.getDelegate().setTextDisableColor(getResources().getColor(R.color.disable_color));
                tv_style2_text.setTextColor(getResources().getColor(R.color.default_color_8));
                tv_style2_text.getDelegate().setTextColorPressed(getResources().getColor(R.color.default_color_8_translucent));
                tv_style2_text.getDelegate().setTextDisableColor(getResources().getColor(R.color.disable_color));

                tv_style1.setTextColor(getResources().getColor(R.color.default_color_8));
                tv_style1.getDelegate().setTextColorPressed(getResources().getColor(R.color.default_color_8_translucent));
                tv_style1.getDelegate().setTextDisableColor(getResources().getColor(R.color.disable_color));
                tv_style1_text.setTextColor(getResources().getColor(R.color.default_color_8));
                tv_style1_text.getDelegate().setTextColorPressed(getResources().getColor(R.color.default_color_8_translucent));
                tv_style1_text.getDelegate().setTextDisableColor(getResources().getColor(R.color.disable_color));
                break;
            default:
                break;
        }
    }
}
