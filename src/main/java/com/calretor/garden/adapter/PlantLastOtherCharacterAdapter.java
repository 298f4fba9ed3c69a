/*
 * Renders one labelled plant attribute per row from a SonGrowBBeanX, and the label text decides
 * the layout. The four picture labels (开花标准图, 叶型, 叶色, 树皮) get a horizontal image strip, 伴生植物 gets
 * a composed companion-plant sentence, and 花色 gets a colour swatch with a caption. 栽培难度 gets a
 * rating bar, and every other label gets plain text. Rows are recycled, so each branch switches
 * between the text container and the picture container and sets the sub-views it relies on. A help
 * icon on three labels opens a topic page through an Intent built from the adapter's context.
 */
package com.calretor.garden.adapter;

import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calretor.garden.R;
import com.calretor.garden.activity.TopicDetailActivity;
import com.calretor.garden.bean.FlowerColorBean;
import com.calretor.garden.bean.GHabitWithPictureBean;
import com.calretor.garden.bean.PlantAccompanyBean;
import com.calretor.garden.bean.SonGrowBBeanX;
import com.calretor.garden.util.CommonUtils;
import com.calretor.garden.view.XLHRatingBar;
import com.fudaojun.fudaojunlib.adapter.BaseSingleTypeAdapter;
import com.fudaojun.fudaojunlib.adapter.BaseViewHolder;
import com.fudaojun.fudaojunlib.utils.LibUtils;
import com.fudaojun.fudaojunlib.widget.RoundView.RoundTextView;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.apache.commons.lang3.StringEscapeUtils;

/**
 * <pre>
 *     desc   : 植物其他属性
 * </pre>
 */
public class PlantLastOtherCharacterAdapter extends BaseSingleTypeAdapter<SonGrowBBeanX, PlantLastOtherCharacterAdapter.PlantCharacterViewHolder> {

    /**
     * Replaced on every bind of a picture row, so it only ever refers to the nested adapter
     * created for the most recently bound picture row.
     */
    private FourthLevelPicsAdapter mSectionAdapter;

    /**
     * The layout resource id is handed to the base adapter, which inflates each row and passes the
     * view to buildViewHolder.
     */
    public PlantLastOtherCharacterAdapter(int resource) {
        super(resource);
    }


    /**
     * Called by the base adapter once per inflated row; the holder caches the sub-view lookups so
     * later binds skip findViewById.
     */
    @Override
    public PlantCharacterViewHolder buildViewHolder(View view) {
        return new PlantCharacterViewHolder(view);
    }

