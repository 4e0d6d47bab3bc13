/*
 * Hosts the home fragment under a header that shows the star balance, and opens bottom sheets for
 * star packages and fan packages. Each sheet is shown at once, and its list fills in later when
 * SocialTopListRequest delivers a JSON array string that Gson turns into model objects.
 * coins_value is static and socialtop_friends_progressBar is public so that
 * SocialTopFriendsAdapter can reach them: it casts its context to MainActivity to show and hide
 * the bar and write the new balance after an order. The fans sheet must therefore be opened before
 * an order is placed from it, since that is where the bar is assigned.
 */
package com.elvonix.socialtop;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Response;
import com.elvonix.socialtop.activity.OtherServicesActivity;
import com.elvonix.socialtop.activity.SocialTopSettingsActivity;
import com.elvonix.socialtop.adapters.SocialTopCoinsAdapter;
import com.elvonix.socialtop.adapters.SocialTopFriendsAdapter;
import com.elvonix.socialtop.fragment.SocialTopHomeFragment;
import com.elvonix.socialtop.model.SocialTopBuyCoinsRep;
import com.elvonix.socialtop.model.SocialTopFollowModel;
import com.elvonix.socialtop.request.SocialTopListRequest;
import com.elvonix.socialtop.request.SocialTopUrls;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * Main screen: the star balance and the home fragment, with taps on the balance (star packages),
 * "Get fans" (fan packages for the signed-in account), "Other services" and settings.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Static, so the friends adapter can write the balance returned by an order; it points at the
     * view of the most recently created instance.
     */
    public static TextView coins_value;
    /**
     * Assigned each time the fans sheet is inflated, so it always refers to the bar in the latest
     * sheet.
     */
    public ProgressBar socialtop_friends_progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        coins_value = findViewById(R.id.coins_value);
        // Only on a fresh start; after recreation the fragment manager restores the existing
        // fragment, and replacing again would build a second one.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.main_container, new SocialTopHomeFragment()).commit();
        }

        coins_value.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                coinsBottomDialog();
            }
        });
        findViewById(R.id.main_fans).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                friendsBottomDialog();
            }
        });
        findViewById(R.id.main_other_services).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, OtherServicesActivity.class));
            }
        });
        findViewById(R.id.main_settings).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, SocialTopSettingsActivity.class));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read on every resume, so a balance changed while another screen was in front shows on
        // return.
        coins_value.setText(String.valueOf(SocialTopController.getInstance().getCoins()));
    }

    private void coinsBottomDialog() {
        View sheetView = getLayoutInflater().inflate(R.layout.socialtop_coins_bottomsheet_dialog, null);
        final RecyclerView recyclerView = sheetView.findViewById(R.id.socialtop_coins_recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // No progress bar is passed here. The listener receives a JSON array string, which is why
        // Gson parses it into a list.
        SocialTopListRequest.getList(this, SocialTopUrls.social_buyCoinsList, "packages", null, new Response.Listener<String>() {
            @Override
            public void onResponse(String packages) {
                // The anonymous TypeToken keeps the element type, so Gson builds
                // SocialTopBuyCoinsRep objects rather than generic maps.
                List<SocialTopBuyCoinsRep> list = new Gson().fromJson(packages,
                        new TypeToken<ArrayList<SocialTopBuyCoinsRep>>() {
                        }.getType());
                recyclerView.setAdapter(new SocialTopCoinsAdapter(list));
            }
        });
        showSheet(sheetView);
    }

    private void friendsBottomDialog() {
        View sheetView = getLayoutInflater().inflate(R.layout.socialtop_friends_bottomsheet_dialog, null);
        final ListView listView = sheetView.findViewById(R.id.socialtop_friends_listView);
        socialtop_friends_progressBar = sheetView.findViewById(R.id.socialtop_friends_progressBar);
        final SocialTopController controller = SocialTopController.getInstance();
        // The friends progress bar is not handed to getList; it stays hidden until the adapter
        // shows it for an order.
        SocialTopListRequest.getList(this, SocialTopUrls.socialtop_fansPrice, "follow", null, new Response.Listener<String>() {
            @Override
            public void onResponse(String packages) {
                List<SocialTopFollowModel> list = new Gson().fromJson(packages,
                        new TypeToken<ArrayList<SocialTopFollowModel>>() {
                        }.getType());
                // The account comes from the controller's out_ fields as they are when the
                // response arrives; "0" is the refill value the adapter sends unchanged with every
                // order.
                listView.setAdapter(new SocialTopFriendsAdapter(MainActivity.this, R.layout.socialtop_follow_item, list,
                        controller.getOut_username(), controller.getOut_userid(), controller.getProfile_pic(), "0"));
            }
        });
        showSheet(sheetView);
    }

    /**
     * A new dialog is built per tap and no reference is kept, so it lives until the user dismisses
     * it.
     */
    private void showSheet(View sheetView) {
        BottomSheetDialog dialog = new BottomSheetDialog(this);
        dialog.setContentView(sheetView);
        dialog.show();
    }
}
