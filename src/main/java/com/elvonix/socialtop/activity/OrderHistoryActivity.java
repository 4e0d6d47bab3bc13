/*
 * Fetches the account's orders through SocialTopListRequest and shows them in a ListView, passing
 * this screen's progress bar to getList. Gson parses the returned JSON array into
 * OrderHistoryModel objects, and a header row built in code is inserted before them so column
 * titles use the same row layout and adapter as the orders.
 */
package com.elvonix.socialtop.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ListView;

import com.android.volley.Response;
import com.elvonix.socialtop.R;
import com.elvonix.socialtop.adapters.SocialTopHistoryAdapter;
import com.elvonix.socialtop.model.OrderHistoryModel;
import com.elvonix.socialtop.request.SocialTopListRequest;
import com.elvonix.socialtop.request.SocialTopUrls;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * The account's orders from the server. Row 0 is the column header, which the adapter shows as
 * stored; the orders follow it.
 */
public class OrderHistoryActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_history);
        final ListView order_history_listView = findViewById(R.id.order_history_listView);
        SocialTopListRequest.getList(this, SocialTopUrls.social_orderHistory, "orders",
                findViewById(R.id.order_history_progressBar), new Response.Listener<String>() {
                    @Override
                    public void onResponse(String orders) {
                        // Typed as ArrayList so the list Gson returns accepts the insertion below.
                        List<OrderHistoryModel> list = new Gson().fromJson(orders,
                                new TypeToken<ArrayList<OrderHistoryModel>>() {
                                }.getType());
                        // Each label sits in the field its column shows, so the header lines up
                        // with order rows.
                        OrderHistoryModel header = new OrderHistoryModel();
                        header.smm_orderid = "Order";
                        header.username = "User";
                        header.wanted = "Amount";
                        header.media_type = "Type";
                        header.date = "Date";
                        header.smm_status = "Status";
                        // Index 0 puts the header first and shifts every order down by one; an
                        // empty order array leaves only the header.
                        list.add(0, header);
                        order_history_listView.setAdapter(new SocialTopHistoryAdapter(OrderHistoryActivity.this,
                                R.layout.order_history_item, list));
                    }
                });
    }
}
