/*
 * Binds revision-application records into rows showing title, applicant name, a revision count and
 * creation time. A record-type string set through setRecordType decides whether the passed-count
 * block and the processed label appear, and only the value "1" shows them. The type is read at
 * bind time, so rows that are already bound change only after the list is refreshed.
 */
package com.calretor.garden.adapter;

import android.view.View;

import com.calretor.garden.R;
import com.calretor.garden.bean.ApplyRevistionBean;
import com.fudaojun.fudaojunlib.adapter.BaseSingleTypeAdapter;
import com.fudaojun.fudaojunlib.adapter.BaseViewHolder;
import com.fudaojun.fudaojunlib.widget.RoundView.RoundTextView;

public class ApplyRevisionAdapter extends
        BaseSingleTypeAdapter<ApplyRevistionBean, ApplyRevisionAdapter.ApplyRevistionViewHolder> {

    /**
     * Stays null until setRecordType is called. Rows then bind as the hidden variant, because
     * "1".equals(null) is false.
     */
    private String mRecordType;

    public ApplyRevisionAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    public ApplyRevistionViewHolder buildViewHolder(View contentView) {
        return new ApplyRevistionViewHolder(contentView);
    }

    @Override
    public void bindDataToViewHolder(final ApplyRevistionViewHolder viewHolder, final ApplyRevistionBean item,
                                     final int position) {
        viewHolder.rtv_apply_title.setText(item.getTitle());
        viewHolder.rtv_proposer.setText(item.getUserName());
        // Labels are built by plain concatenation. For example, a total of 3 shows as 修订 3.
        viewHolder.rtv_revise_num.setText("修订 " + item.getTotal());
        viewHolder.rtv_date.setText(item.getCreateTime());
        // Both views are shown or hidden together in each branch, so a recycled row never keeps
        // the other mode's visibility. The passed-count text is written only when it is visible.
        if ("1".equals(mRecordType)) {
            viewHolder.cl_passed_num.setVisibility(View.VISIBLE);
            viewHolder.rtv_record_dealed.setVisibility(View.VISIBLE);
            viewHolder.rtv_passed_num.setText("通过 " + item.getPassTotlal());
        } else {
            viewHolder.cl_passed_num.setVisibility(View.GONE);
            viewHolder.rtv_record_dealed.setVisibility(View.GONE);
        }
    }

    public static class ApplyRevistionViewHolder extends BaseViewHolder {
        private RoundTextView rtv_apply_title;
        private RoundTextView rtv_proposer;
        private RoundTextView rtv_revise_num;
        private RoundTextView rtv_date;
        private View cl_passed_num;
        private RoundTextView rtv_passed_num;
        private RoundTextView rtv_record_dealed;

        public ApplyRevistionViewHolder(View convertView) {
            super(convertView);
            rtv_apply_title = convertView.findViewById(R.id.rtv_apply_title);
            rtv_proposer = convertView.findViewById(R.id.rtv_proposer);
            rtv_revise_num = convertView.findViewById(R.id.rtv_revise_num);
            rtv_date = convertView.findViewById(R.id.rtv_date);
            cl_passed_num = convertView.findViewById(R.id.cl_passed_num);
            rtv_passed_num = convertView.findViewById(R.id.rtv_passed_num);
            rtv_record_dealed = convertView.findViewById(R.id.rtv_record_dealed);
        }
    }

    public void setRecordType(String _type) {
        mRecordType = _type;
    }
}
