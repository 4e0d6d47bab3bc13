/*
 * Shows the hashtag categories from SocialTopHashtagsModel in a three-column grid and starts a
 * Google Play purchase when any category is tapped. Each tap, whatever the category, launches the
 * same product, transaction_id, with the user id as developer payload. After a purchase with the
 * same SKU and payload, the chain queries the inventory and consumes the item. This chain stops at
 * consumption: nothing is sent to a server and no result is shown.
 */
package com.elvonix.socialtop.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.elvonix.socialtop.R;
import com.elvonix.socialtop.SocialTopController;
import com.elvonix.socialtop.adapters.SocialTopHashtagsAdapter;
import com.elvonix.socialtop.model.SocialTopHashtagsGSONModel;
import com.elvonix.socialtop.model.SocialTopHashtagsModel;
import com.elvonix.socialtop.util.IabHelper;
import com.elvonix.socialtop.util.IabResult;
import com.elvonix.socialtop.util.Inventory;
import com.elvonix.socialtop.util.Purchase;

import java.util.ArrayList;

public class SocialTopHashtagsActivity extends AppCompatActivity {

    private ArrayList<SocialTopHashtagsGSONModel> categoryArrayList;
    private SocialTopHashtagsAdapter mAdapter;
    private RecyclerView recyclerView;
    /**
     * Column count for the GridLayoutManager; for example, 7 categories fill rows of 3, 3 and 1.
     */
    int numberOfColumns = 3;

    String reqTag = SocialTopHashtagsActivity.this.getClass().getSimpleName();
    IabHelper mHelper;
    private String transaction_id = "";
    private int RC_REQUEST = 10001;
    private String base64EncodedPublicKey = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_social_top_hashtags);

        categoryArrayList = SocialTopHashtagsModel.getHashtagsCategoryList();

        initToolbar();
        mAdapter = new SocialTopHashtagsAdapter(categoryArrayList);

        recyclerView = findViewById(R.id.hashtags_recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(this, numberOfColumns));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(mAdapter);

        // The clicked model and position are not used; every item starts the same purchase.
        mAdapter.setOnItemClickListener(new SocialTopHashtagsAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, SocialTopHashtagsGSONModel model, int pos) {

                purchaseH();

            }
        });
        // Setup runs asynchronously, so a tap before it finishes can end up in the catch block of
        // purchaseH.
        mHelper = new IabHelper(this, base64EncodedPublicKey);
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            @Override
            public void onIabSetupFinished(IabResult result) {
                result.isSuccess();
            }
        });
    }

    private void initToolbar() {

    }

    private void purchaseH() {
        if (mHelper != null) {
            try {
                // The user id is sent as the developer payload and checked again in
                // mPurchaseFinishedListener.
                mHelper.launchPurchaseFlow(this, transaction_id,
                        RC_REQUEST, mPurchaseFinishedListener, SocialTopController.getInstance().getUserid());
            } catch (Exception e) {
                Toast.makeText(this, "Please retry in a few seconds.", Toast.LENGTH_SHORT).show();
                // Resets the helper's flag for an async operation in progress, so that another tap
                // can retry.
                mHelper.flagEndAsync();
            }
        }
    }

    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {

            if (result.isFailure()) {
                return;
            } else if (purchase.getSku().equals(transaction_id)) {
                // Consumption goes ahead only for a matching payload and a non-null token;
                // otherwise the purchase is logged.
                if(purchase.getDeveloperPayload().equals(SocialTopController.getInstance().getUserid()) && purchase.getToken() != null){
                    consumeHashiflyItem();
                }else {
                    Log.d("fake buy", purchase.toString());
                }
            }
        }
    };

    public void consumeHashiflyItem() {
        mHelper.queryInventoryAsync(mReceivedInventoryListener);
    }

    IabHelper.QueryInventoryFinishedListener mReceivedInventoryListener =  new IabHelper.QueryInventoryFinishedListener() {
        @Override
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {

            if (result.isFailure()) {
                return;
            }else {
                // Consumes the owned transaction_id purchase from the inventory so that it can be
                // bought again.
                mHelper.consumeAsync(inventory.getPurchase(transaction_id), mConsumeFinishedListener);
            }
        }
    };

    IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
        @Override
        public void onConsumeFinished(Purchase purchase, IabResult result) {
            result.isSuccess();
        }
    };

}
