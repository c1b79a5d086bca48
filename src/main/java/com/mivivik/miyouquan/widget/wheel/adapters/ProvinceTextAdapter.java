/*
 * Wheel text adapter over a list of ProvinceVo. It counts rows by list size and labels each row
 * with the name of the province at that index. Within this class the list is set only by the
 * constructor.
 */
package com.mivivik.miyouquan.widget.wheel.adapters;

import android.content.Context;

import com.mivivik.miyouquan.vo.ProvinceVo;

import java.util.ArrayList;

/**
 * province adapter
**/
public class ProvinceTextAdapter extends AbstractWheelTextAdapter {

    private ArrayList<ProvinceVo> province;

    public ProvinceTextAdapter(Context context,ArrayList<ProvinceVo> province) {
        super(context);
        this.context=context;
        this.province=province;
    }

    @Override
    public int getItemsCount() {
        return province.size();
    }

    @Override
    protected CharSequence getItemText(int index) {
        return province.get(index).getName();
    }

}
