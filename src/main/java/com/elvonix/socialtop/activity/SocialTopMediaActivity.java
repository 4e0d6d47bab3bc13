/*
 * Shows the signed-in account's posts in a two-column grid and lets the user place a manual order
 * for likes or another type by entering an amount and a URL. The grid is filled once, in onCreate,
 * by parsing a posts JSON string already held by SocialTopController, so no request is made to
 * show it. An order opens an input dialog, then a spinner, then a Volley POST whose response
 * updates the shared coin balance and shows a result dialog. media_category is shared state: the
 * dialog's radio group sets it and getParams reads it when the request is sent. Requests carry
 * reqTag so onDestroy can cancel any still pending.
 */
package com.elvonix.socialtop.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.elvonix.socialtop.R;
import com.elvonix.socialtop.SocialTopController;
import com.elvonix.socialtop.adapters.SocialTopMediaAdapter;
import com.elvonix.socialtop.model.SocialTopPostsModel;
import com.elvonix.socialtop.request.SocialTopEncrypt;
import com.elvonix.socialtop.request.SocialTopUrls;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SocialTopMediaActivity extends AppCompatActivity {

    private SocialTopMediaAdapter socialtopOtherMediaAdapter;
    private ImageView socialtop_other_back;
    private Toolbar socialtop_other_toolbar;
    /**
     * Shows the coin balance; set from SocialTopController at start and again after each
     * successful order.
     */
    public TextView socialtop_other_coins_text;

    private List<SocialTopPostsModel> list = new ArrayList<>();
    private ProgressBar media_progressBar2;
    private String next_id = "";
    private SocialTopPostsModel topPostsModel;
    private boolean isLoading = false;
    /**
     * Tags every request this screen queues, so onDestroy can cancel exactly these.
     */
    String reqTag = "SocialTopMediaActivty";

    private RecyclerView mediaRecyclerView;
    /**
     * Holds whichever dialog was built last; the order dialog is dismissed before a result dialog
     * replaces this reference.
     */
    Dialog dialog;
    EditText manual_dialog_wanted, manual_dialog_url;
    Button manual_dialog_submit;

    ProgressDialog progress;

    RadioGroup socialtop_like_radioGroup;
    Button socialtop_manual_submit;


    TextView hashDialogTitle,hashDialogText;
    ImageView hashDialogLogo;
    Button hashDialogSubmit;
    ImageButton hashDialogClose;


    /**
     * Sent as media_type: 5 when the "Likes" radio button is chosen, 6 for any other button.
     */
    private int media_category = 5;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_social_top_media);
        media_progressBar2 = findViewById(R.id.media_progressBar2);
        socialtop_other_toolbar = findViewById(R.id.socialtop_other_toolbar);
        socialtop_other_coins_text = socialtop_other_toolbar.findViewById(R.id.socialtop_other_coins_text);
        socialtop_other_back = socialtop_other_toolbar.findViewById(R.id.socialtop_other_back);
        // Appending "" turns the int into text; setText(int) would treat the number as a string
        // resource id.
        socialtop_other_coins_text.setText(SocialTopController.getInstance().getCoins() + "");
        socialtop_manual_submit = findViewById(R.id.socialtop_manual_submit);

        // Shown before getSocialTopMedia runs, which hides it again on both success and parse
        // failure.
        media_progressBar2.setVisibility(View.VISIBLE);
        mediaRecyclerView = findViewById(R.id.OtherMediaRecyclerView);
        // Two columns, scrolling vertically, not reversed.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2, GridLayoutManager.VERTICAL, false);
        mediaRecyclerView.setLayoutManager(layoutManager);
        mediaRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mediaRecyclerView.setNestedScrollingEnabled(false);


        // Parses cached JSON synchronously, so the grid is filled before onCreate returns.
        getSocialTopMedia();

        socialtop_other_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                // Zero animation ids suppress the exit transition.
                overridePendingTransition (0, 0);
            }
        });

        socialtop_manual_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                manualOrderDialog();
            }
        });
    }

    private void manualOrderDialog() {
        // Reset on every open so a choice made in an earlier dialog does not carry over into a new
        // order.
        media_category = 5;
        dialog = new Dialog (SocialTopMediaActivity.this);
        dialog.requestWindowFeature (Window.FEATURE_NO_TITLE);
        dialog.setContentView (R.layout.socialtop_manual_order_dialog);

        manual_dialog_wanted = dialog.findViewById(R.id.manual_dialog_wanted);
        manual_dialog_url = dialog.findViewById(R.id.manual_dialog_url);
        manual_dialog_submit = dialog.findViewById(R.id.manual_dialog_submit);
        socialtop_like_radioGroup= dialog.findViewById(R.id.socialtop_like_radioGroup);
        socialtop_like_radioGroup.setOnCheckedChangeListener (new RadioGroup.OnCheckedChangeListener () {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The radio buttons live in the dialog's layout, so the checked id is looked up in
                // the dialog, not the activity.
                RadioButton checkedButton = dialog.findViewById (checkedId);
                String value = checkedButton.getText ().toString();
                // Decided by the button's label, case-insensitively: "likes" gives 5, any other
                // label gives 6.
                if(value.equalsIgnoreCase ("Likes")){
                    media_category = 5;
                }else{
                    media_category = 6;
                }


            }
        });


        manual_dialog_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissed before validation, so empty input closes the dialog and only a toast
                // is shown; the user must reopen it.
                dialog.dismiss();
                if(!manual_dialog_wanted.getText().toString().isEmpty() && !manual_dialog_url.getText().toString().isEmpty()){
                    // Must be assigned before orderManualLike, because both its success and error
                    // callbacks dismiss this field.
                    progress = new ProgressDialog(SocialTopMediaActivity.this);
                    progress.setMessage("Order In Progress.. ");
                    progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    progress.show();

                    // The entered URL is passed twice, as media_image and as media_code; username
                    // and userid come from the shared controller.
                    orderManualLike(manual_dialog_wanted.getText().toString(),SocialTopController.getInstance().getUserid(),manual_dialog_url.getText().toString(),SocialTopController.getInstance().getOut_username(),manual_dialog_url.getText().toString());


                }else{
                    Toast.makeText(SocialTopMediaActivity.this, "Please enter the url and like amount", Toast.LENGTH_LONG).show();
                }

            }
        });


        dialog.show();
    }

    /**
     * Queues the order POST; the result arrives later on the listener callbacks.
     */
    private void orderManualLike(final String wanted, final String userid, final String media_image, final String username, final String media_code){

        final StringRequest stringRequest = new StringRequest(Request.Method.POST,
                SocialTopUrls.social_addOrder2, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonResponseFirst = new JSONObject(response);
                    // Expects {"data":{"status_code":...}}; a status_code of 200 carries the new
                    // balance in "coins", any other code a "message" to show.
                    final JSONObject mainObj = jsonResponseFirst.getJSONObject("data");
                    if(mainObj.getInt("status_code") == 200){
                        progress.dismiss();

                        // Stores the returned balance in the controller first, then mirrors it in
                        // the toolbar text.
                        SocialTopController.getInstance().setCoins(mainObj.getInt("coins"));
                        socialtop_other_coins_text.setText(mainObj.getInt("coins")+"");
                        getLikeOrderDialog("Success","Congratulations!. Your order has been accepted.",R.drawable.checkout_success);

                    }else{
                        progress.dismiss();
                        getLikeOrderDialog("error",mainObj.getString("message"),R.drawable.checkout_failure);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    progress.dismiss();
                    getLikeOrderDialog("error", "Something went wrong, please try again later", R.drawable.checkout_failure);
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and HTTP failures go to the shared handler in SocialTopUrls before the
                // spinner is closed.
                new SocialTopUrls().SocialTopErrorHandling(SocialTopMediaActivity.this, error);
                progress.dismiss();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // No extra headers are sent.
                Map<String,String> headers = new HashMap<>();
                return headers;
            }
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                // Each field is added to SocialTopEncrypt first; GetData below then packs them
                // into the single "data" parameter, so all AddToList calls must precede it.
                SocialTopEncrypt.AddToList("userid",userid);
                SocialTopEncrypt.AddToList("media_id",media_image);
                SocialTopEncrypt.AddToList("media_user_id",SocialTopController.getInstance().getOut_userid());
                SocialTopEncrypt.AddToList("media_image",media_image);

                SocialTopEncrypt.AddToList("wanted",wanted);
                // The cost is always sent as the fixed string "10", whatever amount was entered.
                SocialTopEncrypt.AddToList("cost","10");
                SocialTopEncrypt.AddToList("media_code",media_code);
                SocialTopEncrypt.AddToList("media_type",String.valueOf(media_category));
                SocialTopEncrypt.AddToList("username",username);
                // previous_fans and refill are always sent as empty strings.
                SocialTopEncrypt.AddToList("previous_fans","");
                SocialTopEncrypt.AddToList("refill","");
                params.put("data", SocialTopEncrypt.GetData());
                return params;
            }
        };

        // Queued with reqTag so onDestroy can cancel it.
        SocialTopController.getInstance().addToRequestQueue(stringRequest, reqTag);



    }
    /**
     * Builds a result dialog; " !" is appended to both texts, so a title of "Success" shows as
     * "Success !". Both the close and OK buttons only dismiss it.
     */
    private void getLikeOrderDialog(String title, String message, int logo){
        dialog = new Dialog (this);
        dialog.requestWindowFeature (Window.FEATURE_NO_TITLE);
        dialog.setContentView (R.layout.social_top_dialog_layout);
        hashDialogTitle = dialog.findViewById (R.id.socialtopDialogTitle);
        hashDialogTitle.setText (title+" !");
        hashDialogText = dialog.findViewById (R.id.socialtopDialogText);
        hashDialogText.setText (message+" !");
        hashDialogLogo = dialog.findViewById (R.id.socialtopDialogLogo);
        hashDialogLogo.setImageResource (logo);


        hashDialogSubmit = dialog.findViewById (R.id.socialtopDialogSubmit);
        hashDialogSubmit.setText ("OK");
        hashDialogClose = dialog.findViewById (R.id.socialtopDialogClose);


        hashDialogClose.setOnClickListener (new View.OnClickListener () {
            @Override
            public void onClick(View v) {

                dialog.dismiss ();

            }
        });
        hashDialogSubmit.setOnClickListener (new View.OnClickListener () {
            @Override
            public void onClick(View v) {

                dialog.dismiss ();

            }
        });

        dialog.show ();
    }




    /**
     * Logs a string in chunks of at most 3000 characters by recursing on the remainder; a
     * 7000-character string gives three entries of 3000, 3000 and 1000.
     */
    public void logLargeString(String tag, String str) {
        if (str.length() > 3000) {
            Log.i(tag, str.substring(0, 3000));
            logLargeString(tag, str.substring(3000));
        } else {
            Log.i(tag, str);
        }
    }


    /**
     * Fills the grid from the controller's posts JSON: an object with an "edges" array whose items
     * each hold a "node".
     */
    public void getSocialTopMedia(){
        try {
            JSONObject jsonObject = new JSONObject(SocialTopController.getInstance().getJSONPosts());
            JSONArray arrayNode = jsonObject.getJSONArray("edges");

            // Any missing key in any node throws and aborts the whole loop, so no adapter is set
            // and the grid stays empty.
            for(int i = 0; i< arrayNode.length();i++){
                // Per post: id, shortcode, the first thumbnail's src, the like count as a string,
                // and whether it is a video.
                topPostsModel = new SocialTopPostsModel(
                        arrayNode.getJSONObject(i).getJSONObject("node").getString("id"),
                        arrayNode.getJSONObject(i).getJSONObject("node").getString("shortcode"),
                        arrayNode.getJSONObject(i).getJSONObject("node").getJSONArray("thumbnail_resources").getJSONObject(0).getString("src"),
                        arrayNode.getJSONObject(i).getJSONObject("node").getJSONObject("edge_liked_by").getString("count"),
                        arrayNode.getJSONObject(i).getJSONObject("node").getBoolean("is_video")
                );
                // Items are appended; list is not cleared here, so a second call would add the
                // posts again.
                list.add(topPostsModel);
            }
            // Created only after every item is parsed, so the adapter starts with the full list.
            socialtopOtherMediaAdapter = new SocialTopMediaAdapter(list, SocialTopMediaActivity.this);


            mediaRecyclerView.setAdapter(socialtopOtherMediaAdapter);

            media_progressBar2.setVisibility(View.GONE);
        } catch (JSONException e) {
            e.printStackTrace();
            media_progressBar2.setVisibility(View.GONE);
            Toast.makeText(this, "Something went wrong, please try again later", Toast.LENGTH_SHORT).show();
        }
    }



    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels pending orders so their callbacks do not touch this activity's views after it is
        // gone.
        SocialTopController.getInstance().getRequestQueue().cancelAll(reqTag);
    }
}
