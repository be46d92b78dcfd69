/*
 * Binds a list of Farms to row_farms rows, showing the farm name in English or Arabic per the
 * saved language preference, the city and country looked up by ID, and the count of distinct trees
 * for that farm. Rows are recycled through a ViewHolder tag, and every bind makes three
 * DatabaseHelper lookups. Tapping a row's icon starts FarmLocation with the farm's ID and finishes
 * the hosting activity.
 */
package com.app.advansoft.isinwan.Adapters;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.advansoft.isinwan.Activities.FarmLocation;
import com.app.advansoft.isinwan.Models.Farms;
import com.app.advansoft.isinwan.Models.Trees;
import com.app.advansoft.isinwan.R;
import com.app.advansoft.isinwan.Utilities.DatabaseHelper;
import com.app.advansoft.isinwan.Utilities.DiagnosticHelper;
import com.app.advansoft.isinwan.Utilities.ISinwanPrefs;
import com.app.advansoft.isinwan.Utilities.RestKeys;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FarmsLandAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private Activity context;
    private List<Farms> _lsFarms;
    private DatabaseHelper _dHelper;
    private ISinwanPrefs _objPrefs;

    public FarmsLandAdapter(Activity context, int textViewResourceId, List<Farms> objects) {
        this.context = context;
        this._lsFarms = objects;
        inflater = LayoutInflater.from(context);
        _objPrefs = new ISinwanPrefs(context);
        _dHelper = new DatabaseHelper(context);
    }

    @Override
    public int getCount() {
        return _lsFarms.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private class ViewHolder {
        ImageView ivIcon;
        TextView tvFarmName, tvArea, tvNakhla;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.row_farms, null);

            holder.tvFarmName = (TextView) convertView.findViewById(R.id.tvFarmname);
            holder.tvArea = (TextView) convertView.findViewById(R.id.tvArea);
            holder.tvNakhla = (TextView) convertView.findViewById(R.id.tvNakhla);
            holder.ivIcon = (ImageView) convertView.findViewById(R.id.ivIcon);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Even positions are gray and odd ones white.
        if (position % 2 == 0) {
            convertView.setBackgroundColor(ContextCompat.getColor(context, R.color.list_gray));
        } else {
            convertView.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
        }

        String cityName, countryName;
        // City and country IDs are passed to the database lookups as strings.
        cityName = _dHelper.getCityNameByID(String.valueOf(_lsFarms.get(position).CityID));
        countryName = _dHelper.getCountryNameByID(String.valueOf(_lsFarms.get(position).CountryID));

        // English is shown when that preference is set; in every other case the Arabic name is
        // used.
        if (_objPrefs.getIsEnglishSelected())
            holder.tvFarmName.setText(_lsFarms.get(position).FarmNameEN);
        else
            holder.tvFarmName.setText(_lsFarms.get(position).FarmNameAR);

        // Joined with a bare comma, e.g. a city "A" and country "B" show as "A,B".
        holder.tvArea.setText(cityName + "," + countryName);
        try {
            // Trees are counted after removing repeated TreeIDs, e.g. rows with TreeIDs 7, 7, 9
            // give "2"; on an exception the error is logged and tvNakhla keeps its previous text.
            List<Trees> lsTrees = _dHelper.getAllTreesByFarmID(String.valueOf(_lsFarms.get(position).FarmID));
            int count = clearDuplicates(lsTrees).size();
            holder.tvNakhla.setText(String.valueOf(count));
        } catch (Exception e) {
            DiagnosticHelper.writeException(e);
        }

        // The listener is set again on each bind and captures this position, so it always opens
        // the farm currently bound to the row.
        holder.ivIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(context, FarmLocation.class)
                        .putExtra(RestKeys.FIELD_FARM_ID, _lsFarms.get(position).FarmID));
                // Finishing after the start keeps this list from staying beneath FarmLocation in
                // the back stack.
                context.finish();
            }
        });

        return convertView;
    }

    /**
     * Keys a LinkedHashMap by TreeID text, so a later duplicate replaces the stored value but
     * keeps the first one's place; order of first appearance is preserved and empty input yields
     * an empty list.
     */
    private List<Trees> clearDuplicates(List<Trees> lsTrees) {

        Map<String, Trees> cleanMap = new LinkedHashMap<String, Trees>();

        for (int i = 0; i < lsTrees.size(); i++) {
            cleanMap.put(String.valueOf(lsTrees.get(i).TreeID), lsTrees.get(i));
        }

        List<Trees> list = new ArrayList<Trees>(cleanMap.values());

        return list;
    }
}
