/*
 * Renders the blocks of a long article being edited as list rows. Each row holds three sections,
 * and only the one matching the item's type is shown: picture (type 1), text (type 0, reduced from
 * HTML to plain text) or title (type 2). Picture rows carry a cover button and an annotation
 * field. Choosing a new cover clears the first item found flagged as cover and refreshes both
 * rows, and the bound picture becomes the cover whenever no item has the flag. Annotation text is
 * written back into the data list as the user types, and picture taps go to a listener supplied by
 * the caller.
 */
package com.calretor.garden.adapter;

import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.calretor.garden.R;
import com.calretor.garden.bean.ArticleBean;
import com.fudaojun.fudaojunlib.adapter.BaseSingleTypeAdapter;
import com.fudaojun.fudaojunlib.adapter.BaseViewHolder;
import com.fudaojun.fudaojunlib.utils.LibCalcUtil;
import com.fudaojun.fudaojunlib.utils.LibUtils;
import com.fudaojun.fudaojunlib.widget.FdjEditText;
import com.fudaojun.fudaojunlib.widget.RoundView.RoundTextView;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

/**
 * 长文编辑适配器
 * < type = 1 > 图片
 * < type = 0 > 文字
 * < type = 2 > 标题
 */
public class LongEditTextAdapter extends BaseSingleTypeAdapter<ArticleBean, LongEditTextAdapter.AttentionViewHolder> {

    /**
     * Receives picture taps; it has to be set before any picture is tapped, because the click
     * handler calls it directly.
     */
    private OnClickPictureListener mOnClickPictureListener;

    public LongEditTextAdapter(int layoutId) {
        super(layoutId);
    }

    @Override
    public AttentionViewHolder buildViewHolder(View view) {
        return new AttentionViewHolder(view);
    }

    @Override
    public void bindDataToViewHolder(final AttentionViewHolder holder, final ArticleBean bean, final int position) {
        // Stores the current position on the bean so that a later cover click can refresh this
        // item's row through getPositon.
        bean.setPositon(position);
        if (bean.getType() == 1) {
            holder.cl_picture.setVisibility(View.VISIBLE);
            holder.cl_title.setVisibility(View.GONE);
            holder.cl_wv.setVisibility(View.GONE);
            // Tags the editor with this picture's URL; the edit listener compares the tag so that
            // text typed into a recycled editor goes only to the item it now shows.
            holder.fet_annotation.setTag(bean.getImageURL());
            holder.rtv_annotation.clearFocus();
            //封面默认选中第一张，如果删掉之后其他人自动选中封面
            if (!hasSelectCover()) {
                // Because this check runs during binding, the first picture row bound while no
                // item has the flag becomes the cover.
                bean.setCover(true);
            }

            // Both branches set the text and every color, so a recycled button does not keep the
            // other state's styling.
            if (bean.isCover()) {
                holder.rtv_cover.setText("已设封面");
                holder.rtv_cover.getDelegate().setStrokeColor(mContext.getResources().getColor(R.color.red));
                holder.rtv_cover.setTextColor(mContext.getResources().getColor(R.color.red));
                holder.rtv_cover.getDelegate().setTextColorPressed(mContext.getResources().getColor(R.color.red_transparent_10));
                holder.rtv_cover.getDelegate().setTextDisableColor(mContext.getResources().getColor(R.color.disable_color));
            } else {
                holder.rtv_cover.setText("设为封面");
                holder.rtv_cover.getDelegate().setStrokeColor(mContext.getResources().getColor(R.color.default_color_d));
                holder.rtv_cover.setTextColor(mContext.getResources().getColor(R.color.default_color_3));
                holder.rtv_cover.getDelegate().setTextColorPressed(mContext.getResources().getColor(R.color.default_color_3_translucent));
                holder.rtv_cover.getDelegate().setTextDisableColor(mContext.getResources().getColor(R.color.disable_color));
            }

            String localPaht = bean.getLocalPaht();
            // Nothing is loaded when the local path is null or empty.
            if (LibUtils.notNullNorEmpty(localPaht)) {
                Glide.with(mContext).load(localPaht).asBitmap().dontAnimate().dontTransform().into(holder.iv_picture);
            }
            // An opened annotation shows the editor and moves the cover button 20dp up from the
            // bottom. A closed one restores the margin captured when the holder was created.
            if (bean.isOpenPicAnnotation()) {
                holder.rtv_annotation.setVisibility(View.GONE);
                holder.fet_annotation.setVisibility(View.VISIBLE);
                ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) holder.rtv_cover.getLayoutParams();
                layoutParams.bottomMargin = (int) LibCalcUtil.dp2px(mContext, 20);
                holder.rtv_cover.setLayoutParams(layoutParams);
                if (LibUtils.notNullNorEmpty(bean.getPictureAnnotation())) {
                    holder.fet_annotation.setText(bean.getPictureAnnotation());
                } else {
                    holder.fet_annotation.setText("");
                }
                holder.rtv_annotation.clearFocus();
            } else {
                holder.rtv_annotation.setVisibility(View.VISIBLE);
                holder.fet_annotation.setVisibility(View.GONE);
                ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) holder.rtv_cover.getLayoutParams();
                layoutParams.bottomMargin = holder.coverBottomMargin;
                holder.rtv_cover.setLayoutParams(layoutParams);
            }

