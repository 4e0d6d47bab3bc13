/*
 * Binds order history records to ListView rows, inflating a new row for each position. Each row
 * shows the order id, username, wanted amount, status and date, plus a media type label that is
 * translated from a numeric code.
 */
package com.elvonix.socialtop.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.elvonix.socialtop.R;
import com.elvonix.socialtop.model.OrderHistoryModel;

import java.util.List;

public class SocialTopHistoryAdapter extends ArrayAdapter<OrderHistoryModel> {

    Context context;
    private List<OrderHistoryModel> list;

    public SocialTopHistoryAdapter(@NonNull Context context, int resource, @NonNull List<OrderHistoryModel> objects) {
        super(context, resource, objects);
        this.context = context;
        this.list = objects;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Nullable
    @Override
    public OrderHistoryModel getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {

        // convertView is ignored and a row is inflated on every call; the lint suppression covers
        // this.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        @SuppressLint("ViewHolder")
        View rowView = inflater.inflate(R.layout.order_history_item, parent, false);

        OrderHistoryModel item = list.get(position);

        TextView orderid = rowView.findViewById(R.id.socialtop_order_orderid);
        TextView username = rowView.findViewById(R.id.socialtop_order_username);
        TextView wanted = rowView.findViewById(R.id.socialtop_order_wanted);
        TextView media_type = rowView.findViewById(R.id.socialtop_order_media_type);
        TextView date = rowView.findViewById(R.id.socialtop_order_date);
        TextView status = rowView.findViewById(R.id.socialtop_order_status);

        orderid.setText(item.smm_orderid);
        username.setText(item.username);
        wanted.setText(item.wanted);
        status.setText(item.smm_status);

        // Position 0 shows media_type as stored, while later rows map codes to labels: "0" or "5"
        // gives Likes, "4" or "6" gives Views, and "1" or "3" gives Fans, so "6" displays as
        // Views; any other code, such as "2", leaves the view with its inflated text.
        if(position > 0){
            if (item.media_type.equalsIgnoreCase("0")||
                    item.media_type.equalsIgnoreCase("5")){
                media_type.setText("Likes");
            }else if (item.media_type.equalsIgnoreCase("4")||
                    item.media_type.equalsIgnoreCase("6")){
                media_type.setText("Views");
            }else if(item.media_type.equalsIgnoreCase("1")||
                    item.media_type.equalsIgnoreCase("3")){
                media_type.setText("Fans");
            }
        }else{
            media_type.setText(item.media_type);
        }

        date.setText(item.date);

        return rowView;
    }
}
