/*
 * Lets the user pick at most one plant subclass from a list passed in the launching intent and
 * returns its id to the caller. The list sits under a non-selectable header, so click positions
 * are shifted by one before the adapter is used. Tapping a row toggles the selection, and the
 * toolbar title shows either the chosen name or the default select text. The right toolbar button
 * returns the current id as the activity result.
 */
package com.calretor.garden.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.calretor.garden.R;
import com.calretor.garden.adapter.PlantSonAdapter;
import com.calretor.garden.bean.PlantSonInfo;

import java.util.List;

/**
 * 选择子类Activity
 */
public class SelectPlantSonActivity extends BaseActivity {

    private List<PlantSonInfo> mPlantSonList;
    /**
     * Holds 0 when nothing is selected; this is the value returned if the user publishes without a
     * choice.
     */
    private int mSelectedSonId;
    private PlantSonAdapter mPlantSonAdapter;
    private ListView lv_plant_son;
    private View view_select_plantson_header;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_plantson);
        mPlantSonList = getIntent().getParcelableArrayListExtra("intent_plantson_list");
        findById();
        onClickListener();

    }

    private void findById() {
        toolbar_title.setText(R.string.str_select);
        toolbar_iv_left.setVisibility(View.VISIBLE);
        toolbar_tv_right.setText(R.string.publish);
        toolbar_tv_right.setTextColor(getResources().getColor(R.color.text_pink_color));
        toolbar_tv_right.setVisibility(View.VISIBLE);

        lv_plant_son = (ListView) findViewById(R.id.lv_plant_son);
        view_select_plantson_header = LayoutInflater.from(mContext).inflate(R.layout.view_select_plantson_header, null);
        // The header is added before setAdapter and is not selectable, but it still takes list
        // position 0.
        lv_plant_son.addHeaderView(view_select_plantson_header, null, false);
        mPlantSonAdapter = new PlantSonAdapter(mContext, mPlantSonList, 0, 2);
        lv_plant_son.setAdapter(mPlantSonAdapter);
    }

    private void onClickListener() {
        toolbar_iv_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBack();
            }
        });

        lv_plant_son.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Removes the header offset: position 1 is adapter item 0, and a tap on the header
                // gives -1 and is ignored.
                int realPos = position - 1;
                if (realPos < 0) {
                    return;
                }

                PlantSonInfo info = (PlantSonInfo) mPlantSonAdapter.getList().get(realPos);
                //如果是选中状态，切换为未选中状态
                if (mPlantSonAdapter.getSelectedPosition() == realPos) {
                    toolbar_title.setText(R.string.str_select);
                    mPlantSonAdapter.setSelectedPosition(-1);
                    mSelectedSonId = 0;
                } else {
                    toolbar_title.setText(info.getSonName());
                    mPlantSonAdapter.setSelectedPosition(realPos);
                    mSelectedSonId = info.getSonID();
                }

            }
        });
        toolbar_tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                // Always finishes with RESULT_OK, even when mSelectedSonId is still 0.
                intent.putExtra("intent_sonid", mSelectedSonId);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }
}