            // The opened state is stored on the bean, so a later rebind of this item shows the
            // editor again.
            holder.rtv_annotation.setOnClickListener(view -> {
                holder.rtv_annotation.setVisibility(View.GONE);
                holder.fet_annotation.setVisibility(View.VISIBLE);
                bean.setOpenPicAnnotation(true);
                if (LibUtils.isNullOrEmpty(bean.getPictureAnnotation())) {
                    holder.fet_annotation.setText("");
                } else {
                    holder.fet_annotation.setText(bean.getPictureAnnotation());
                }
                ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) holder.rtv_cover.getLayoutParams();
                layoutParams.bottomMargin = (int) LibCalcUtil.dp2px(mContext, 20);
                holder.rtv_cover.setLayoutParams(layoutParams);
            });

            holder.rtv_cover.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    holder.fet_annotation.clearFocus();
                    // This local bean shadows the bound one and holds the current cover, found by
                    // scanning all items.
                    ArticleBean bean = getCoverItem();
                    if (bean != null) {
                        bean.setCover(false);
                        // Uses the position saved at that item's last bind, so its row is redrawn
                        // with the unselected style.
                        notifyItemChanged(bean.getPositon());
                    }
                    // position is the value captured when this row was bound; rebinding it applies
                    // the selected style.
                    getData(position).setCover(true);
                    notifyItemChanged(position);
                }
            });
            holder.fet_annotation.setEditListener(new FdjEditText.EditListener() {
                @Override
                public void onTextChanged(CharSequence charSequence) {
                    //辅助解决重复绑定的问题
                    if (bean.getImageURL().equals(holder.fet_annotation.getTag())) {
                        getData(position).setPictureAnnotation(charSequence.toString());
                    }
                }

                @Override
                public void onFocusChange() {

                }
            });

            holder.iv_picture.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Forwards the bound position so the caller decides what a picture tap does.
                    mOnClickPictureListener.onClickPicture(position);
                }
            });
        } else if (bean.getType() == 0) {
            holder.cl_wv.setVisibility(View.VISIBLE);
            holder.cl_picture.setVisibility(View.GONE);
            holder.cl_title.setVisibility(View.GONE);
            String content = bean.getHtmlContent();
            // Only the body's text is kept, because Jsoup drops the tags; for example <p>Hi
            // <b>there</b></p> becomes Hi there.
            Document doc = Jsoup.parse(content);
            Element body = doc.body();
            String text = body.text();
            holder.mRe.setText(text);
        } else if (bean.getType() == 2) {
            holder.cl_wv.setVisibility(View.GONE);
            holder.cl_picture.setVisibility(View.GONE);
            holder.cl_title.setVisibility(View.VISIBLE);
            String mText = bean.getTitleContent();
            // The bean's value is used as a drawable resource id for the title background.
            int mBgScorr = bean.getBgSorce();
            holder.iv_title.setText(mText);
            holder.iv_title.setBackground(mContext.getResources().getDrawable(mBgScorr));
        }
    }


    /**
     * Returns the first item flagged as cover in list order, or null when no item has the flag.
     */
    private ArticleBean getCoverItem() {
        for (ArticleBean bean : getDatas()) {
            if (bean.isCover()) {
                return bean;
            }
        }
        return null;
    }

    /**
     * Returns true as soon as any item has the cover flag, and false for an empty list.
     */
    private boolean hasSelectCover() {
        for (ArticleBean bean : getDatas()) {
            if (bean.isCover()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Holds the views of all three sections; bindDataToViewHolder switches which section is
     * visible.
     */
    public static class AttentionViewHolder extends BaseViewHolder {
        //图片
        private ImageView iv_picture;
        private RoundTextView rtv_cover;
        private RoundTextView rtv_annotation;
        private FdjEditText fet_annotation;
        private View cl_picture;
        /**
         * The cover button's bottom margin as inflated, kept so that closing the annotation can
         * undo the 20dp override.
         */
        private int coverBottomMargin;

        //网页
        private View cl_wv;
        private TextView mRe;

        //设置标题
        private View cl_title;
        private TextView iv_title;

        public AttentionViewHolder(View itemView) {
            super(itemView);
            cl_wv = itemView.findViewById(R.id.cl_wv);
            cl_picture = itemView.findViewById(R.id.cl_picture);
            cl_title = itemView.findViewById(R.id.cl_title);

            iv_picture = (ImageView) itemView.findViewById(R.id.iv_picture);
            rtv_annotation = (RoundTextView) itemView.findViewById(R.id.rtv_annotation);
            fet_annotation = (FdjEditText) itemView.findViewById(R.id.fet_annotation);
            rtv_cover = (RoundTextView) itemView.findViewById(R.id.rtv_cover);
            // Read in the constructor before any bind changes it, so it holds the layout's own
            // value.
            coverBottomMargin = ((ConstraintLayout.LayoutParams) rtv_cover.getLayoutParams()).bottomMargin;
            mRe = (TextView) itemView.findViewById(R.id.tv_editor_des);
            iv_title = (TextView) itemView.findViewById(R.id.iv_title);
        }
    }

    /**
     * Implemented by the caller to react to a tap on a picture row.
     */
    public interface OnClickPictureListener {
        void onClickPicture(int position);
    }

    /**
     * Must be called before pictures are tapped, since the click handler does not check for null.
     */
    public void setOnClickPictureListener(OnClickPictureListener mOnClickPictureListener) {
        this.mOnClickPictureListener = mOnClickPictureListener;
    }


}
