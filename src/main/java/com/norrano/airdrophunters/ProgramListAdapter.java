/*
 * Adapts a list of programs for a list view: each row shows a title and the drawable whose
 * resource name equals the image name, and a tap hands the row's position back to the owning
 * OtherProgramsFragment through onItemClick. The list is held by reference, so the caller's later
 * changes to it reach the adapter.
 */
package com.norrano.airdrophunters;

import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * One row a program, its icon found by image name among the drawables; a tap calls the fragment's
 * onItemClick with the row's position.
 */
public class ProgramListAdapter extends BaseAdapter
{
    private final OtherProgramsFragment fragment;
    private final ArrayList<ProgramListModel> data;
    private final Resources res;
    
    public ProgramListAdapter(OtherProgramsFragment fragment, ArrayList<ProgramListModel> data, Resources res)
    {
        this.fragment = fragment;
        this.data = data;
        this.res = res;
    }
    
    @Override
    public int getCount()
    {
        return data.size();
    }
    
    @Override
    public Object getItem(int position)
    {
        return data.get(position);
    }
    
    @Override
    public long getItemId(int position)
    {
        // The position doubles as the id, so ids follow list order and are not stable when the
        // list changes.
        return position;
    }
    
    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        // A recycled row is reused as it is; the title, icon and click listener are all set again
        // below, so nothing of its old item stays visible.
        if (convertView == null)
        {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.program_item, parent, false);
        }
        // getIdentifier gives 0 when no drawable has the image name, and the icon is then set to
        // no image rather than failing.
        ProgramListModel item = data.get(position);
        ((TextView) convertView.findViewById(R.id.txtTitle)).setText(item.getTitle());
        ((ImageView) convertView.findViewById(R.id.imgIcon)).setImageResource(
                res.getIdentifier(item.getImageName(), "drawable", parent.getContext().getPackageName()));
        // A new listener on each bind captures this call's position, so a recycled view reports
        // the item it now shows.
        convertView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                fragment.onItemClick(position);
            }
        });
        return convertView;
    }
}
