/*
 * Binds the selectable keyword labels of one question option. Each bean's raw label string is
 * parsed into display text, an optional hint for an extra-explanation field, and an invert flag.
 * The label is then colored red or white from its selected state, and a history list set through
 * loadSelectedOpration can override that for a matching key and label. A tap toggles selection
 * either as multi-choice or as single choice, which clears every other label, and then redraws the
 * whole list. Typed explanation text is written back into the bean.
 */
package com.calretor.garden.adapter;

import android.view.View;

import com.calretor.garden.R;
import com.calretor.garden.bean.PublishQuestionBean;
import com.fudaojun.fudaojunlib.adapter.BaseSingleTypeAdapter;
import com.fudaojun.fudaojunlib.adapter.BaseViewHolder;
import com.fudaojun.fudaojunlib.utils.LibUtils;
import com.fudaojun.fudaojunlib.widget.FdjEditText;
import com.fudaojun.fudaojunlib.widget.RoundView.RoundTextView;

import java.util.List;

/**
 * 发布问题关键词标签adapter.
 */
public class PublishQuestionAdapter extends BaseSingleTypeAdapter<PublishQuestionBean, PublishQuestionAdapter.PublishQuestionViewHolder> {
    /**
     * Nonzero lets several normal labels be selected together; 0 makes each tap deselect all other
     * labels.
     */
    private int mMuSelection;

    /**
     * The last invert label picked on the single-choice path; a later multi-choice tap on a normal
     * label deselects it.
     */
    private PublishQuestionBean mTempPublishQuedtionBean;

    //加载历史选中的关键词标签
    private List<PublishQuestionBean> labelList;

    public PublishQuestionAdapter(int layoutResId, int muSelection) {
        super(layoutResId);
        this.mMuSelection = muSelection;
    }

    @Override
    public PublishQuestionViewHolder buildViewHolder(View convertView) {
        return new PublishQuestionViewHolder(convertView);
    }

