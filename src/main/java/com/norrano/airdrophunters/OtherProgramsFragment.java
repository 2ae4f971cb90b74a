/*
 * Shows a fixed list of other programs, YouTube channels and Play Store listings, and opens the
 * tapped entry's link through an ACTION_VIEW intent. setListData rebuilds the model list,
 * ProgramListAdapter binds that list to the layout's ListView, and the adapter calls back
 * onItemClick with a row position that indexes the same list. populateListView repeats the view
 * setup and needs the fragment's view to exist, so it can only run between onCreateView and
 * onDestroyView.
 */
package com.norrano.airdrophunters;

import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.ArrayList;

public class OtherProgramsFragment extends Fragment  
{
    /**
     * This holds a reference to the fragment itself and is passed to the adapter, which
     * calls back onItemClick with the tapped row.
     */
    public OtherProgramsFragment CustomListView = null;
    
    /**
     * Each new adapter receives this list, and onItemClick looks rows up in it by position, so
     * entries must stay in the order they were added.
     */
    public ArrayList<ProgramListModel> CustomListViewValuesArr = new ArrayList<ProgramListModel>();
    
    ListView list;
    ProgramListAdapter adapter;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.otherprogram_layout, container, false);
        
        CustomListView = this;
    
        // setListData never reads its filter argument, so this call and populateListView always
        // produce the same nine entries.
        setListData("");
        
        Resources res = getResources();
        
        list = new ListView(getActivity().getApplicationContext());
        list = (ListView) rootView.findViewById(R.id.list);
        
        adapter = new ProgramListAdapter(CustomListView, CustomListViewValuesArr, res);
        list.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        
        return rootView;
    }
    
    public void setListData(String filter)
    {
        // Clearing first means repeated calls do not append duplicates, and each call leaves
        // exactly nine entries.
        CustomListViewValuesArr.clear();

        // Ids run 1 to 9 in list order; the image name is "youtube" or "play", which matches the
        // host of the entry's link.
        CustomListViewValuesArr.add(createModel(1, "Youtube TCF Preparation", "youtube", "https://www.youtube.com/channel/EXAMPLE_CHANNEL_1"));
        CustomListViewValuesArr.add(createModel(2, "آموزش زبان فرانسه", "youtube", "https://www.youtube.com/channel/EXAMPLE_CHANNEL_2"));
        CustomListViewValuesArr.add(createModel(3, "French Sample Letters", "play", "https://play.google.com/store/apps/details?id=com.example.frenchlettersdemo"));
        CustomListViewValuesArr.add(createModel(4, "TCF Niveaux A1, A2", "play", "https://play.google.com/store/apps/details?id=com.example.tcfa"));
        CustomListViewValuesArr.add(createModel(5, "TCF Niveaux C1, C2", "play", "https://play.google.com/store/apps/details?id=com.example.tcfc"));
        CustomListViewValuesArr.add(createModel(6, "TCF/TEF/DALF Writing", "play", "https://play.google.com/store/apps/details?id=com.example.tcfwriting2"));
        CustomListViewValuesArr.add(createModel(7, "IELTS General Writing Task 1", "play", "https://play.google.com/store/apps/details?id=com.example.ieltswriting1"));
        CustomListViewValuesArr.add(createModel(8, "IELTS Writing Task 2", "play", "https://play.google.com/store/apps/details?id=com.example.ieltswriting2"));
        CustomListViewValuesArr.add(createModel(9, "Word Connect Game", "play", "https://play.google.com/store/apps/details?id=com.example.worderful"));
    }
    
    /**
     * Builds one row model through its setters, and only these four fields are set.
     */
    private ProgramListModel createModel(int _ID, String _title, String _imageName, String _url)
    {
        ProgramListModel _model = new ProgramListModel();
        
        _model.setTitle(_title);
        _model.setId(_ID);
        _model.setImageName(_imageName);
        _model.setUrl(_url);
        
        return _model;
    }
    
    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
    }
    
    public void onItemClick(int mPosition)
    {
        // mPosition must be between 0 and 8. An out-of-range value makes get throw
        // IndexOutOfBoundsException, while 0 opens the first YouTube channel link.
        Uri uri = Uri.parse(CustomListViewValuesArr.get(mPosition).getUrl());
        // If no installed app can handle the link, startActivity throws ActivityNotFoundException.
        startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }
    
    /**
     * getView() returns null before onCreateView and after onDestroyView, so a call at those times
     * throws NullPointerException at the findViewById step.
     */
    public void populateListView(String searchStr)
    {
        setListData(searchStr);
    
        Resources res = getResources();
    
        list = new ListView(getActivity().getApplicationContext());
        list = (ListView) getView().findViewById(R.id.list);
    
        adapter = new ProgramListAdapter(CustomListView, CustomListViewValuesArr, res);
        list.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }
}
