/*
 * Binds a list of EssayListModel items to list rows, each showing the subject and the id, and
 * filters the shown list by a search text. The list handed to the constructor is the one
 * ArrayAdapter displays. A copy taken at construction is the source every filter is rebuilt from.
 * filterData clears the shown list and refills it from the copy with the items whose text or
 * answer contains the lower-cased query, with or without accents. It then notifies the list view.
 */
package com.norrano.airdrophunters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class EssayAdapter extends ArrayAdapter<EssayListModel> implements View.OnClickListener{
    Context mContext;
    private int lastPosition = -1;
    int layoutResourceId;
     /**
      * The same list object given to super, so changing it changes what the adapter shows; the
      * caller's list changes too.
      */
     ArrayList<EssayListModel> data;
    /**
     * Copied once in the constructor, so items added to the shown list later never reach filter
     * results.
     */
    ArrayList<EssayListModel> originaData;

    public EssayAdapter(Context context, int resource, ArrayList<EssayListModel> essays) {
        super(context, resource, essays);
        mContext = context;
        this.layoutResourceId = resource;
        this.data = essays;
        originaData =  new ArrayList<>();
        originaData.addAll(data);
    }

    /**
     * Kept in each row's tag so that recycled rows skip the findViewById lookups.
     */
    private static class ViewHolder {
        TextView txtText;
        TextView txtId;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder; // view lookup cache stored in tag

        final View result;

        if (convertView == null) {

            viewHolder = new ViewHolder();

            LayoutInflater inflater = LayoutInflater.from(getContext());
            convertView = inflater.inflate(layoutResourceId, parent, false);

            viewHolder.txtText = (TextView) convertView.findViewById(R.id.txtText);
            viewHolder.txtId = (TextView) convertView.findViewById(R.id.txtID);


            result=convertView;

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
            result=convertView;
        }

        EssayListModel item = getItem(position);

        lastPosition = position;

        viewHolder.txtText.setText(String.valueOf(item.getQSubject()));
        viewHolder.txtId.setText(String.valueOf(item.getQID()));
        // Return the completed view to render on screen
        return convertView;
    }

    @Override
    public void onClick(View v) {

        int position=(Integer) v.getTag();
        Object object= getItem(position);
        EssayListModel dataModel=(EssayListModel)object;
        
        switch (v.getId())
        {
            case R.id.txtText:
                break;
        }
    }

    public void filterData(String queryText) {
        // Only the item fields go through convertAccents. The query "ete" matches "été" after
        // stripping, and the query "été" matches it directly.
        queryText=queryText.toLowerCase();
        data.clear();
        // An empty query restores the full copy.
        if(queryText.isEmpty()){
            data.addAll(originaData);
        } else{
            for(EssayListModel Essay: originaData){
                if((Essay.getQText().toLowerCase().contains(queryText) ||
                        Essay.getQAns().toLowerCase().contains(queryText))||
                        convertAccents(Essay.getQAns().toLowerCase()).contains(queryText) ||
                        convertAccents(Essay.getQText().toLowerCase()).contains(queryText)){
                  data.add(Essay);
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Maps lower-case French accented letters to plain ones, with œ turning into two letters.
     * Callers lowercase first, since capitals are not mapped.
     */
    private String convertAccents(String word) {
        word=word.replace("à","a");
        word=word.replace("â","a");
        word=word.replace("ä","a");
        word=word.replace("è","e");
        word=word.replace("é","e");
        word=word.replace("ê","e");
        word=word.replace("ë","e");
        word=word.replace("î","i");
        word=word.replace("ï","i");
        word=word.replace("ô","o");
        word=word.replace("œ","oe");
        word=word.replace("ù","u");
        word=word.replace("û","u");
        word=word.replace("ü","u");
        word=word.replace("ÿ","y");
        return word;
    }
}
