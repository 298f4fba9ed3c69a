/*
 * Fills rows of a list of curing tasks. Each row shows the task remark in a tag whose outline and
 * text color rotate through three colors, followed by the task's plant names as gray clickable
 * text. bindView builds the row and its spans; tapping a plant name later runs the span's onClick,
 * which calls showPlantTipDialog with that plant's tips.
 */
package com.calretor.garden.adapter;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.GradientDrawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calretor.garden.R;
import com.calretor.garden.adapter.base.BaseListAdapter;
import com.calretor.garden.adapter.base.ViewHolder;
import com.calretor.garden.bean.CuringTaskInfo;
import com.calretor.garden.bean.PlantInfo;
import com.calretor.garden.util.CommonUtils;

import java.util.List;

/**
 * Suppresses the lint warning raised because bindView inflates rows with a null parent.
 */
@SuppressLint("InflateParams")
public class CuringTaskAdpter extends BaseListAdapter<CuringTaskInfo> {

    public CuringTaskAdpter(Context context, List<CuringTaskInfo> list) {
        super(context, list);
    }

    @Override
    public View bindView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.listitem_curing_task, null);
        }

        TextView tvCuringTag = ViewHolder.get(convertView, R.id.tv_curing_tag);
        TextView tvCuringContent = ViewHolder.get(convertView, R.id.tv_curing_content);
        // mutate() gives this row's background its own drawable state, so setting the stroke does
        // not recolor other rows that share the same background resource.
        GradientDrawable myGrad = (GradientDrawable) tvCuringTag.getBackground().mutate();

        CuringTaskInfo curingTaskInfo = getList().get(position);
        int strokeColor = 0;
        // Colors cycle every three rows: position 4 gives 4 % 3 = 1, so it gets the second color.
        if (position%3 == 0){
            strokeColor = mContext.getResources().getColor(R.color.task_stroke_color1);
        }else if (position%3 == 1){
            strokeColor = mContext.getResources().getColor(R.color.task_stroke_color2);
        }else if (position%3 == 2){
            strokeColor = mContext.getResources().getColor(R.color.task_stroke_color3);
        }

        myGrad.setStroke(CommonUtils.dip2px(mContext,1), strokeColor);
        tvCuringTag.setTextColor(strokeColor);
        tvCuringTag.setText(curingTaskInfo.getRemark());

        List<PlantInfo> plantInfos = curingTaskInfo.getPlant();

        SpannableStringBuilder style = new SpannableStringBuilder();

        // getPlant() must return a list, since a null would fail in this loop; an empty list
        // leaves the content text empty.
        for (final PlantInfo plantInfo : plantInfos) {
            // length is the offset before the append and start the offset after it, so both spans
            // cover the name and its two spaces: for Rose then Fern the ranges are 0 to 6 and 6 to
            // 12.
            int length = style.length();
            style.append(plantInfo.getName() + "  ");
            int start = style.length();
            ClickableSpan clickSpan = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    showPlantTipDialog(plantInfo.getTips());
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    // The superclass turns the underline on, so it is switched off after that
                    // call.
                    ds.setUnderlineText(false);
                }
            };

            style.setSpan(clickSpan, length, start, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            style.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.text_color_gray)), length, style.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // Without LinkMovementMethod the TextView does not pass taps on to the ClickableSpans.
        tvCuringContent.setMovementMethod(LinkMovementMethod.getInstance());
        tvCuringContent.setText(style);

        return convertView;
    }

    /**
     * Shows the tips as the message of a dialog from CommonUtils' builder; its confirm button only
     * dismisses it.
     */
    private void showPlantTipDialog(String tips) {
        AlertDialog.Builder builder = CommonUtils.getAlertDialogBuilder(mContext);

        builder.setMessage(tips)
                .setPositiveButton(R.string.confirm,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        });

        AlertDialog dialog = builder.create();
        dialog.show();
    }
}
