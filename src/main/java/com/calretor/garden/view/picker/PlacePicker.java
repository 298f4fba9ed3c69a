/*
 * Loads the place tree once into four parallel lists indexed by province and feeds the three
 * wheels from them. The province wheel's listener calls showCities, which refills the city wheel
 * and, through showRegions, the region wheel; the city wheel's listener refills only the regions.
 * confirm reads the three selected rows and maps the province index back to its id. bindData must
 * run before the wheels hold any data, and destroy drops the listeners.
 */
package com.calretor.garden.view.picker;

import android.content.Context;
import android.view.View;

import com.calretor.garden.bean.City;
import com.calretor.garden.bean.Province;
import com.calretor.garden.bean.SimpleBeanNameAndId;
import com.calretor.garden.view.loopView.CityLoopView;
import com.calretor.garden.view.loopView.ProvinceLoopView;
import com.calretor.garden.view.loopView.RegionLoopView;
import com.fudaojun.fudaojunlib.widget.LoopView.LoopView;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 省市区选择器: three linked wheels (province, city, region) under a 取消 / 确定 bar. Turning a wheel
 * resets the wheels to its right to their first row.
 * The places come from the asset AREA_FILE, an array of provinces:
 * [{"id":"..","name":"..","cities":[{"name":"..","regions":[{"id":"..","name":".."}]}]}]
 */
public class PlacePicker {

    public interface OnTimePickerClickListener {
        /**
         * Receives the province id and name, the city name (empty if none), the province and city
         * indices, and the region id (empty if none).
         */
        void positive(String provinceId, String provinceName, String cityName, int provinceIndex, int cityIndex, String regionId);

        void passive();
    }

    /**
     * Asset path read by loadPlaces and decoded as UTF-8 JSON.
     */
    private static final String AREA_FILE = "area.json";

    private final Context mContext;
    private final ProvinceLoopView mProvinceView;
    private final CityLoopView mCityView;
    private final RegionLoopView mRegionView;
    private final View mContentView;
    private OnTimePickerClickListener mListener;

    /**
     * Index i in each of these four lists belongs to the same province, because loadPlaces appends
     * to all four together.
     */
    private final List<String> mProvinceIds = new ArrayList<>();
    private final List<Province> mProvinces = new ArrayList<>();
    private final List<List<City>> mCities = new ArrayList<>();
    /**
     * Regions are stored per city per province, looked up as mRegions.get(p).get(c).
     */
    private final List<List<List<SimpleBeanNameAndId>>> mRegions = new ArrayList<>();

    public PlacePicker(Context context) {
        mContext = context;
        mProvinceView = new ProvinceLoopView(context);
        mCityView = new CityLoopView(context);
        mRegionView = new RegionLoopView(context);
        mProvinceView.setListener(new LoopView.LoopListener() {
            @Override
            public void onItemSelect(int index) {
                showCities(index);
            }
        });
        mCityView.setListener(new LoopView.LoopListener() {
            @Override
            public void onItemSelect(int index) {
                showRegions(mProvinceView.getSelectedIndex(), index);
            }
        });
        // Uses the shared panel from SinglePicker, with the wheels side by side in this order.
        mContentView = SinglePicker.buildContentView(context, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.passive();
                }
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm();
            }
        }, mProvinceView, mCityView, mRegionView);
    }

    public void setOnPickerClickListener(OnTimePickerClickListener listener) {
        mListener = listener;
    }

    public View getContenView() {
        return mContentView;
    }

    /** Loads the places on first use and shows them from the selected province on. */
    public void bindData() {
        // Places are loaded only while the list is empty, so later calls reuse them; a load that
        // failed before any province is added is tried again on each call.
        if (mProvinces.isEmpty()) {
            loadPlaces();
        }
        mProvinceView.setItems(mProvinces);
        // Refills the city and region wheels from whichever province the wheel is on.
        showCities(mProvinceView.getSelectedIndex());
    }

    /** Puts every wheel back on its first row. */
    public void reset() {
        mProvinceView.setInitPosition(0);
        // showCities refills the lower wheels and moves them to their first rows to match province
        // 0.
        showCities(0);
    }

    public void destroy() {
        mListener = null;
        mProvinceView.setListener(null);
        mCityView.setListener(null);
    }

    private void showCities(int province) {
        // An out-of-range index, as when nothing is loaded, gives an empty wheel rather than an
        // exception.
        mCityView.setItems(province < mCities.size() ? mCities.get(province) : new ArrayList<City>());
        // Cities start on their first row, so the regions shown are those of city 0.
        mCityView.setInitPosition(0);
        showRegions(province, 0);
    }

    private void showRegions(int province, int city) {
        List<List<SimpleBeanNameAndId>> regions = province < mRegions.size() ? mRegions.get(province) : null;
        // Both indices are checked, so an unknown province or city gives an empty region list.
        mRegionView.setItems(regions != null && city < regions.size() ? regions.get(city) : new ArrayList<SimpleBeanNameAndId>());
        mRegionView.setInitPosition(0);
    }

    /** Reports the selection; nothing happens while there are no places. */
    private void confirm() {
        Province province = mProvinceView.getSelectedItem();
        // A null province means the wheel has no items.
        if (mListener == null || province == null) {
            return;
        }
        int p = mProvinceView.getSelectedIndex();
        City city = mCityView.getSelectedItem();
        SimpleBeanNameAndId region = mRegionView.getSelectedItem();
        // mProvinceIds is indexed like the wheel's items, so p picks this province's id.
        mListener.positive(mProvinceIds.get(p), province.getName(), city == null ? "" : city.getName(),
                p, mCityView.getSelectedIndex(), region == null ? "" : region.getId());
    }

    private void loadPlaces() {
        try {
            InputStream in = mContext.getAssets().open(AREA_FILE);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // Reads until read returns -1 at the end of the stream. The whole file is buffered
            // before decoding, so a multi-byte UTF-8 character cannot be split across two buffers.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            in.close();
            JSONArray provinces = new JSONArray(out.toString("UTF-8"));
            for (int i = 0; i < provinces.length(); i++) {
                JSONObject jp = provinces.getJSONObject(i);
                Province province = new Province();
                province.setName(jp.optString("name"));
                List<City> cities = new ArrayList<>();
                List<List<SimpleBeanNameAndId>> cityRegions = new ArrayList<>();
                JSONArray jCities = jp.optJSONArray("cities");
                // A missing cities or regions array gives an empty list, so the nested indices
                // stay aligned.
                for (int j = 0; jCities != null && j < jCities.length(); j++) {
                    JSONObject jc = jCities.getJSONObject(j);
                    City city = new City();
                    city.setName(jc.optString("name"));
                    cities.add(city);
                    List<SimpleBeanNameAndId> regions = new ArrayList<>();
                    JSONArray jRegions = jc.optJSONArray("regions");
                    for (int k = 0; jRegions != null && k < jRegions.length(); k++) {
                        SimpleBeanNameAndId region = new SimpleBeanNameAndId();
                        region.setId(jRegions.getJSONObject(k).optString("id"));
                        region.setName(jRegions.getJSONObject(k).optString("name"));
                        regions.add(region);
                    }
                    cityRegions.add(regions);
                }
                // All four lists are appended only after a province has fully parsed, so a failure
                // inside one province leaves no partial entry, and the provinces before it stay
                // loaded.
                mProvinceIds.add(jp.optString("id"));
                mProvinces.add(province);
                mCities.add(cities);
                mRegions.add(cityRegions);
            }
        } catch (Exception e) {
            // Any read or JSON error ends loading and keeps whatever was added before it.
            e.printStackTrace();
        }
    }
}
