/*
 * Runs the paid checkout for a star package: it shows the coins and price passed in the launching
 * Intent, then a tap on Next either shows a deprecation dialog or starts a Google Play purchase
 * through IabHelper. The purchase goes through a chain of callbacks: purchase finished, then
 * inventory query, then consume, then a POST to the SocialTop server. The server's coin count is
 * stored in SocialTopController, and a full-screen success or failure dialog ends the flow. The
 * progress bar is shown when Next is tapped and is hidden in each failure or success branch of the
 * chain. transaction_id serves both as the Play SKU and as the server-side transaction id.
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
import android.widget.EditText;
import android.widget.ImageButton;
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

public class SocialTopCheckoutActivity extends AppCompatActivity {

    Dialog dialog2;
    Dialog dialog1;

    TextView hashDialogTitle;
    ImageView hashDialogLogo;
    TextView hashDialogText;
    Button hashDialogSubmit;
    ImageButton hashDialogClose;


    /**
     * Tag under which the Volley request is queued in SocialTopController, taken from the runtime
     * class name.
     */
    String reqTag = SocialTopCheckoutActivity.this.getClass().getSimpleName();

    private ImageView checkoutClose;
    private Button checkoutNext;
    private Button checkoutBack;
    private ProgressBar checoutProgressbar;
    private TextView checkout_coins,checkout_price;
    /**
     * Filled from the Intent extras; coins also feeds the success message text, and price is sent
     * to the server.
     */
    private String coins ="";
    private String price="";
    /**
     * Used as the Play product SKU when launching the purchase, when checking the result and when
     * fetching the purchase to consume, and it is also sent to the server.
     */
    private String transaction_id;
    private String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";
    IabHelper mHelper;
    /**
     * Request code for the purchase flow; onActivityResult hands every result to mHelper, which
     * uses this code to recognise its own.
     */
    private static int RC_REQUEST = 1000;

    EditText mobile,email;
    private ImageView checkout_image;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_social_top_checkout);
        checkoutClose = findViewById(R.id.checkoutClose);
        checkoutNext = findViewById(R.id.checkoutNext);
        checkoutBack = findViewById(R.id.checkoutBack);
        checoutProgressbar = findViewById(R.id.checoutProgressbar);
        checkout_coins = findViewById(R.id.checkout_coins);
        checkout_price = findViewById(R.id.checkout_price);
        checkout_image = findViewById(R.id.checkout_image);

        coins = getIntent().getStringExtra("coins");
        price = getIntent().getStringExtra("price");
        transaction_id = getIntent().getStringExtra("transaction_id");
        // Labels are filled only when both extras are non-empty, for example coins "500" and price
        // "4.99" give "500 stars" and "$ 4.99"; otherwise the layout's default text stays.
        if(coins != null && !coins.isEmpty() && price != null && !price.isEmpty()){
            checkout_coins.setText(coins+" stars");
            checkout_price.setText("$ "+price);
        }
        String profile_pic = SocialTopController.getInstance().getProfile_pic();
        SocialTopUtils.setCircleImageToImageView(this,checkout_image,profile_pic, 2, R.color.social_white_1000);
        checkoutBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SocialTopCheckoutActivity.this.finish();
                overridePendingTransition(0, 0);
            }
        });

        checkoutClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SocialTopCheckoutActivity.this.finish();
                overridePendingTransition(0, 0);
            }
        });
        checkoutNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checoutProgressbar.setVisibility(View.VISIBLE);
                    // A value of 1 from the controller blocks buying: the user sees the
                    // deprecation message instead and the spinner is hidden again at once.
                    if (SocialTopController.getInstance().getBuy_deprecated() == 1) {
                        showDeprecationDialog(SocialTopController.getInstance().getDeprecate_msg(),
                                SocialTopController.getInstance().getDeprecate_link());
                        checoutProgressbar.setVisibility(View.GONE);
                    } else
                        purchase_google_product();
            }
        });

        // The helper must finish its asynchronous setup before a purchase can run, which is why a
        // tap on Next right after opening can fail into the catch block of
        // purchase_google_product.
        mHelper = new IabHelper(this, base64EncodedPublicKey);

        // Start setup. This is asynchronous and the specified listener
        // will be called once setup completes.
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            @Override
            public void onIabSetupFinished(IabResult result) {
                result.isSuccess();
            }
        });

    }


    //in-app purchase
    private void purchase_google_product() {

        if (mHelper != null) {
            try {
                // The user id is passed as the developer payload, so the finish listener can check
                // that the purchase returned belongs to this user.
                mHelper.launchPurchaseFlow(this, transaction_id,
                        RC_REQUEST, mPurchaseFinishedListener, SocialTopController.getInstance().getUserid());
            } catch (Exception e)
            {
                checoutProgressbar.setVisibility(View.GONE);
                Toast.makeText(this, "Please retry in a few seconds.", Toast.LENGTH_SHORT).show();
                // Resets the helper's flag for an async operation in progress, so that a later tap
                // can launch the flow again.
                mHelper.flagEndAsync();
            }
        }
    }
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        public void onIabPurchaseFinished(IabResult result, Purchase purchase)
        {

            // A failed or cancelled purchase only hides the spinner and no dialog is shown.
            if (result.isFailure()) {
                checoutProgressbar.setVisibility(View.GONE);
                return;
            }else if (purchase.getSku().equals(transaction_id)) {
                // The payload must equal the current user id and a purchase token must be present
                // before the item is consumed.
                if(purchase.getDeveloperPayload().equals(SocialTopController.getInstance().getUserid()) && purchase.getToken() != null){
                    consumeSocialTopItem();

                }else {
                    // On a payload or token mismatch the purchase is only logged and the flow
                    // stops here.
                    Log.d("fake buy", purchase.toString());
                }
            }
        }
    };

    public void consumeSocialTopItem() {
        // Consumption starts from a fresh inventory query rather than from the Purchase object
        // received above; the result arrives in mReceivedInventoryListener.
        mHelper.queryInventoryAsync(mReceivedInventoryListener);

    }

    IabHelper.QueryInventoryFinishedListener mReceivedInventoryListener =  new IabHelper.QueryInventoryFinishedListener() {
        @Override
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {

            if (result.isFailure()) {
                checoutProgressbar.setVisibility(View.GONE);
            }else {
                // Takes the owned purchase for transaction_id from the inventory and consumes it,
                // so the same product can be bought again.
                mHelper.consumeAsync(inventory.getPurchase(transaction_id), mConsumeFinishedListener);
            }
        }
    };

    IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
        @Override
        public void onConsumeFinished(Purchase purchase, IabResult result) {

            if (result.isSuccess()) {
                // The server is credited only after Play has consumed the item; the order id,
                // signature and raw purchase JSON go to the server with the request.
                buyCoinsGoogle(purchase.getOrderId(),purchase.getSignature(),purchase.getOriginalJson());
            }
            else {
                checoutProgressbar.setVisibility(View.GONE);

                // Consumption failed after payment may have gone through, so the dialog asks the
                // user to get in touch.
                getSuccessFailureDialog("Failure","Your order is failed"," Please contact us if money has been deducted","We are sorry!",R.drawable.checkout_failure);

            }
        }
    };

    //In_app purchase
    private void buyCoinsGoogle(final String gTranId, final String signature, final String success_json) {

        StringRequest stringRequest = new StringRequest(Request.Method.POST, SocialTopUrls.social_buyCoinsGoogle, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // The response is expected to look like
                    // {"data":{"status_code":200,"coins":N}}; any other status_code shows the
                    // failure dialog.
                    JSONObject responseObject = new JSONObject(response);
                    JSONObject data = responseObject.getJSONObject("data");
                    int status_code = data.getInt("status_code");
                    if (status_code == 200) {
                        // The server's total replaces the locally stored coin count; for
                        // "coins":1500 the controller holds 1500 afterwards.
                        int coinCount = data.getInt("coins");
                        SocialTopController.getInstance().setCoins(coinCount);
                        checoutProgressbar.setVisibility(View.GONE);
                        // The message uses the package size from the Intent extra, not the total
                        // returned by the server.
                        getSuccessFailureDialog("Success", "Your order is successful", coins + " stars have been added to your account", "Congratulations!", R.drawable.checkout_success);


                    }else {
                        checoutProgressbar.setVisibility(View.GONE);

                        getSuccessFailureDialog("Failure", "Your order is failed", " Please contact us if money has been deducted", "We are sorry!", R.drawable.checkout_failure);
                    }

                } catch (JSONException e) {
                    // A response that does not parse is only printed, so no dialog is shown and
                    // the spinner stays as it was.
                    e.printStackTrace();
                }


            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and HTTP errors are passed to SocialTopUrls for handling before the
                // spinner is hidden.
                new SocialTopUrls().SocialTopErrorHandling(SocialTopCheckoutActivity.this,error);
                checoutProgressbar.setVisibility(View.GONE);
            }
        })
        {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                return headers;
            }


            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> params = new HashMap<>();
                // The fields are collected in SocialTopEncrypt through static calls, and GetData
                // then packs them into the single "data" form field, so each AddToList must come
                // before that call.
                SocialTopEncrypt.AddToList("transaction_id",transaction_id);
                SocialTopEncrypt.AddToList("google_transaction_id",gTranId);
                SocialTopEncrypt.AddToList("price",price);
                SocialTopEncrypt.AddToList("signature",signature);
                SocialTopEncrypt.AddToList("success_json",success_json);
                SocialTopEncrypt.AddToList("userid", SocialTopController.getInstance().getUserid());
                params.put("data", SocialTopEncrypt.GetData());
                return params;
            }

        };
        SocialTopController.getInstance().addToRequestQueue(stringRequest, reqTag);

    }


    private Dialog dialog;
    private TextView checkout_welcome_text;
    private ImageView checkout_status_image;
    private Button checkout_status_close;
    private TextView checkout_status,checkout_status_text,checkout_status_details;


    /**
     * Builds a new dialog on each call and reuses the shared fields for its views; closing it also
     * finishes the activity.
     */
    private void getSuccessFailureDialog(String status,String sub_status,String sub_status_text,String sub_status_welcome_text,int drawable){
        checoutProgressbar.setVisibility(View.GONE);
        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.checkout_status_layout);

        checkout_status_close = dialog.findViewById(R.id.checkout_status_close);
        checkout_status = dialog.findViewById(R.id.checkout_status);
        checkout_status_text = dialog.findViewById(R.id.checkout_status_text);
        checkout_status_details = dialog.findViewById(R.id.checkout_status_details);
        checkout_welcome_text = dialog.findViewById(R.id.checkout_welcome_text);
        checkout_status_image = dialog.findViewById(R.id.checkout_status_image);

        checkout_status.setText(status);
        checkout_status_text.setText(sub_status);
        checkout_status_details.setText(sub_status_text);
        checkout_welcome_text.setText(sub_status_welcome_text);
        checkout_status_image.setImageResource(drawable);



        checkout_status_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                SocialTopCheckoutActivity.this.finish();
                overridePendingTransition(0, 0);
            }
        });



        // Full-screen sizing is applied only when the dialog has a window.
        if (dialog.getWindow() != null) {
            dialog.getWindow().setAttributes(getLayoutParams(dialog));
        }
        dialog.show();
    }


    @NonNull
    private WindowManager.LayoutParams getLayoutParams(@NonNull Dialog dialog) {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        if (dialog.getWindow() != null) {
            // Copies the dialog's current window attributes first, so that only the size is
            // changed and the other attributes are kept.
            params.copyFrom(dialog.getWindow().getAttributes());
        }
        params.width  = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        return params;
    }



    private void close() {
        finish();
        overridePendingTransition(0,0);
    }








    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposing the helper and setting it to null means a later purchase_google_product call
        // does nothing.
        if (mHelper != null) {
            mHelper.dispose();
            mHelper = null;
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes activity results to the helper so that the purchase flow can finish and call
        // mPurchaseFinishedListener.
        mHelper.handleActivityResult(requestCode, resultCode, data);
    }

    private void showDeprecationDialog(String title, final String link) {
        dialog1 = new Dialog(this);
        dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog1.setContentView(R.layout.social_top_buyupdate_dialog);
        hashDialogText = dialog1.findViewById(R.id.socialtop_dialog_desc);
        // The server message gets " !" appended, so "Update required" is shown as "Update required
        // !".
        hashDialogText.setText(title+" !");
        hashDialogSubmit = dialog1.findViewById(R.id.socialtopDialogOk);
        hashDialogSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog1.dismiss();
                // With a non-empty link the activity closes and the link opens in a viewer app;
                // otherwise OK only closes the dialog and the user stays on checkout.
                if (link != null && !link.isEmpty()) {
                    SocialTopCheckoutActivity.this.finish();
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(link));
                    startActivity(intent);
                }
            }
        });


        dialog1.show();
    }
}
