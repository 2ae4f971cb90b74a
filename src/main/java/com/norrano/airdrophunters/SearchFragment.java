/*
 * Lists every question of one level, given through newInstance's "level" argument, under a search
 * box whose query events all go to the adapter's filterData. onCreateView opens the database,
 * loads the questions into models, binds an EssayAdapter and wires the row click. A tap opens one
 * of two fragments, chosen from a usage count stored in preferences, and passes it the question
 * id. The database helper is closed in onDestroyView.
 */
package com.norrano.airdrophunters;

import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SearchView;

import java.util.ArrayList;

public class SearchFragment extends Fragment implements SearchView.OnQueryTextListener, SearchView.OnCloseListener
{
    private SQLiteAssistant sqlliteAssistant;
    /**
     * The adapter is static, so all instances share one field and filter calls go to the adapter
     * of the most recently created view.
     */
    private static EssayAdapter listAdapter;
    private ArrayList<EssayListModel> dataModels;
    ListView list;
    private SearchView search;
    /**
     * myDialog is not read anywhere.
     */
    private String constantName = MyGlobals.numUsageConstant;
    private String level;
    private AlertDialog myDialog;
    
    /**
     * The arguments bundle is the only source of level. A fragment built with the plain
     * constructor has null arguments, so onCreate throws NullPointerException.
     */
    public static SearchFragment newInstance(String lvl)
    {
        SearchFragment fragment = new SearchFragment();
        Bundle args = new Bundle();
        args.putString("level", lvl);
        fragment.setArguments(args);
        return fragment;
    }
    
    /**
     * Looks up the SearchView's inner text field by the platform id search_src_text and sets its
     * size in sp. If that finds nothing or throws, it walks a fixed child path (0, then 2, then 1,
     * then 0) that matches one layout of SearchView's internals. The walk inside the catch block
     * is not itself guarded, so an exception there propagates to onCreateView.
     */
    private void setSearchviewTextSize(SearchView searchView, int sp)
    {
        try
        {
            int id = searchView.getContext().getResources().getIdentifier("android:id/search_src_text", null, null);
            AutoCompleteTextView textView = (AutoCompleteTextView) searchView.findViewById(id);
            if (textView != null)
            {
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
            } else
            {
                LinearLayout layout1 = (LinearLayout) searchView.getChildAt(0);
                LinearLayout layout2 = (LinearLayout) layout1.getChildAt(2);
                LinearLayout layout3 = (LinearLayout) layout2.getChildAt(1);
                AutoCompleteTextView autoComplete = (AutoCompleteTextView) layout3.getChildAt(0);
                autoComplete.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
            }
        } catch (Exception ignored)
        {
            LinearLayout layout1 = (LinearLayout) searchView.getChildAt(0);
            LinearLayout layout2 = (LinearLayout) layout1.getChildAt(2);
            LinearLayout layout3 = (LinearLayout) layout2.getChildAt(1);
            AutoCompleteTextView autoComplete = (AutoCompleteTextView) layout3.getChildAt(0);
            autoComplete.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        }
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        level = this.getArguments().getString("level");
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.list_view, container, false);
        SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
        search = (SearchView) view.findViewById(R.id.txtSearchBox);
        // getSearchableInfo reads the hosting activity's searchable configuration, and
        // setIconifiedByDefault(false) keeps the box expanded.
        search.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));
        search.setIconifiedByDefault(false);
        search.setOnQueryTextListener(this);
        search.setOnCloseListener(this);
        search.setFocusable(false);
        setSearchviewTextSize(search, 25);
        
        // Any failure is logged only, which leaves list or listAdapter null, and later filter
        // calls throw.
        try
        {
            sqlliteAssistant = new SQLiteAssistant(getActivity());
            sqlliteAssistant.openDB();
            
            // Order matters: loadSomeData must fill dataModels, and list must be found, before
            // addMenuItem hands that list to the adapter and the adapter to the view.
            loadSomeData();
            
            list = (ListView) view.findViewById(R.id.list);
            addMenuItem();
            
            
        } catch (Exception e)
        {
            Log.d("essay", e.getMessage(), e);
        }
        
        return view;
    }
    
    @Override
    public boolean onQueryTextSubmit(String text)
    {
        // Returning false lets the SearchView carry out its default action for the submit.
        listAdapter.filterData(text);
        return false;
    }
    
    @Override
    public boolean onQueryTextChange(String text)
    {
        listAdapter.filterData(text);
        return false;
    }
    
    @Override
    public boolean onClose()
    {
        listAdapter.filterData("");
        return false;
    }
    
    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // If construction failed in onCreateView, sqlliteAssistant is null and this line throws.
        sqlliteAssistant.close();
    }
    
    private void loadSomeData()
    {
        // The list is built anew on each call, so a recreated view gets a fresh list rather than
        // duplicates.
        dataModels = new ArrayList<EssayListModel>();
        
        int dbQID, num;
        String dbQTitle, dbAnswer, dbSubject;
        
        Cursor c = sqlliteAssistant.getAllQuestions(level);
        
        // A level with no questions leaves dataModels empty but non-null.
        if (c.getCount() > 0)
        {
            while (c.moveToNext())
            {
                // getColumnIndex returns -1 for a column name the query lacks, which makes the
                // getInt or getString call throw.
                dbQID = c.getInt(c.getColumnIndex("QID"));
                num = c.getInt(c.getColumnIndex("QNo"));
                dbQTitle = c.getString(c.getColumnIndex("QText"));
                dbAnswer = c.getString(c.getColumnIndex("QAns"));
                dbSubject = c.getString(c.getColumnIndex("QSubject"));
                
                EssayListModel titleInfo = new EssayListModel(dbQID, num, dbQTitle, dbAnswer, dbSubject);
                
                dataModels.add(titleInfo);
            }
        }
        c.close();
    }
    
    private void addMenuItem()
    {
        listAdapter = new EssayAdapter(getContext(), R.layout.tabitem, dataModels);
        list.setAdapter(listAdapter);
        
        
        list.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> arg0, View v, int position, long id)
            {
                // get selected items
                int TID = dataModels.get(position).getQID();
                
                Bundle bundle = new Bundle();
                bundle.putInt("ID", TID);
                // Both target fragments receive show set to 0 along with the question id.
                bundle.putInt("show", 0);
    
                // A rewarded video is due when the usage count is a nonzero multiple of
                // videoInterval: the gate opens first, and it opens the entry once the video ends.
                int numUsage = MyGlobals.getIntFromPref(getContext(), "MyPref", constantName);
                // With videoInterval 5, counts of 5 and 10 open AdFragment, while 0, 4 and 6 open
                // DetailWithAdsFragment. This listener only reads the count and never changes it.
                Fragment fragment = numUsage != 0 && numUsage % MyGlobals.videoInterval == 0 ? new AdFragment() : new DetailWithAdsFragment();
                // The class simple name serves as both the fragment tag and the back stack name,
                // so Back pops the opened screen.
                String tag = fragment.getClass().getSimpleName();
                fragment.setArguments(bundle);
                // add, rather than replace, keeps this fragment beneath the new one in
                // content_frame, so the list is still there after Back.
                getFragmentManager().beginTransaction()
                        .add(R.id.content_frame, fragment, tag).addToBackStack(tag)
                        .commit();
            }
        });
    }
}
