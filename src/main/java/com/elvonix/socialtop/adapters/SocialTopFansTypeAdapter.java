/*
 * Supplies spinner rows for fan types, one SocialTopFansTypeModel per row, each showing its
 * fan_desc. getView and getDropDownView both return the result of rowview, so the closed spinner
 * and its drop-down list use the same layout. Rows are recycled, and each one keeps a ViewHolder
 * in its tag. The fragment passed to the constructor is stored, but no method shown here uses it.
 */
package com.elvonix.socialtop.adapters;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elvonix.socialtop.R;
import com.elvonix.socialtop.fragment.SocialTopHomeFragment;
import com.elvonix.socialtop.model.SocialTopFansTypeModel;

import java.util.List;

public class SocialTopFansTypeAdapter extends ArrayAdapter<SocialTopFansTypeModel> {
    Context context;
    LayoutInflater inflater;
    private List<SocialTopFansTypeModel> list;
    Dialog dialog;
    TextView hashDialogTitle;
    TextView hashDialogText;
    Button hashDialogSubmit;
    ImageButton hashDialogClose;
    ImageView hashDialogLogo;
    SocialTopHomeFragment fragment;
    private ProgressBar progressBar;
    String refill;

    public SocialTopFansTypeAdapter(@NonNull Context context, int resource, @NonNull List<SocialTopFansTypeModel> list, SocialTopHomeFragment fragment) {
        super(context, resource, list);
        this.context = context;
        this.list = list;
        this.fragment = fragment;
    }

    @Override
    public int getCount() {
        // The count comes from the list given to the constructor.
        return list.size();
    }

    @Override
    public long getItemId(int position) {
        // All rows share id 0.
        return 0;
    }

    @Nullable
    @Override
    public SocialTopFansTypeModel getItem(int position) {
        return list.get(position);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return rowview(convertView, position);
    }

    @NonNull
    @Override
    public View getView(final int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        return rowview(convertView, position);
    }

    /**
     * Keeps the row's text view so a recycled row skips findViewById.
     */
    private class ViewHolder {
        TextView spinner_text;
    }

    /**
     * Reuses convertView when one is given and takes the holder from its tag. Only rows built here
     * carry a ViewHolder tag, which the cast relies on.
     */
    public View rowview(View convertView,int position){
        SocialTopFansTypeModel rowItem = getItem(position);
        ViewHolder holder ;
        View rowview = convertView;
        if( rowview==null){

            holder = new ViewHolder();
            inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with a null parent, so no parent supplies layout params for the item
            // layout's root.
            rowview = inflater.inflate(R.layout.socialtop_spinner_item, null,false);
            holder.spinner_text = rowview.findViewById(R.id.spinner_text);
            rowview.setTag(holder);
        }
        else{
            holder =(ViewHolder) rowview.getTag();
        }
        // Set for both new and recycled rows, so a reused view shows the item at its new position.
        holder.spinner_text.setText(rowItem.fan_desc);
        return rowview;
    }
}
