package com.elvonix.socialtop.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.elvonix.socialtop.R;
import com.elvonix.socialtop.SocialTopController;
import com.elvonix.socialtop.adapters.SocialTopOtherServicesAdapter;
import com.elvonix.socialtop.model.SocialTopOtherServicesModel;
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
 * Lists the server's other services; each row's order button is handled by the adapter, which
 * uses this screen's progress bar and star count.
 */
public class OtherServicesActivity extends AppCompatActivity {

    public ProgressBar other_services_progressBar;
    public TextView socialtop_other_coins_text;
    private ListView other_services_listView;
    String reqTag = "OtherServicesActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_other_services);
        other_services_progressBar = findViewById(R.id.other_services_progressBar);
        socialtop_other_coins_text = findViewById(R.id.socialtop_other_coins_text);
        other_services_listView = findViewById(R.id.other_services_listView);
        socialtop_other_coins_text.setText(SocialTopController.getInstance().getCoins() + "");
        getOtherServices(SocialTopController.getInstance().getUserid());
    }

    private void getOtherServices(final String userid) {
        other_services_progressBar.setVisibility(View.VISIBLE);
        StringRequest request = new StringRequest(Request.Method.POST, SocialTopUrls.social_otherServices, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                other_services_progressBar.setVisibility(View.GONE);
                try {
                    JSONObject data = new JSONObject(response).getJSONObject("data");
                    if (data.getInt("status_code") == 200) {
                        List<SocialTopOtherServicesModel> list = new Gson().fromJson(data.getJSONArray("services").toString(),
                                new TypeToken<ArrayList<SocialTopOtherServicesModel>>() {
                                }.getType());
                        other_services_listView.setAdapter(new SocialTopOtherServicesAdapter(OtherServicesActivity.this,
                                R.layout.socialtop_other_services_row, list));
                    } else {
                        Toast.makeText(OtherServicesActivity.this, data.getString("message"), Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                new SocialTopUrls().SocialTopErrorHandling(OtherServicesActivity.this, error);
                other_services_progressBar.setVisibility(View.GONE);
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
