/*
 * Shows a dialog with three wheels for province, city and district, each backed by its own
 * WheelAdapter. The province list comes from the province_item array, and the city and district
 * lists come from AddressAeraConstans, keyed by provinceIndex and cityIndex. The fling listeners
 * and the fill methods share these two fields. When a province fling ends, the city index is reset
 * and the cities are refilled, which in turn refills the districts. When a city fling ends, only
 * the districts are refilled. Confirming reads the three selected items and passes them to the
 * listener.
 */
package cn.solmevia.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;

import cn.norlatia.constants.AddressAeraConstans;
import cn.solmevia.R;

import com.renvitro.views.wheel.TosGallery;
import com.renvitro.views.wheel.WheelAdapter;
import com.renvitro.views.wheel.WheelView;

/**
 * Province / city / district picker: the three wheels of the old address screen
 * (my_address_area_selector) over the region arrays that AddressAeraConstans maps. Confirming
 * reports the three names; a district shown as "--" is reported as "".
 */
public class AreaPicker {

    public interface OnAreaSelectedListener {
        void onAreaSelected(String province, String city, String district);
    }

    /**
     * Used to build the adapters; the dialog itself uses the Activity passed to show.
     */
    private final Context context;
    private final OnAreaSelectedListener listener;

    private WheelAdapter provinceAdapter;
    private WheelAdapter cityAdapter;
    private WheelAdapter districtAdapter;
    /**
     * Indices of the current province and city; they are the keys for the city and district
     * lookups.
     */
    private int provinceIndex;
    private int cityIndex;

    public AreaPicker(Context context, OnAreaSelectedListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void show(Activity activity) {
        final Dialog dialog = new Dialog(activity);
        dialog.setContentView(R.layout.my_address_area_selector);
        final WheelView provinceWheel = (WheelView) dialog.findViewById(R.id.wheelProvince);
        final WheelView cityWheel = (WheelView) dialog.findViewById(R.id.wheelCity);
        final WheelView districtWheel = (WheelView) dialog.findViewById(R.id.wheelCountry);
        Button sureButton = (Button) dialog.findViewById(R.id.btnSure);

        // Reset on each show, so a reopened picker starts at the first province and its first
        // city.
        provinceIndex = 0;
        cityIndex = 0;
        provinceAdapter = new WheelAdapter(context);
        provinceAdapter.setList(R.array.province_item);
        cityAdapter = new WheelAdapter(context);
        districtAdapter = new WheelAdapter(context);
        // Filled before the adapters are attached, so each wheel has its list from the start;
        // fillCities also fills the districts.
        fillCities();

        provinceWheel.setAdapter(provinceAdapter);
        cityWheel.setAdapter(cityAdapter);
        districtWheel.setAdapter(districtAdapter);

        provinceWheel.setOnEndFlingListener(new TosGallery.OnEndFlingListener() {
            @Override
            public void onEndFling(TosGallery v) {
                provinceIndex = v.getSelectedItemPosition();
                // The city index is reset first because the old index may not exist in the new
                // province's city list.
                cityIndex = 0;
                fillCities();
                // The wheels are moved back to position 0 to match the reset indices.
                cityWheel.setSelection(0);
                districtWheel.setSelection(0);
            }
        });
        cityWheel.setOnEndFlingListener(new TosGallery.OnEndFlingListener() {
            @Override
            public void onEndFling(TosGallery v) {
                cityIndex = v.getSelectedItemPosition();
                fillDistricts();
                districtWheel.setSelection(0);
            }
        });
        sureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String province = (String) provinceWheel.getSelectedItem();
                String city = (String) cityWheel.getSelectedItem();
                String district = (String) districtWheel.getSelectedItem();
                if (district == null || WheelAdapter.EMPTY_ITEM.equals(district)) {
                    district = "";
                }
                // The dialog closes in every case, but nothing is reported when the province or
                // city wheel has no selected item.
                dialog.dismiss();
                if (listener != null && province != null && city != null) {
                    listener.onAreaSelected(province, city, district);
                }
            }
        });
        dialog.show();
    }

    private void fillCities() {
        cityAdapter.setList(AddressAeraConstans.getCityResourceID(provinceIndex));
        cityAdapter.notifyDataSetChanged();
        fillDistricts();
    }

    /** Outside the municipalities a district may stay open ("--"), as on the old address screen. */
    private void fillDistricts() {
        districtAdapter.setList(AddressAeraConstans.getCountryResourceID(provinceIndex, cityIndex), !isMunicipality());
        districtAdapter.notifyDataSetChanged();
    }

    private boolean isMunicipality() {
        // Compares the name at provinceIndex with the four names; any other name counts as not a
        // municipality.
        String province = provinceAdapter.getItem(provinceIndex);
        return "北京".equals(province) || "天津".equals(province) || "上海".equals(province) || "重庆".equals(province);
    }
}
