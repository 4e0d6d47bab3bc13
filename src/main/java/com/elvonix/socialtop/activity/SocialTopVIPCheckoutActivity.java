/*
 * Shows a VIP fans subscription offer and sells it through Google Play in-app billing via
 * IabHelper, then reports the paid order to the server. The offer comes in as intent extras and is
 * kept in fields that are used for the display, as the Play product id, and in the server request.
 * Tapping Next either shows a deprecation notice or launches the purchase flow. The result comes
 * back through onActivityResult into mHelper and then runs through a chain of listeners: check the
 * purchase, query the inventory, consume the item, and finally call buyVipGoogle. A full-screen
 * status dialog reports the outcome, and closing it ends the activity. The progress bar stays
 * visible while this chain is in flight.
 */
package com.elvonix.socialtop.activity;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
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
import com.elvonix.socialtop.SocialTopUtils;
import com.elvonix.socialtop.request.SocialTopEncrypt;
import com.elvonix.socialtop.request.SocialTopUrls;
import com.elvonix.socialtop.util.IabHelper;
import com.elvonix.socialtop.util.IabResult;
import com.elvonix.socialtop.util.Inventory;
import com.elvonix.socialtop.util.Purchase;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SocialTopVIPCheckoutActivity extends AppCompatActivity {
    private ImageView vip_checkoutClose, vip_checkout_image;
    private Button vip_checkout_status_close, vip_checkoutNext;
    private TextView vip_checkout_fans, vip_checkout_price,vip_gPaymentText;
    private ImageView checkout_status_image;
    private TextView checkout_status, checkout_status_text, checkout_status_details, checkout_welcome_text;
    private ProgressBar checoutProgressbar;
    private Dialog dialog;
    private Button vip_checkoutBack;
    /**
     * Read once from the starting intent in onCreate; transaction_id doubles as the Play product
     * id for the purchase and the inventory lookup.
     */
    private String wanted, price, days, transaction_id;
    String reqTag = "SocialTopCheckoutActivity";
    /**
     * Follower count taken when the screen opens, before any purchase, and sent to the server as
     * previous_fans.
     */
    String previous_fans = "";
    /**
     * Public key IabHelper uses to verify purchase signatures.
     */
    private String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";
    IabHelper mHelper;
    /**
     * Request code given to launchPurchaseFlow; onActivityResult hands every result to mHelper,
     * which matches it against this code.
     */
    private static int RC_REQUEST = 1000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_social_top_vipcheckout);

        //Finding Id
        vip_checkoutClose = findViewById(R.id.vip_checkoutClose);
        vip_checkoutNext = findViewById(R.id.vip_checkoutNext);
        vip_checkoutBack = findViewById(R.id.vip_checkoutBack);
        checoutProgressbar = findViewById(R.id.vip_checoutProgressbar);
        vip_checkout_fans = findViewById(R.id.vip_checkout_fans);
        vip_checkout_price = findViewById(R.id.vip_checkout_price);
        vip_checkout_image = findViewById(R.id.vip_checkout_image);

        // Captured here so the value reflects the count before buying, not after.
        previous_fans = String.valueOf(SocialTopController.getInstance().getFollowers());

        //Get data from the starting intent
        Intent intent = getIntent();
        wanted = intent.getStringExtra("wanted");
        price = intent.getStringExtra("price");
        days = intent.getStringExtra("days");
        transaction_id = intent.getStringExtra("transaction_id");

        //Adding value in views
        if (!"".equals(wanted) && !"".equals(price)) {
            // For example, wanted "500" and days "30" give "500 fans/30 days".
            vip_checkout_fans.setText(wanted+" fans"+"/"+days+" days");
            vip_checkout_price.setText("$ " + price);
        }
        //Showing the user's profile picture
        String profile_pic = SocialTopController.getInstance().getProfile_pic();
        SocialTopUtils.setCircleImageToImageView(SocialTopVIPCheckoutActivity.this, vip_checkout_image, profile_pic, 2, R.color.social_white_1000);

        //Back button click
        vip_checkoutBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                // Zero animation ids close the screen with no transition.
                overridePendingTransition(0, 0);
            }
        });

        //Close button click
        vip_checkoutClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(0, 0);
            }
        });


        //Starting the Google Payment
        vip_checkoutNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shown right away; failure paths and the result dialog hide it again.
                checoutProgressbar.setVisibility(View.VISIBLE);
                // A value of 1 from the controller replaces the billing flow with the deprecation
                // dialog, using the server-supplied message and link.
                if (SocialTopController.getInstance().getBuy_deprecated() == 1) {
                    showDeprecationDialog(SocialTopController.getInstance().getDeprecate_msg(),
                            SocialTopController.getInstance().getDeprecate_link());

                } else {
                    purchase_google_product();
                }
            }
        });


        // Create the helper, passing it our context and the public key to verify signatures with
        mHelper = new IabHelper(SocialTopVIPCheckoutActivity.this, base64EncodedPublicKey);
        // Start setup. This is asynchronous and the specified listener will be called once setup completes.
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            @Override
            public void onIabSetupFinished(IabResult result) {
                result.isSuccess();
            }
        });
    }

    /**
     * Runs after mHelper processes the Play result. It moves on to consumption only when the SKU
     * equals transaction_id, the developer payload equals the current user id and a token is
     * present; a payload mismatch is only logged.
     */
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        @Override
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {


            // Returns before the purchase object is touched.
            if (result.isFailure()) {
                // Handle error
                checoutProgressbar.setVisibility(View.GONE);
                return;
            } else if (purchase.getSku().equals(transaction_id)) {
                // The payload was set to the user id at launch, so this ties the purchase to the
                // signed-in user.
                if (purchase.getDeveloperPayload().equals(SocialTopController.getInstance().getUserid())
                        && purchase.getToken() != null) {
                    consumeSocialTopItem();

// this is fake buy
                } else {
                    Log.d("fake buy", purchase.toString());
                }
            }
        }
    };

    private void purchase_google_product() {
        // mHelper is null after onDestroy, so a late tap does nothing.
        if (mHelper != null) {
            try {
                mHelper.launchPurchaseFlow(SocialTopVIPCheckoutActivity.this, transaction_id, RC_REQUEST,
                        mPurchaseFinishedListener, SocialTopController.getInstance().getUserid());
            } catch (Exception e) {
                checoutProgressbar.setVisibility(View.GONE);
                Toast.makeText(SocialTopVIPCheckoutActivity.this, "Please retry in a few seconds.", Toast.LENGTH_SHORT).show();
                // Clears the helper's in-progress flag so that a later tap can start a new flow.
                mHelper.flagEndAsync();
            }
        }
    }

    public void consumeSocialTopItem() {
        // The inventory is queried first because consumeAsync needs the Purchase object for
        // transaction_id.
        mHelper.queryInventoryAsync(mReceivedInventoryListener);
    }

    IabHelper.QueryInventoryFinishedListener mReceivedInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        @Override
        public void onQueryInventoryFinished(IabResult result,
                                             Inventory inventory) {
            if (result.isFailure()) {
                // Handle failure
                checoutProgressbar.setVisibility(View.GONE);

            } else {
                // Consuming the product lets it be bought again on Play.
                mHelper.consumeAsync(inventory.getPurchase(transaction_id),
                        mConsumeFinishedListener);
            }
        }
    };

    /**
     * The server is told about the order only after consumption succeeds, using the order id,
     * signature and raw purchase JSON; a failed consumption shows the failure dialog instead.
     */
    IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
        @Override
        public void onConsumeFinished(Purchase purchase,
                                      IabResult result) {

            if (result.isSuccess()) {
                buyVipGoogle(purchase.getOrderId(), purchase.getSignature(), purchase.getOriginalJson());
            } else {
                checoutProgressbar.setVisibility(View.GONE);
                getSuccessFailureDialog("Failure", "Your order is failed", " Please contact us if money has been deducted", "We are sorry!", R.drawable.checkout_failure);
            }

        }
    };


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without this forwarding, mPurchaseFinishedListener never fires and the flow stalls.
        mHelper.handleActivityResult(requestCode, resultCode, data);

    }


    /**
     * Posts the paid order to social_buyVipGoogle. A status_code of 200 shows the success dialog
     * and any other code shows the failure dialog. A JSON parse error is only printed, and network
     * errors go to SocialTopUrls.SocialTopErrorHandling.
     */
    private void buyVipGoogle(final String gTranId, final String signature, final String success_json) {

        StringRequest stringRequest = new StringRequest(Request.Method.POST, SocialTopUrls.social_buyVipGoogle,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // The response is expected to look like {"data":{"status_code":200}}.
                            JSONObject jsonObject = new JSONObject(response).getJSONObject("data");
                            int code = jsonObject.getInt("status_code");

                            if (code == 200){
                                checoutProgressbar.setVisibility(View.GONE);
                                getSuccessFailureDialog("Success", "Your order is successful", wanted+" fans subscription is added", "Congratulations!", R.drawable.checkout_success);

                            }else {
                                checoutProgressbar.setVisibility(View.GONE);
                                getSuccessFailureDialog("Failure", "Your order is failed", " Please contact us if money has been deducted", "We are sorry!", R.drawable.checkout_failure);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                SocialTopUrls socialTopUrls = new SocialTopUrls();
                socialTopUrls.SocialTopErrorHandling(SocialTopVIPCheckoutActivity.this, error);
                checoutProgressbar.setVisibility(View.GONE);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // No extra headers are added.
                Map<String, String> params = new HashMap<>();
                return params;
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                // Fields are collected through static SocialTopEncrypt calls, and GetData then
                // yields the single value sent as the data parameter.
                SocialTopEncrypt.AddToList("userid", SocialTopController.getInstance().getUserid());
                SocialTopEncrypt.AddToList("username", SocialTopController.getInstance().getOut_username());
                SocialTopEncrypt.AddToList("wanted", wanted);
                SocialTopEncrypt.AddToList("cost", price);
                SocialTopEncrypt.AddToList("sub_days", days);
                SocialTopEncrypt.AddToList("transaction_id", transaction_id);
                SocialTopEncrypt.AddToList("payment_txn_id", gTranId);
                SocialTopEncrypt.AddToList("signature", signature);
                SocialTopEncrypt.AddToList("payment_json", success_json);
                SocialTopEncrypt.AddToList("media_id", SocialTopController.getInstance().getOut_userid());
                SocialTopEncrypt.AddToList("previous_fans", previous_fans);
                params.put("data", SocialTopEncrypt.GetData());
                return params;
            }
        };

        //Adding request to request queue
        SocialTopController.getInstance().addToRequestQueue(stringRequest, reqTag);
    }

    /**
     * Builds a title-less status dialog filled with the given texts and image; its close button
     * dismisses it and finishes the activity, and the dialog field and views are reassigned on
     * each call.
     */
    private void getSuccessFailureDialog(final String title, final String status, final String desc, final String welcome, final int image) {
        checoutProgressbar.setVisibility(View.GONE);
        dialog = new Dialog(SocialTopVIPCheckoutActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.checkout_status_layout);
        vip_checkout_status_close = dialog.findViewById(R.id.checkout_status_close);
        checkout_status = dialog.findViewById(R.id.checkout_status);
        checkout_status_text = dialog.findViewById(R.id.checkout_status_text);
        checkout_status_details = dialog.findViewById(R.id.checkout_status_details);
        checkout_welcome_text = dialog.findViewById(R.id.checkout_welcome_text);
        checkout_status_image = dialog.findViewById(R.id.checkout_status_image);

        checkout_status.setText(title);
        checkout_status_text.setText(status);
        checkout_status_details.setText(desc);
        checkout_welcome_text.setText(welcome);
        checkout_status_image.setImageResource(image);


        vip_checkout_status_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                close();
            }
        });

        if (dialog.getWindow() != null) {
            // Widens the dialog to fill the screen using getLayoutParams.
            dialog.getWindow().setAttributes(getLayoutParams(dialog));
        }

        dialog.show();
    }

    @NonNull
    private WindowManager.LayoutParams getLayoutParams(@NonNull Dialog dialog) {
        // Existing window attributes are copied first so that only width and height change, both
        // to MATCH_PARENT.
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        if (dialog.getWindow() != null) {
            layoutParams.copyFrom(dialog.getWindow().getAttributes());
        }
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        return layoutParams;
    }

    private void close() {
        finish();
        overridePendingTransition(0, 0);
    }

    // We're being destroyed. It's important to dispose of the helper here!
    @Override
    public void onDestroy() {
        super.onDestroy();

        // Set to null after dispose so that purchase_google_product's null check stops any further
        // launch.
        if (mHelper != null) {
            mHelper.dispose();
            mHelper = null;
        }
    }

    Dialog dialog1;
    Dialog dialog2;
    TextView hashDialogText;
    Button hashDialogSubmit;


    /**
     * Shows the server's deprecation message with " !" appended. OK dismisses the dialog, and only
     * when the link is non-empty does it finish this screen and open the link with an ACTION_VIEW
     * intent.
     */
    private void showDeprecationDialog(String dialog_desc, final String dialog_link) {
        dialog1 = new Dialog(SocialTopVIPCheckoutActivity.this);
        dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog1.setContentView(R.layout.social_top_buyupdate_dialog);
        hashDialogText = dialog1.findViewById(R.id.socialtop_dialog_desc);

        hashDialogText.setText(dialog_desc + " !");
        hashDialogSubmit = dialog1.findViewById(R.id.socialtopDialogOk);
        hashDialogSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog1.dismiss();
                if (dialog_link != null && !dialog_link.isEmpty()) {
                    finish();
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(dialog_link));
                    startActivity(intent);
                }

            }
        });
        dialog1.show();
    }
}
