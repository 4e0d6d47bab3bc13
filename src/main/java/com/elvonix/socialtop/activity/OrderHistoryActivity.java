package com.elvonix.socialtop.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.elvonix.socialtop.R;
import com.elvonix.socialtop.SocialTopController;
import com.elvonix.socialtop.adapters.SocialTopHistoryAdapter;
import com.elvonix.socialtop.model.OrderHistoryModel;
import com.elvonix.socialtop.request.SocialTopEncrypt;
import com.elvonix.socialtop.request.SocialTopUrls;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The account's orders from the server. Row 0 is the column header, which the adapter shows as
 * stored; the orders follow it.
 */
public class OrderHistoryActivity extends AppCompatActivity {

    private ProgressBar order_history_progressBar;
    private ListView order_history_listView;
    String reqTag = "OrderHistoryActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_history);
        order_history_progressBar = findViewById(R.id.order_history_progressBar);
        order_history_listView = findViewById(R.id.order_history_listView);
        getOrderHistory(SocialTopController.getInstance().getUserid());
    }

    private void getOrderHistory(final String userid) {
        order_history_progressBar.setVisibility(View.VISIBLE);
        StringRequest request = new StringRequest(Request.Method.POST, SocialTopUrls.social_orderHistory, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                order_history_progressBar.setVisibility(View.GONE);
                try {
                    JSONObject data = new JSONObject(response).getJSONObject("data");
                    if (data.getInt("status_code") == 200) {
                        List<OrderHistoryModel> list = new Gson().fromJson(data.getJSONArray("orders").toString(),
                                new TypeToken<ArrayList<OrderHistoryModel>>() {
                                }.getType());
                        OrderHistoryModel header = new OrderHistoryModel();
                        header.smm_orderid = "Order";
                        header.username = "User";
                        header.wanted = "Amount";
                        header.media_type = "Type";
                        header.date = "Date";
                        header.smm_status = "Status";
                        list.add(0, header);
                        order_history_listView.setAdapter(new SocialTopHistoryAdapter(OrderHistoryActivity.this,
                                R.layout.order_history_item, list));
                    } else {
                        Toast.makeText(OrderHistoryActivity.this, data.getString("message"), Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                new SocialTopUrls().SocialTopErrorHandling(OrderHistoryActivity.this, error);
                order_history_progressBar.setVisibility(View.GONE);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                SocialTopEncrypt.AddToList("userid", userid);
                params.put("data", SocialTopEncrypt.GetData());
                return params;
            }
        };
        SocialTopController.getInstance().addToRequestQueue(request, reqTag);
    }
}