    @Override
    public void bindDataToViewHolder(PlantCharacterViewHolder holder, final SonGrowBBeanX sonGrowBBean, int position) {
        holder.tv_character_key.setText(sonGrowBBean.getText());

        // For these four labels the value holds a JSON array of pictures rather than display text.
        if ("开花标准图".equals(sonGrowBBean.getText()) || "叶型".equals(sonGrowBBean.getText()) || "叶色".equals(sonGrowBBean.getText())
                || "树皮".equals(sonGrowBBean.getText())) {
            // The stored value may contain Java escape sequences, for example \" for a quote,
            // which must become real characters before the placeholder check and the JSON parse
            // can succeed.
            String transferString = StringEscapeUtils.unescapeJava(sonGrowBBean.getValue());

            // The placeholder comparison uses the unescaped string, but the row then shows the raw
            // value text in the plain-text layout.
            if ("暂无".equals(transferString)) {//如果为暂无，显示文字类型
                holder.cl_text_type.setVisibility(View.VISIBLE);
                holder.cl_pictures_type.setVisibility(View.GONE);
                holder.iv_plant4_ic_hint.setVisibility(View.GONE);
                holder.rtv_color.setVisibility(View.GONE);
                holder.xrb.setVisibility(View.GONE);
                holder.tv_character_value.setVisibility(View.VISIBLE);
                holder.tv_character_value.setText(sonGrowBBean.getValue());
            } else {
                // The anonymous TypeToken subclass keeps the generic element type at runtime, so
                // the parser can build GHabitWithPictureBean items instead of untyped maps.
                List<GHabitWithPictureBean> pictures = CommonUtils.parseJSONArray(transferString, new TypeToken<List<GHabitWithPictureBean>>() {
                }.getType());

                holder.cl_text_type.setVisibility(View.GONE);
                holder.cl_pictures_type.setVisibility(View.VISIBLE);
                //横向图片列表
                LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(mContext);
                mLinearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                holder.rv_pictures.setLayoutManager(mLinearLayoutManager);
                mSectionAdapter = new FourthLevelPicsAdapter(R.layout.adapter_fourth_level_pics);

                holder.rv_pictures.setAdapter(mSectionAdapter);

                // The nested adapter receives the parsed list only after it is attached to the
                // RecyclerView.
                mSectionAdapter.refreshDatas(pictures);
            }
        } else if ("伴生植物".equals(sonGrowBBean.getText())) {// 如果是伴生植物
            // When the value is not the placeholder 暂无, it is a JSON object describing one
            // companion plant.
            String accompanyResult;
            if (!"暂无".equals(sonGrowBBean.getValue())) {
                PlantAccompanyBean plantAccompanyBean = CommonUtils.parseJSON(sonGrowBBean.getValue(), PlantAccompanyBean.class);
                // Name priority is the cultivar name, then the plant name, then the placeholder,
                // and a non-empty remark is appended after a comma. For example, sonName "A" with
                // remark "B" gives "A,B", while an empty sonName with plantName "C" and no remark
                // gives "C".
                if (LibUtils.notNullNorEmpty(plantAccompanyBean.getSonName())) {//品系名称
                    accompanyResult = "" + plantAccompanyBean.getSonName();
                    if (LibUtils.notNullNorEmpty(plantAccompanyBean.getRemark())) {
                        accompanyResult += "," + plantAccompanyBean.getRemark();
                    }
                } else if (LibUtils.notNullNorEmpty(plantAccompanyBean.getPlantName())) {
                    accompanyResult = "" + plantAccompanyBean.getPlantName();
                    if (LibUtils.notNullNorEmpty(plantAccompanyBean.getRemark())) {
                        accompanyResult += "," + plantAccompanyBean.getRemark();
                    }
                } else {
                    accompanyResult = "暂无";
                }
            } else {
                accompanyResult = "暂无";
            }
            holder.cl_text_type.setVisibility(View.VISIBLE);
            holder.cl_pictures_type.setVisibility(View.GONE);
            holder.iv_plant4_ic_hint.setVisibility(View.GONE);
            holder.xrb.setVisibility(View.GONE);
            holder.rtv_color.setVisibility(View.GONE);
            holder.tv_character_value.setVisibility(View.VISIBLE);
            holder.tv_character_value.setText(accompanyResult);
        } else if ("花色".equals(sonGrowBBean.getText())) {//如果是花色
            // The value is JSON carrying a label and a colour string; the label becomes the
            // caption and the colour fills the round swatch.
            String colorResult = null;
            if (!"暂无".equals(sonGrowBBean.getValue())) {
                FlowerColorBean flowerColorBean = CommonUtils.parseJSON(sonGrowBBean.getValue(), FlowerColorBean.class);
                colorResult = flowerColorBean.getLabel();
                holder.rtv_color.setVisibility(View.VISIBLE);
                // Color.parseColor accepts forms such as #RRGGBB or #AARRGGBB and throws
                // IllegalArgumentException on anything else.
                holder.rtv_color.getDelegate().setBackgroundColor(Color.parseColor(flowerColorBean.getColor()));
            } else {
                colorResult = "暂无";
                holder.rtv_color.setVisibility(View.GONE);
            }
            holder.xrb.setVisibility(View.GONE);
            holder.tv_character_value.setVisibility(View.VISIBLE);
            holder.tv_character_value.setText(colorResult);
            holder.cl_text_type.setVisibility(View.VISIBLE);
            holder.cl_pictures_type.setVisibility(View.GONE);
            holder.iv_plant4_ic_hint.setVisibility(View.GONE);
        } else {
            //非标准图，非伴生植物,非花色选项
            holder.rtv_color.setVisibility(View.GONE);

            holder.cl_text_type.setVisibility(View.VISIBLE);
            holder.cl_pictures_type.setVisibility(View.GONE);

            // Cultivation difficulty is drawn as selected stars; the value must be a decimal
            // integer string, so "3" selects three, and anything else makes parseInt throw.
            if ("栽培难度".equals(sonGrowBBean.getText())) {
                holder.xrb.setVisibility(View.VISIBLE);
                holder.tv_character_value.setVisibility(View.GONE);
                holder.xrb.setCountSelected(Integer.parseInt(sonGrowBBean.getValue()));
            } else {
                holder.xrb.setVisibility(View.GONE);
                holder.tv_character_value.setVisibility(View.VISIBLE);
                // A null or empty value falls back to the placeholder 暂无 so the row never shows
                // blank.
                if (LibUtils.notNullNorEmpty(sonGrowBBean.getValue())) {
                    holder.tv_character_value.setText(sonGrowBBean.getValue());
                } else {
                    holder.tv_character_value.setText("暂无");
                }
            }
            // Only these three labels get the help icon; every other label hides it so a recycled
            // row does not keep a stale icon or listener.
            if ("开花性".equals(sonGrowBBean.getText()) || "花型".equals(sonGrowBBean.getText())
                    || "花序".equals(sonGrowBBean.getText())) {
                holder.iv_plant4_ic_hint.setVisibility(View.VISIBLE);
                holder.iv_plant4_ic_hint.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The topic id is picked at click time from the label of the captured
                        // bean; it stays 0 only if the label matches none of the three.
                        int topicId = 0;
                        if ("开花性".equals(sonGrowBBean.getText())) {
                            topicId = 35688;
                        } else if ("花型".equals(sonGrowBBean.getText())) {
                            topicId = 36144;
                        } else if ("花序".equals(sonGrowBBean.getText())) {
                            topicId = 36134;
                        }

                        Intent intent = new Intent();
                        intent.setClass(mContext, TopicDetailActivity.class);
                        // The chosen id travels to TopicDetailActivity under the extra key
                        // "intent_newsid".
                        intent.putExtra("intent_newsid", topicId);
                        mContext.startActivity(intent);
                    }
                });
            } else {
                holder.iv_plant4_ic_hint.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Holds the row's sub-views; the text and picture containers are the two alternative layouts
     * that the bind logic toggles.
     */
    public class PlantCharacterViewHolder extends BaseViewHolder {

        private TextView tv_character_key;
        private TextView tv_character_value;
        private XLHRatingBar xrb;
        private ImageView iv_plant4_ic_hint;
        private View cl_text_type;
        private View cl_pictures_type;
        private RecyclerView rv_pictures;
        private RoundTextView rtv_color;

        public PlantCharacterViewHolder(View itemView) {
            super(itemView);
            tv_character_key = (TextView) itemView.findViewById(R.id.tv_character_key);
            tv_character_value = (TextView) itemView.findViewById(R.id.tv_character_value);
            xrb = (XLHRatingBar) itemView.findViewById(R.id.xrb);
            iv_plant4_ic_hint = (ImageView) itemView.findViewById(R.id.iv_plant4_ic_hint);

            cl_text_type = itemView.findViewById(R.id.cl_text_type);
            cl_pictures_type = itemView.findViewById(R.id.cl_pictures_type);
            rv_pictures = (RecyclerView) itemView.findViewById(R.id.rv_pictures);
            rtv_color = (RoundTextView) itemView.findViewById(R.id.rtv_color);
        }
    }
}
