/*
 * Shows purchasable star packages in a RecyclerView, one row per SocialTopBuyCoinsRep, and opens
 * checkout for the package the user taps. The constructor keeps a reference to the list the rows
 * are read from. onCreateViewHolder inflates a row and caches its views in an ItemViewHolder.
 * onBindViewHolder fills those views and wires both the row layout and its button to start
 * SocialTopCheckoutActivity with the package's coins, price and transaction id. Because only the
 * list reference is kept, changes made to that list appear on screen only after the adapter is
 * notified.
 */
package com.elvonix.socialtop.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvonix.socialtop.R;
import com.elvonix.socialtop.activity.SocialTopCheckoutActivity;
import com.elvonix.socialtop.model.SocialTopBuyCoinsRep;

import java.util.List;

public class SocialTopCoinsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Backing list shared with the caller; when it is null, getItemCount reports zero rows.
     */
    private List<SocialTopBuyCoinsRep> buyCoinsArrayList;
    private OnItemClickListener itemClickListener;

    //    interface To Click
    public interface OnItemClickListener {
        /**
         * Callback shape for a row tap: the clicked view, the package bound to it and its adapter
         * position.
         */
        void onItemClick(View view, SocialTopBuyCoinsRep obj, int pos);
    }

    public void setOnItemClickListener(final OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }


    public SocialTopCoinsAdapter(List<SocialTopBuyCoinsRep> buyCoinsArrayList) {
        this.buyCoinsArrayList = buyCoinsArrayList;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false lets the row take layout params from the
        // RecyclerView while leaving the attaching to it.
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.socialtop_buy_coins_row, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Only one view type is ever created, so this check guards the cast for holders built by
        // onCreateViewHolder.
        if (holder instanceof ItemViewHolder) {
            final SocialTopBuyCoinsRep socialTopBuyCoinsRep = buyCoinsArrayList.get(position);

            ItemViewHolder viewHolder = (ItemViewHolder) holder;
            // Labels are built by concatenation; for example, coins_value 500, discount 10 and
            // price 4.99 give "500 stars", "10%" and "$ 4.99".
            viewHolder.socialtopCoinsText.setText(socialTopBuyCoinsRep.coins_value + " stars");
            viewHolder.socialtopPromoOff.setText(socialTopBuyCoinsRep.discount + "%");
            viewHolder.socialtopGetCoinsButton.setText("$ " + socialTopBuyCoinsRep.price);

            // The context comes from the row view, so checkout is started from the context the
            // RecyclerView lives in, and the adapter itself holds no context.
            final Context context = viewHolder.socialtopBuyConsLayout.getContext();

            // Listeners are set again on every bind and replace those from the holder's previous
            // position, so a click always sends the package currently shown.
            viewHolder.socialtopBuyConsLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, SocialTopCheckoutActivity.class);
                    intent.putExtra("coins", socialTopBuyCoinsRep.coins_value);
                    intent.putExtra("price", socialTopBuyCoinsRep.price);
                    intent.putExtra("transaction_id", socialTopBuyCoinsRep.transaction_id);
                    context.startActivity(intent);
                }
            });

            // The button builds the same intent as the row, so tapping either one reaches checkout
            // with the same "coins", "price" and "transaction_id" extras, which the receiving
            // activity reads by these keys.
            viewHolder.socialtopGetCoinsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, SocialTopCheckoutActivity.class);
                    intent.putExtra("coins", socialTopBuyCoinsRep.coins_value);
                    intent.putExtra("price", socialTopBuyCoinsRep.price);
                    intent.putExtra("transaction_id", socialTopBuyCoinsRep.transaction_id);
                    context.startActivity(intent);
                }
            });

            if (itemClickListener != null) {

            }
        }
    }


    @Override
    public int getItemCount() {
        if (buyCoinsArrayList != null) {
            return buyCoinsArrayList.size();
        }
        return 0;
    }

    /**
     * Looks up the four row views once per inflated row, so binding does not repeat findViewById.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder {

        TextView socialtopCoinsText;
        TextView socialtopPromoOff;
        LinearLayout socialtopBuyConsLayout;
        Button socialtopGetCoinsButton;

        ItemViewHolder(View itemView) {
            super(itemView);
            socialtopCoinsText = itemView.findViewById(R.id.socialtopCoinsText);
            socialtopPromoOff = itemView.findViewById(R.id.socialtopPromoOff);
            socialtopBuyConsLayout = itemView.findViewById(R.id.socialtopBuyConsLayout);
            socialtopGetCoinsButton = itemView.findViewById(R.id.socialtopGetCoinsButton);
        }
    }
}
