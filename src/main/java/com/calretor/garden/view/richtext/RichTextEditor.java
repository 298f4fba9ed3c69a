/*
 * A rich-text editor that keeps its content as a vertical list of text boxes and image blocks
 * inside one LinearLayout, and exports that list as ContentItem objects. Inserting an image at the
 * cursor splits the focused box, so the image sits between two text boxes. Deleting an image, by
 * backspace or from its popup, deletes the file at its path and merges those two boxes back into
 * one. A focus listener keeps focusedEditText pointed at the last focused box, which is the target
 * for insertion and for the keyboard helpers.
 */
package com.calretor.garden.view.richtext;

import android.animation.LayoutTransition;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.calretor.garden.R;
import com.calretor.garden.util.DialogUtils;
import com.calretor.garden.view.popup.ImageActionPopup;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class RichTextEditor extends FrameLayout {
    private LayoutInflater inflater;
    private LinearLayout container;//容纳所有编辑项的容器控件
    /**
     * Shared by text boxes and image blocks, so each child gets a distinct increasing tag: 1, 2, 3
     * and so on.
     */
    private int tagCounter = 1;//控件tag,从1开始
    private EditText focusedEditText;//获取焦点的edittext
    private int horizontalPadding = 0;
    private Context context;
    private ImageActionPopup imagePopup;
    private LayoutTransition layoutTransition;//增加View的动画
    private int  deleteIndex = 0;//要删除图片的index

    private View.OnKeyListener keyListener;//控制删除行为
    private View.OnClickListener imageClickListener;
    private View.OnFocusChangeListener focusListener;

    public RichTextEditor(Context context) {
        this(context, null);
    }

    public RichTextEditor(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RichTextEditor(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        inflater = LayoutInflater.from(context);
        this.context = context;
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        initLayoutTransition();

        FrameLayout.LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // Padding is in raw pixels, not dp.
        container.setPadding(50,15,50,15);
        addView(container, layoutParams);

        keyListener = new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-down of DEL triggers a merge; returning false lets the box still
                // handle the key as usual.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (event.getKeyCode() == KeyEvent.KEYCODE_DEL) {
                        EditText editText1 = (EditText) v;
                        mergeWithPrevious(editText1);
                    }
                }
                return false;
            }
        };

        imageClickListener = new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                final RelativeLayout layout = (RelativeLayout) v;
                DialogUtils.hideKeyboard(RichTextEditor.this.context);
                // The popup's click handler captures this image's layout, so a click on ll_picdel
                // deletes the image that was tapped.
                imagePopup = new ImageActionPopup(RichTextEditor.this.context, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        imagePopup.dismiss();
                        switch (v.getId()) {
                            case R.id.ll_picdel:
                                deleteImage(layout);
                                break;
                        }
                    }
                });
                imagePopup.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
        };

        focusListener = new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Only focus gains are tracked, so the field keeps the last focused box even after
                // focus leaves the editor.
                if (hasFocus) {
                    focusedEditText = (EditText) v;
                }
            }
        };

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // The first box starts with the content hint and a 20 dp bottom padding. It is the initial
        // focus target, so insertImageAtCursor and showKeyboard have a box before the user taps
        // anything.
        EditText editText = createEditText(context.getResources().getString(R.string.topic_content_hint), 20);
        container.addView(editText, params);
        focusedEditText = editText;
    }


    private void initLayoutTransition() {
        layoutTransition = new LayoutTransition();
        container.setLayoutTransition(layoutTransition);
        layoutTransition.addTransitionListener(new LayoutTransition.TransitionListener() {

            @Override
            public void startTransition(LayoutTransition transition, ViewGroup viewGroup, View view, int i) {

            }

            @Override
            public void endTransition(LayoutTransition transition, ViewGroup viewGroup, View view, int i) {
                if (!transition.isRunning()
                        && i  == LayoutTransition.CHANGE_DISAPPEARING) {
                }
            }
        });

        layoutTransition.setDuration(300);

    }

    /**
     * 弹出输入法
     */
    public void showKeyboard(){
        focusedEditText.requestFocus();
        DialogUtils.showKeyboard(focusedEditText);
    }

    /**
     * 有文字的时候要合并
     */
    private void mergeWithPrevious(EditText editText) {
        // Acts only when the selection starts at the very beginning of the box. For the first
        // child, index - 1 is -1 and getChildAt returns null, so nothing happens.
        if (editText.getSelectionStart() == 0) {
            int index = container.indexOfChild(editText);
            View previousView = container.getChildAt(index - 1);
            if (previousView != null) {
                if (previousView instanceof RelativeLayout) {
                    deleteImage(previousView);
                } else if (previousView instanceof EditText){
                    final EditText previousEditText = (EditText) previousView;
                    String previousStr = previousEditText.getText().toString();
                    String editStr = editText.getText().toString();
                    container.removeView(editText);
                    // For example, a previous "abc" and a current "def" become "abcdef", with the
                    // cursor at 3, the join point.
                    previousEditText.setText(previousStr + editStr);
                    previousEditText.requestFocus();
                    previousEditText.setSelection(previousStr.length(), previousStr.length());
                    focusedEditText = previousEditText;
                }
            }

        }
    }

    /**
     * 删除图片
     */
    private void deleteImage(View view) {
        // getContentItems lists children in container order, so its item at this index belongs to
        // the same view.
        deleteIndex = container.indexOfChild(view);
        //删除文件
        ContentItem contentItem = getContentItems().get(deleteIndex);
        if (contentItem.imagePath != null) {
            File file = new File(contentItem.imagePath);
            if (file.isFile() && file.exists()) {
                file.delete();
            }
        }
        container.removeView(view);
        // Assumes the image sat between two text boxes; after its removal, the box that followed
        // it has moved into deleteIndex.
        final EditText previousEditText = (EditText) container.getChildAt(deleteIndex - 1);
        final EditText nextEditText = (EditText) container.getChildAt(deleteIndex);
        String previousStr = previousEditText.getText().toString();
        String nextStr = nextEditText.getText().toString();
        //合并
        container.removeView(nextEditText);
        // When both are non-empty they are joined with a newline, so "abc" and "def" become
        // "abc\ndef"; if either is empty they are concatenated with no blank line.
        if (!TextUtils.isEmpty(previousStr) && !TextUtils.isEmpty(nextStr))
            previousEditText.setText(previousStr + "\n" + nextStr);
        else
            previousEditText.setText(previousStr + nextStr);
        previousEditText.requestFocus();
        previousEditText.setSelection(previousStr.length(), previousStr.length());
        focusedEditText = previousEditText;
        // Once the editor is back to a single box, its hint is restored.
        if (container.getChildCount() == 1) {
            final EditText editText = (EditText) container.getChildAt(0);
            editText.setHint(R.string.topic_content_hint);
        }
    }

    /**
     * 清空所有
     */
    public void clearContent() {
        container.removeAllViews();
    }

    public int getLastIndex() {
        // Child count, which is the index at which a new child would be appended.
        return container.getChildCount();
    }

    /**
     * 生成文本输入框
     */
    public EditText createEditText(String hint, int paddingBottom) {
        // paddingBottom is given in dp and converted to pixels here; the layout is inflated
        // without a parent, so the container's addView supplies the layout params.
        paddingBottom = DialogUtils.dpToPx(context, paddingBottom);
        EditText editText = (EditText) inflater.inflate(R.layout.rich_edittext,null);
        editText.setOnKeyListener(keyListener);
        editText.setTag(tagCounter++);
        editText.setPadding(horizontalPadding, 0, horizontalPadding, paddingBottom);
        editText.setHint(hint);
        editText.setOnFocusChangeListener(focusListener);
        return editText;
    }
    /**
     * 生成图片View
     */
    private RelativeLayout createImageLayout() {
        RelativeLayout layout = (RelativeLayout) inflater.inflate(R.layout.rich_edit_imageview, null);
        layout.setTag(tagCounter++);
        View closeView = layout.findViewById(R.id.image_close);
        // The close button shares the block's tag, which ties it to its block.
        closeView.setTag(layout.getTag());
        layout.setOnClickListener(imageClickListener);

        return layout;
    }
    /**
     * 在光标位置插入图片
     *
     * @param imagePath 图片路径
     */
    public void insertImageAtCursor(String imagePath) {
        String input = focusedEditText.getText().toString();//取得当前输入字符
        int startIndex = focusedEditText.getSelectionStart();
        // Both halves are trimmed, so whitespace around the cursor is dropped: "ab cd" with the
        // cursor after the space gives "ab" and "cd".
        String editStr1 = input.substring(0, startIndex).trim();// 截取它的前半段字符
        int curIndex = container.indexOfChild(focusedEditText);
        focusedEditText.setText(editStr1);
        String editStr2 = input.substring(startIndex).trim();// 截取它的后半段字符
        // The tail box goes in at curIndex + 1, and the image is then inserted at the same index,
        // which pushes the tail after it: focused box, image, tail box.
        insertEditText(curIndex + 1, editStr2);
        insertImage(curIndex + 1, imagePath);

        //插入最新焦点并清空hint
        focusedEditText.requestFocus();
        focusedEditText.setSelection(0);
        final EditText editText = (EditText) container.getChildAt(0);
        // Clears the first box's hint now that content follows it.
        editText.setHint("");
        hideKeyboard();
    }
    /**
     * Hides the soft keyboard for the window that holds the tracked box.
     */
    public void hideKeyboard(){
        ((InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).
                hideSoftInputFromWindow(focusedEditText.getWindowToken(),0);
    }

    /**
     * 插入文本输入框
     */
    public void insertEditText(int index, CharSequence editStr) {
        EditText editText2 = createEditText("",20);
        editText2.setText(editStr);
        editText2.setOnFocusChangeListener(focusListener);
        // Becomes the tracked box without requesting focus; callers request focus themselves.
        focusedEditText = editText2;
        container.addView(editText2, index);
    }

    /**
     * 在特定位置插入ImageView
     */
    public void insertImage(int index, String imagePath) {
        final RelativeLayout layout = createImageLayout();

        final DataImageView imageView = (DataImageView) layout.findViewById(R.id.edit_imageView);
        // Integer.MIN_VALUE is the library's original-size marker, so the image loads at full size
        // and is scaled to fit inside the view.
        Glide.with(getContext()).load(imagePath)
                .override(Integer.MIN_VALUE, Integer.MIN_VALUE)
                .fitCenter().dontAnimate().listener(new com.bumptech.glide.request.RequestListener<String, com.bumptech.glide.load.resource.drawable.GlideDrawable>() {
            @Override
            public boolean onException(Exception e, String model, Target<com.bumptech.glide.load.resource.drawable.GlideDrawable> target, boolean isFirstResource) {
                return false;
            }

            @Override
            public boolean onResourceReady(final com.bumptech.glide.load.resource.drawable.GlideDrawable resource, String model,
                    Target<com.bumptech.glide.load.resource.drawable.GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
               // Posted so that the container has been laid out and getWidth returns its real
               // width.
               container.post(new Runnable() {
                   @Override
                   public void run() {
                       int imageHeight = 500;
                       if (resource != null) {
                           // The height keeps the image's aspect ratio at the container's width: a
                           // 1000 px container and an 800x600 image give 1000 * 600 / 800 = 750
                           // px, using integer division.
                           imageHeight = RichTextEditor.this.container.getWidth() * resource.getIntrinsicHeight() / resource.getIntrinsicWidth();
                       }
                       RelativeLayout.LayoutParams imagePrams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, imageHeight);
                       imagePrams.bottomMargin = DialogUtils.dpToPx(context, 10);
                       imageView.setLayoutParams(imagePrams);
                   }
               });
                // Returning false lets the library still put the drawable into the view.
                return false;
            }
        }).into(imageView);
        // Kept on the view so that getContentItems can report where the image came from.
        imageView.setAbsolutePath(imagePath);
        container.addView(layout, index);
    }

    /**
     * 对外提供的接口, 生成编辑数据
     */
    public List<ContentItem> getContentItems() {
        // One item per child, in order: text boxes fill text, image blocks fill imagePath, and the
        // other field stays null.
        List<ContentItem> itemList = new ArrayList<>();
        int childCount = container.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View itemView = container.getChildAt(i);
            ContentItem contentItem = new ContentItem();

            if (itemView instanceof EditText) {
                contentItem.text = ((EditText) itemView).getText().toString();
            } else if (itemView instanceof RelativeLayout) {
                DataImageView imageView = (DataImageView) itemView.findViewById(R.id.edit_imageView);
                contentItem.imagePath = imageView.getAbsolutePath();
            }
            itemList.add(contentItem);
        }
        return itemList;
    }

    public class ContentItem {
        public String text;
        public String imagePath;
    }
}
