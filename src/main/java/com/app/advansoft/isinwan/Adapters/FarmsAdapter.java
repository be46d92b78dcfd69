/*
 * Binds a list of Farms to ListView rows built from the row_farms layout, reusing inflated rows
 * through a ViewHolder kept as the view's tag. Each row shows the farm's English name and address,
 * a tick icon that a tap toggles between green and dark, and the number of stored trees whose
 * FarmID matches the farm, on an alternating background. Separately, a SparseBooleanArray of
 * selected positions is changed by toggleSelection, selectView and removeSelection, each of which
 * calls notifyDataSetChanged so the list redraws; getView does not read that array.
 */
package com.app.advansoft.isinwan.Adapters;

import android.app.Activity;
import android.support.v4.content.ContextCompat;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.advansoft.isinwan.Models.Farms;
import com.app.advansoft.isinwan.Models.Trees;
import com.app.advansoft.isinwan.R;
import com.app.advansoft.isinwan.Utilities.DatabaseHelper;
import com.app.advansoft.isinwan.Utilities.ISinwanPrefs;
import com.github.johnkil.print.PrintDrawable;

import java.util.List;

public class FarmsAdapter extends BaseAdapter {

    private LayoutInflater inflater;

    private Activity context;
    private List<Farms> _lsFarms;
    private ISinwanPrefs _objPrefs;
    private DatabaseHelper _dHelper;
    int selectedIndex = -1;
    /**
     * Not read; the check state of each row lives in its ViewHolder, so the colour a click sets
     * depends only on that row.
     */
    private boolean _blChecked = false;

    public FarmsAdapter(Activity context, int textViewResourceId, List<Farms> objects) {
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
        // Callers that need the Farms object take it from the list returned by
        // getAllNotifications, indexed by position.
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The row id is simply the position, so ids follow list order rather than farm identity.
        return position;
    }

    /**
     * Caches a row's views so findViewById runs only when the row is first inflated; checked holds
     * the tick state for whichever farm the row currently shows.
     */
    private class ViewHolder {
        ImageView ivIcon;
        TextView tvFarmName, tvArea, tvNakhla;
        boolean checked;
    }

    public void setSelectedIndex(int ind) {
        selectedIndex = ind;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        // A null convertView means no recycled row is available, so a new one is inflated and its
        // holder attached as the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.row_farms, null);

            holder.tvFarmName = (TextView) convertView.findViewById(R.id.tvFarmName);
            holder.tvArea = (TextView) convertView.findViewById(R.id.tvArea);
            holder.tvNakhla = (TextView) convertView.findViewById(R.id.tvNakhla);
            holder.ivIcon = (ImageView) convertView.findViewById(R.id.ivIcon);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.tvFarmName.setText(_lsFarms.get(position).FarmNameEN);
        holder.tvArea.setText(_lsFarms.get(position).AddressEN);
        holder.ivIcon.setImageDrawable(new PrintDrawable.Builder(context)
                .iconTextRes(R.string.mdi_check).iconColorRes(R.color.txt_black_dark).iconSizeRes(R.dimen.ab_icon_size_med).iconFont("fonts/materialdesignicons-webfont.ttf").build());
        // Every bind resets the tick to unchecked and dark, so a recycled row never carries the
        // previous farm's green tick; a tick is therefore lost once its row is rebound.
        holder.checked = false;

        // The listener captures the holder rather than the position, so a tap toggles the state of
        // whatever farm the row shows at that moment.
        final ViewHolder itemHolder = holder;

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!itemHolder.checked) {

                    itemHolder.checked = true;

                    itemHolder.ivIcon.setImageDrawable(new PrintDrawable.Builder(context)
                            .iconTextRes(R.string.mdi_check)
                            .iconColorRes(R.color.txt_green)
                            .iconSizeRes(R.dimen.ab_icon_size_med)
                            .iconFont("fonts/materialdesignicons-webfont.ttf")
                            .build());

                } else {

                    itemHolder.checked = false;

                    itemHolder.ivIcon.setImageDrawable(new PrintDrawable.Builder(context)
                            .iconTextRes(R.string.mdi_check)
                            .iconColorRes(R.color.txt_black_dark)
                            .iconSizeRes(R.dimen.ab_icon_size_med)
                            .iconFont("fonts/materialdesignicons-webfont.ttf")
                            .build());

                }

            }
        });

        // Loads every tree from the database on each bind and counts those belonging to this farm,
        // e.g. trees with FarmIDs 3, 5, 3 give "2" for farm 3; on an exception tvNakhla keeps
        // whatever text it already had.
        try {

            int count = 0;

            List<Trees> lsTrees = _dHelper.getAllTrees();

            for (int i = 0; i < lsTrees.size(); i++) {
                if (lsTrees.get(i).FarmID == _lsFarms.get(position).FarmID)
                    count++;
            }

            holder.tvNakhla.setText(String.valueOf(count));

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Even positions are gray and odd ones white, e.g. position 0 gray, 1 white, 2 gray.
        if (position % 2 == 0) {
            convertView.setBackgroundColor(ContextCompat.getColor(context, R.color.list_gray));
        } else {
            convertView.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
        }

        return convertView;
    }

    /**
     * Getter method for all farms
     */
    public List<Farms> getAllNotifications() {
        return _lsFarms;
    }

/*=======================Code for row selection =========================*/

    private SparseBooleanArray mSelectedItemsIds = new SparseBooleanArray();

    /**
     * An absent position reads as false, so the first toggle selects it and the second deselects
     * it.
     */
    public void toggleSelection(int position) {
        selectView(position, !mSelectedItemsIds.get(position));
    }

    /**
     * Replaces the array rather than clearing it, so an array obtained earlier from getSelectedIds
     * keeps its old entries.
     */
    public void removeSelection() {
        mSelectedItemsIds = new SparseBooleanArray();
        notifyDataSetChanged();
    }

    public void selectView(int position, boolean value) {
        // Only true values are stored and false deletes the key, which keeps size() equal to the
        // number of selected positions for getSelectedCount.
        if (value)
            mSelectedItemsIds.put(position, value);
        else
            mSelectedItemsIds.delete(position);
        notifyDataSetChanged();
    }

    public int getSelectedCount() {
        return mSelectedItemsIds.size();
    }

    /**
     * Returns the live array, so later selectView calls change what the caller holds.
     */
    public SparseBooleanArray getSelectedIds() {
        return mSelectedItemsIds;
    }
}