    @Override
    public void bindDataToViewHolder(PublishQuestionViewHolder holder, final PublishQuestionBean publishQuestionBean, final int position) {
        // The label format is content_flag with an optional trailing hint. "Leaves_1_pick a color"
        // gives content "Leaves" and hint "pick a color" (the last part). "Other_0" gives content
        // "Other" and marks it invert. "Roots", with no underscore, is taken whole. A flag other
        // than 1 or 0 keeps only the content.
        String label = publishQuestionBean.getLabel();
        if (LibUtils.notNullNorEmpty(label)) {
            String[] labelStrings = label.split("_");
            if (labelStrings.length > 1) {
                publishQuestionBean.setLabelContent(labelStrings[0]);
                if (labelStrings[1].equals("1")) {
                    publishQuestionBean.setLabelExtraHint(labelStrings[labelStrings.length-1]);
                } else if (labelStrings[1].equals("0")) {
                    publishQuestionBean.setInvertSelection(true);
                }
            } else {
                publishQuestionBean.setLabelContent(label);
            }

        }

        // Text is set only when content exists, so an empty label leaves whatever text the
        // recycled view showed before.
        if (LibUtils.notNullNorEmpty(publishQuestionBean.getLabelContent()))
            holder.rtv_label.setText(publishQuestionBean.getLabelContent());

        if (LibUtils.notNullNorEmpty(publishQuestionBean.getExtraExplain())) {
            holder.fet_extra.setVisibility(View.VISIBLE);
        } else {
            holder.fet_extra.setVisibility(View.GONE);
        }

        // Selected labels get a red tint and stroke, and show the explanation field only when a
        // hint exists, replacing the visibility set just above from getExtraExplain.
        if (publishQuestionBean.isSelected()) {
            holder.rtv_label.setBackgroundColor(mContext.getResources().getColor(R.color.red_transparent_10));
            holder.rtv_label.getDelegate().setBackgroundColor(mContext.getResources().getColor(R.color.red_transparent_10));
            holder.rtv_label.setTextColor(mContext.getResources().getColor(R.color.red));
            holder.rtv_label.getDelegate().setStrokeColor(mContext.getResources().getColor(R.color.red));

            if (LibUtils.notNullNorEmpty(publishQuestionBean.getLabelExtraHint())) {
                holder.fet_extra.setHint(publishQuestionBean.getLabelExtraHint());
                holder.fet_extra.setVisibility(View.VISIBLE);
            } else {
                holder.fet_extra.setVisibility(View.GONE);
            }

        } else {
            holder.rtv_label.setBackgroundColor(mContext.getResources().getColor(R.color.white));
            holder.rtv_label.getDelegate().setBackgroundColor(mContext.getResources().getColor(R.color.white));
            holder.rtv_label.setTextColor(mContext.getResources().getColor(R.color.default_color_3));
            holder.rtv_label.getDelegate().setStrokeColor(mContext.getResources().getColor(R.color.default_color_d));
            holder.fet_extra.setVisibility(View.GONE);
        }


        // When the history list is present, it decides the look. A match on key and label copies
        // its selected state and saved explanation, then stops the scan. Each non-matching entry
        // before that resets the label to the white style, so a label with no match in a non-empty
        // list ends in the white style.
        if (labelList != null && labelList.size() > 0) {
            for (PublishQuestionBean bean : labelList) {
                if (publishQuestionBean.getKey().equals(bean.getKey()) && publishQuestionBean.getLabel().equals(bean.getLabel())) {
                    publishQuestionBean.setSelected(bean.isSelected());
                    holder.rtv_label.setBackgroundColor(mContext.getResources().getColor(R.color.red_transparent_10));
                    holder.rtv_label.getDelegate().setBackgroundColor(mContext.getResources().getColor(R.color.red_transparent_10));
                    holder.rtv_label.setTextColor(mContext.getResources().getColor(R.color.red));
                    holder.rtv_label.getDelegate().setStrokeColor(mContext.getResources().getColor(R.color.red));
                    if (LibUtils.notNullNorEmpty(bean.getExtraExplain())) {
                        holder.fet_extra.setVisibility(View.VISIBLE);
                        publishQuestionBean.setExtraExplain(bean.getExtraExplain());
                        holder.fet_extra.setText(bean.getExtraExplain());
                    } else {
                        holder.fet_extra.setVisibility(View.GONE);
                    }
                    break;
                }
                holder.rtv_label.setBackgroundColor(mContext.getResources().getColor(R.color.white));
                holder.rtv_label.getDelegate().setBackgroundColor(mContext.getResources().getColor(R.color.white));
                holder.rtv_label.setTextColor(mContext.getResources().getColor(R.color.default_color_3));
                holder.rtv_label.getDelegate().setStrokeColor(mContext.getResources().getColor(R.color.default_color_d));
            }
        }

        holder.rtv_label.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                publishQuestionBean.setKey(getData(position).getKey());
                // Clearing the history on the first tap means later binds use only each bean's
                // isSelected state.
                if (labelList != null && labelList.size() > 0) {
                    labelList.clear();
                }
                // Multi-choice path for normal labels: deselect a remembered invert label, then
                // toggle this one, leaving other picks intact.
                if (mMuSelection != 0 && !publishQuestionBean.isInvertSelection()) {
                    if (mTempPublishQuedtionBean != null && mTempPublishQuedtionBean.isSelected()) {
                        mTempPublishQuedtionBean.setSelected(false);
                    }
                    publishQuestionBean.setSelected(!publishQuestionBean.isSelected());
                } else {
                    // Single-choice path, also taken by invert labels in multi-choice mode: toggle
                    // this bean, matched by identity, and deselect every other bean in the list.
                    for (PublishQuestionBean bean : getDatas()) {
                        if (bean == publishQuestionBean) {
                            publishQuestionBean.setSelected(!publishQuestionBean.isSelected());
                        } else {
                            bean.setSelected(false);
                        }
                    }
                    if (publishQuestionBean.isInvertSelection()) {
                        mTempPublishQuedtionBean = publishQuestionBean;
                    }
                }
                // Rebinds every row so all colors and explanation fields reflect the new
                // selection.
                notifyDataSetChanged();
            }
        });

        holder.fet_extra.setEditListener(new FdjEditText.EditListener() {
            @Override
            public void onFocusChange() {

            }

            @Override
            public void onTextChanged(CharSequence text) {
                // Only non-empty text is stored, trimmed; clearing the field leaves the last
                // stored explanation in the bean.
                if (text.length()>0) {
                    publishQuestionBean.setExtraExplain(text.toString().trim());
                }
            }
        });
    }


    public static class PublishQuestionViewHolder extends BaseViewHolder {
        private RoundTextView rtv_label;
        private FdjEditText fet_extra;

        public PublishQuestionViewHolder(View view) {
            super(view);
            rtv_label = (RoundTextView) view.findViewById(R.id.rtv_label);
            fet_extra = (FdjEditText) view.findViewById(R.id.fet_extra);
        }
    }

    /**
     * Must be called before the rows bind for the history to apply. The list is held by reference
     * and cleared on the first label tap.
     */
    public void loadSelectedOpration(List<PublishQuestionBean> labelList) {
        this.labelList = labelList;
    }
}
