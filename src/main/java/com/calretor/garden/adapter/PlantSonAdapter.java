/*
 * Lists the cultivars of one plant name in one of two modes fixed at construction. With
 * operationType 1 or 2 the row icon only mirrors the single position set through
 * setSelectedPosition. Any other type makes the icon a toggle that posts an add or remove request
 * to the server. A successful request flips the item's isStore flag, redraws the list and raises
 * the static refresh flags on HomePageActivity and GardenActivity. The click handler stores the
 * row index in a field that setPlantStore then reads, so the two must run in that order.
 */
package com.calretor.garden.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.calretor.garden.R;
import com.calretor.garden.activity.GardenActivity;
import com.calretor.garden.activity.HomePageActivity;
import com.calretor.garden.adapter.base.BaseListAdapter;
import com.calretor.garden.adapter.base.ViewHolder;
import com.calretor.garden.application.Constant;
import com.calretor.garden.bean.PlantSonInfo;
import com.calretor.garden.util.CommonUtils;
import com.calretor.garden.util.OkHttpCallBack;
import com.calretor.garden.util.OkHttpUtil;
import com.calretor.garden.util.TokenUtil;
import com.lzy.okgo.request.Request;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * <p/>
 * 描述：品系列表适配器
 */
public class PlantSonAdapter extends BaseListAdapter<PlantSonInfo> {

	/**
	 * A value of -1 means nothing is selected, so no row matches and every icon shows the
	 * unchecked image.
	 */
	private int mSelectedPosition = -1;
	private int mNameId;
	/**
	 * 1 or 2 means select-only mode; any other value enables add and remove.
	 */
	private int mOperationType;
	/**
	 * 当前操作数据的位置
	 */
	private int mOn_position;

	/**
	 * @param operationType 1、2：只可选中。 其他：可加可减植物
	 */
	public PlantSonAdapter(Context context, List<PlantSonInfo> list, int nameId, int operationType) {
		super(context, list);

		this.mNameId = nameId;
		mOperationType = operationType;
	}

	@Override
	public View bindView(final int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.listitem_plant_son, null);
		}

		LinearLayout ll_plant_son_panel = ViewHolder.get(convertView, R.id.ll_plant_son_panel);
		ImageView iv_garden_pic = ViewHolder.get(convertView, R.id.iv_garden_pic);
		ImageView iv_add_plant = ViewHolder.get(convertView, R.id.iv_add_plant);
		TextView tv_gardenname = ViewHolder.get(convertView, R.id.tv_gardenname);
		TextView tv_ename = ViewHolder.get(convertView, R.id.tv_ename);


		final PlantSonInfo mPlantSonInfo = getList().get(position);

		Glide.with(mContext).load(mPlantSonInfo.getPic()).asBitmap().dontAnimate().dontTransform().into(iv_garden_pic);


		tv_gardenname.setText(mPlantSonInfo.getSonName());

		iv_add_plant.setVisibility(View.VISIBLE);

		// In select-only mode the icon is disabled so taps reach the row, and both the checkmark
		// and the panel's selected state follow mSelectedPosition.
		if (mOperationType == 1 || mOperationType == 2) {
			iv_add_plant.setEnabled(false);
			if (mSelectedPosition == position) { //选中状态
				iv_add_plant.setImageResource(R.drawable.ico_plant_checked);
				ll_plant_son_panel.setSelected(true);

			} else {//未选中状态
				iv_add_plant.setImageResource(R.drawable.ico_plant_unchecked);
				ll_plant_son_panel.setSelected(false);
			}
		} else {//其他需要加植物和减植物的
			iv_add_plant.setEnabled(true);
			// In toggle mode the icon shows whether this cultivar is already stored (isStore ==
			// 1).
			if (mPlantSonInfo.getIsStore() == 1) {//加亮状态
				iv_add_plant.setImageResource(R.drawable.ico_plant_checked);
			} else {//默认状态
				iv_add_plant.setImageResource(R.drawable.ico_plant_unchecked);
			}
		}

		if (mOperationType != 1 && mOperationType != 2) {
			iv_add_plant.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The position is captured here because setPlantStore takes no index and reads
					// the item through mOn_position.
					mOn_position = position;

					if (mPlantSonInfo.getIsStore() == 1) {//加亮状态
						setPlantStore(2);//减植物
					} else {//默认状态
						setPlantStore(1);//加植物
					}
				}
			});
		}


		return convertView;
	}

	/**
	 * 加植物或减植物。
	 */
	private void setPlantStore(final int typeId) {
		//服务器同步
		long timestamp = (new Date()).getTime();

		Map<String, String> params = new HashMap<String, String>();
		SharedPreferences sp = mContext.getSharedPreferences("xml_userinfo", Context.MODE_PRIVATE);
		// A missing stored user id falls back to 0, and the request is still sent.
		int userid = sp.getInt(Constant.XML_KEY_USERID, 0);

		params.put("userid", userid + "");
		params.put("timestamp", timestamp + "");
		params.put("token", TokenUtil.getToken(userid, timestamp));

		// The item is resolved once here, and the callback updates this same object when the
		// response arrives.
		final PlantSonInfo mPlantSonInfo = getList().get(mOn_position);

		params.put("nameid", mNameId + "");
		params.put("sonid", mPlantSonInfo.getSonID() + "");
		params.put("typeid", typeId + "");

		OkHttpUtil.postRequest(mContext, "AHMSetPlantStore.ashx", params, new OkHttpCallBack() {

			@Override
			public void onBefore(Request request) {
				super.onBefore(request);
			}

			@Override
			public void onGetData(String response) {
				// -999 survives only when the response is not valid JSON, which then produces the
				// connection-error toast. optInt defaults to 1, so a JSON reply without a code
				// field counts as success.
				int code = -999;
				String des = "";
				try {
					JSONObject json = new JSONObject(response);
					code = json.optInt("code", 1);
					des = json.optString("des");
				} catch (Exception e) {
					try {
						e.printStackTrace();
					} catch (Exception e1) {
						e1.printStackTrace();
					}
				}

				try {
					// Any positive code is success: the home page and garden are flagged to
					// reload, the stored state flips, and the list redraws. Zero and negatives
					// other than -999 show the server's message.
					if (code > 0) {
						HomePageActivity.mIsNeedRefresh = true;

						// Only an add shows a success toast with the cultivar name; a remove just
						// clears the flag.
						if (typeId == 1) {//加植物
                            mPlantSonInfo.setIsStore(1);
                            CommonUtils.showToast(mContext, mContext.getResources().getString(R.string.add_plant_success_tip, mPlantSonInfo.getSonName()));
						}else if (typeId == 2) {//减植物
                            mPlantSonInfo.setIsStore(0);
						}

                        notifyDataSetChanged();
                        GardenActivity.mIsNeedRefresh = true;
					}else if (code == -999) {
						CommonUtils.showToast(mContext, R.string.connct_error);
					} else {
						CommonUtils.showToast(mContext, des);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Setting the selection redraws every row so the previous checkmark is cleared.
	 */
	public void setSelectedPosition(int position) {
		mSelectedPosition = position;
		notifyDataSetChanged();
	}

	public int getSelectedPosition() {
		return mSelectedPosition;
	}
}
