/*
 * Shows the settings screen: rows that open the privacy policy, terms of service, a free-coins
 * link and a more-apps link in an external viewer. Every URL is read from SocialTopController at
 * click time, and a click on an empty URL does nothing. The free-coins row is made visible only
 * when its link is non-empty when the screen is created. A coin amount is also worked out at start
 * from the controller's rating coins, with 100 as the fallback.
 */
package com.elvonix.socialtop.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvonix.socialtop.R;
import com.elvonix.socialtop.SocialTopController;

public class SocialTopSettingsActivity extends AppCompatActivity {

    TextView privacy_policy,settings_terms_service,settings_free_coins,settings_more_apps;
    ImageView settings_back;
    int coins = 0;
    String reqTag = "SocialTopSettingsActivity";

    Dialog dialog;
    TextView rateDialogTitle,rateDialogText;
    ImageView rateDialogClose;
    Button rateDialogSubmit,rateDialogClaim;
    ProgressDialog progressDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_social_top_settings);

        settings_more_apps = findViewById(R.id.settings_more_apps);
        settings_terms_service = findViewById(R.id.settings_terms_service);
        settings_free_coins = findViewById(R.id.settings_free_coins);
        privacy_policy = findViewById(R.id.privacy_policy);
        settings_back =  findViewById(R.id.settings_back);

        // Rating coins are read only when a user id is set.
        if(SocialTopController.getInstance().getUserid() != null){
            coins = SocialTopController.getInstance().getRating_coins();
        }
        // A missing user or a stored value of 0 both end up as 100.
        if(coins == 0){
            coins = 100;
        }
        // When the link is empty the row keeps the visibility given in the layout.
        if(!SocialTopController.getInstance().getFreeCoinsLink().isEmpty()){
            settings_free_coins.setVisibility(View.VISIBLE);
        }
        privacy_policy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read on each click, so a link updated in the controller after onCreate is still
                // used.
                String url = SocialTopController.getInstance().getPrivacyPolicy();
                if(!url.isEmpty()){
                    // ACTION_VIEW with the parsed URI lets the system pick an app, usually a
                    // browser, to open it.
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(url));
                    startActivity(i);
                }
            }
        });
        settings_free_coins.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = SocialTopController.getInstance().getFreeCoinsLink();
                if(!url.isEmpty()){
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(url));
                    startActivity(i);
                }
            }
        });

        settings_terms_service.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = SocialTopController.getInstance().getTerms_of_service();
                if(!url.isEmpty()){
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(url));
                    startActivity(i);
                }
            }
        });
        settings_more_apps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = SocialTopController.getInstance().getSettings_link();
                if(!url.isEmpty()){
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(url));
                    startActivity(i);
                }
            }
        });
        settings_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes this screen and returns to the one that opened it.
                finish();
            }
        });
    }

}
