/*
 * Lists question options, each with a title and a nested, non-scrolling flex grid of keyword
 * labels. On every bind it splits the option's comma-separated value into PublishQuestionBean
 * labels keyed by the option text and stores them on the option. It then feeds them to a new
 * PublishQuestionAdapter whose choice mode comes from getMuSelection. A history list given to
 * loadSelectedItems before binding is passed to each nested adapter, so earlier picks show as
 * selected.
 */
package com.calretor.garden.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.calretor.garden.R;
import com.calretor.garden.bean.PublishQuestionBean;
import com.calretor.garden.bean.QuestionOpration;
import com.fudaojun.fudaojunlib.adapter.BaseSingleTypeAdapter;
import com.fudaojun.fudaojunlib.adapter.BaseViewHolder;
import com.fudaojun.fudaojunlib.utils.LibUtils;
import com.google.android.flexbox.AlignItems;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class QuestionOprationAdapter extends BaseSingleTypeAdapter<QuestionOpration, QuestionOprationAdapter.QuestionOprationViewHolder> {


    private List<PublishQuestionBean> mLabelList;
    /**
     * Overwritten on each bind, so it holds only the items of the most recently bound option.
     */
    private List<PublishQuestionBean> mQuestionItems;

    public QuestionOprationAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    public QuestionOprationViewHolder buildViewHolder(View view) {
        return new QuestionOprationViewHolder(view);
    }

    @Override
    public void bindDataToViewHolder(QuestionOprationViewHolder holder, QuestionOpration questionOpration, int position) {
        holder.tv_opration_title.setText(questionOpration.getText());

        // A new nested adapter and layout manager are built on every bind, so any state kept
        // inside a nested adapter is lost when the row rebinds.
        PublishQuestionAdapter publishQuestionAdapter = new PublishQuestionAdapter(R.layout.adapter_publish_question, questionOpration.getMuSelection());

        holder.rv_selection.setAdapter(publishQuestionAdapter);
        holder.rv_selection.setLayoutManager(getFlexManager());

        if (mLabelList != null && mLabelList.size() > 0) {
            publishQuestionAdapter.loadSelectedOpration(mLabelList);
        }
        // The option text becomes each label's key, which PublishQuestionAdapter matches against
        // the history list. The same list goes to both the option and the nested adapter.
        mQuestionItems = getQuestionItems(questionOpration.getValue(), questionOpration.getText());
        questionOpration.setQuestionItems(mQuestionItems);

        publishQuestionAdapter.refreshDatas(mQuestionItems);

    }

    public void loadSelectedItems(List<PublishQuestionBean> labelList) {
        this.mLabelList = labelList;
    }

    /**
     * Example: value "Leaves_1_color,Roots" with key "Symptom" gives two beans, labelled
     * "Leaves_1_color" and "Roots", both keyed "Symptom". A null or empty value gives an empty
     * list.
     */
    private List<PublishQuestionBean> getQuestionItems(String value, String key) {
        List<PublishQuestionBean> items = new ArrayList<>();
        if (LibUtils.notNullNorEmpty(value)) {
            String[] valueStrings = value.split(",");
            for (String label : valueStrings) {
                PublishQuestionBean publishQuestionBean = new PublishQuestionBean();
                publishQuestionBean.setLabel(label);
                publishQuestionBean.setKey(key);
                items.add(publishQuestionBean);
            }
        }
        return items;
    }

    public static class QuestionOprationViewHolder extends BaseViewHolder {
        private TextView tv_opration_title;
        private RecyclerView rv_selection;

        public QuestionOprationViewHolder(View view) {
            super(view);
            tv_opration_title = (TextView) view.findViewById(R.id.tv_opration_title);
            rv_selection = (RecyclerView) view.findViewById(R.id.rv_selection);
        }
    }

    @NonNull
    private FlexboxLayoutManager getFlexManager() {
        // Vertical scrolling is turned off, so the nested grid does not scroll on its own inside
        // the outer list; labels run in rows and wrap onto new lines.
        FlexboxLayoutManager flexboxLayoutManager = new FlexboxLayoutManager(mContext) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        flexboxLayoutManager.setFlexDirection(FlexDirection.ROW);
        flexboxLayoutManager.setFlexWrap(FlexWrap.WRAP);
        flexboxLayoutManager.setAlignItems(AlignItems.STRETCH);
        return flexboxLayoutManager;
    }
}
