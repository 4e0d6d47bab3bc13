/*
 * Fetches the other services through SocialTopListRequest and lists them, showing the current star
 * balance from the controller. Gson parses the JSON array into SocialTopOtherServicesModel rows,
 * and the adapter receives this activity as its context.
 */
package com.elvonix.socialtop.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Response;
import com.elvonix.socialtop.R;
import com.elvonix.socialtop.SocialTopController;
import com.elvonix.socialtop.adapters.SocialTopOtherServicesAdapter;
import com.elvonix.socialtop.model.SocialTopOtherServicesModel;
import com.elvonix.socialtop.request.SocialTopListRequest;
import com.elvonix.socialtop.request.SocialTopUrls;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the server's other services; each row's order button is handled by the adapter, which
 * uses this screen's progress bar and star count.
 */
public class OtherServicesActivity extends AppCompatActivity {

    /**
     * Public because the adapter reads these fields from outside the class.
     */
    public ProgressBar other_services_progressBar;
    public TextView socialtop_other_coins_text;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_other_services);
        other_services_progressBar = findViewById(R.id.other_services_progressBar);
        socialtop_other_coins_text = findViewById(R.id.socialtop_other_coins_text);
        final ListView other_services_listView = findViewById(R.id.other_services_listView);
        // The + "" makes a String; passing the int would make setText look it up as a string
        // resource id. Read once here, not on resume.
        socialtop_other_coins_text.setText(SocialTopController.getInstance().getCoins() + "");
        // The progress bar is passed to getList along with the "services" argument.
        SocialTopListRequest.getList(this, SocialTopUrls.social_otherServices, "services", other_services_progressBar,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String services) {
                        List<SocialTopOtherServicesModel> list = new Gson().fromJson(services,
                                new TypeToken<ArrayList<SocialTopOtherServicesModel>>() {
                                }.getType());
                        other_services_listView.setAdapter(new SocialTopOtherServicesAdapter(OtherServicesActivity.this,
                                R.layout.socialtop_other_services_row, list));
                    }
                });
    }
}
