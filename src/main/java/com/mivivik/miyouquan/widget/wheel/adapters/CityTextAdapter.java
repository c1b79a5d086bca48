/*
 * Wheel text adapter over a list of CityVo. The item count is the list size, and each row shows
 * the name of the city at that index. The getter returns the held list itself, and setCityVos only
 * replaces the field, so the wheel must be refreshed separately.
 */
package com.mivivik.miyouquan.widget.wheel.adapters;

import android.content.Context;

import com.mivivik.miyouquan.vo.CityVo;

import java.util.ArrayList;

/**
 * city adapter
**/
public class CityTextAdapter extends AbstractWheelTextAdapter {

    private ArrayList<CityVo> cityVos;

    public CityTextAdapter(Context context, ArrayList<CityVo> cityVos) {
        super(context);
        this.context =context;
        this.cityVos= cityVos;
    }

    @Override
    public int getItemsCount() {
        return cityVos.size();
    }

    @Override
    protected CharSequence getItemText(int index) {
        return cityVos.get(index).getName();
    }

    public ArrayList<CityVo> getCityVos() {
        return cityVos;
    }

    public void setCityVos(ArrayList<CityVo> cityVos) {
        this.cityVos = cityVos;
    }
}
