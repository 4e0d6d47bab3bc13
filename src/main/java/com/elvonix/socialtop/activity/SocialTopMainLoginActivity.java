/*
 * Runs a sign-in screen that holds two panels, one for login and one for password change, and
 * swaps them by visibility inside the same activity. Login packs the user id and password through
 * SocialTopEncrypt into a single "data" form field and posts it to SocialTopUrls.attempt_login
 * through the SocialTopController request queue. When the reply carries status_code 200, the coin
 * values, links and banner settings from the parsed SocialTopSplashModel are copied into the
 * SocialTopController singleton before the screen routes onward. Reset posts the id with the old
 * and new passwords to SocialTopUrls.reset_login and shows the server's message in a dialog. Both
 * actions show their progress bar before the request and hide it again in both the success and the
 * error listener.
 */
package com.elvonix.socialtop.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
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
import com.elvonix.socialtop.model.SocialTopSplashModel;
import com.elvonix.socialtop.request.SocialTopEncrypt;
import com.elvonix.socialtop.request.SocialTopUrls;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SocialTopMainLoginActivity extends AppCompatActivity{
    /**
     * The last two views belong to the dialog built by deprecateDialog and are looked up again
     * each time that method runs.
     */
    private TextView login_reg_link,login_reset_link,reset_login_link,forgot_login,socialtopifly_dialog_titleTextView,socialtopifly_dialog_descTextView;
    private EditText login_main_username_editText,reset_new_password_editText,reset_old_password_editText,login_main_password_editText,reset_main_username_editText;
    private ConstraintLayout reset_coLayout,login_coLayout;
    private ProgressBar reset_main_progressBar,login_main_progressBar;
    private ProgressDialog progress;
    private Button loginMainButton,resetMainButton,socialtopiflyDialogOk;
    private ImageButton socialtopCloseButton;
    private ImageView socialtopiflyDialogImageView;
    JSONObject jsonObject;
    private Gson gson;
    /**
     * This tag is passed with both the login and the reset request when they are added to the
     * controller's queue.
     */
    String reqTag = "SocialTopLoginActivity";
    /**
     * Each field holds only the dialog built most recently, so a close listener dismisses
     * whichever dialog its method last created.
     */
    private Dialog dialog,dialog2;
    /**
     * These views belong to dialog2 and are looked up again on every getLoginDialog call.
     */
    private TextView hashDialogTitle,hashDialogText;
    private Button hashDialogSubmit;
    private ImageButton hashDialogClose;
    private ImageView hashDialogLogo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_social_top_main_login);

        // Gson parses only the login reply, while the reset reply is read with org.json.
        gson = new GsonBuilder().create();

        login_reg_link = findViewById(R.id.login_reg_link);
        reset_coLayout = findViewById(R.id.reset_coLayout);
        login_coLayout = findViewById(R.id.login_coLayout);
        login_reset_link = findViewById(R.id.login_reset_link);
        reset_login_link = findViewById(R.id.reset_login_link);
        loginMainButton = findViewById(R.id.loginMainButton);
        resetMainButton = findViewById(R.id.resetMainButton);
        forgot_login = findViewById(R.id.forgot_login);

        reset_main_username_editText = findViewById(R.id.reset_main_username_editText);
        reset_old_password_editText = findViewById(R.id.reset_old_password_editText);
        reset_new_password_editText = findViewById(R.id.reset_new_password_editText);

        login_main_username_editText = findViewById(R.id.login_main_username_editText);
        login_main_password_editText = findViewById(R.id.login_main_password_editText);

        reset_main_progressBar = findViewById(R.id.reset_main_progressBar);
        login_main_progressBar = findViewById(R.id.login_main_progressBar);

        // Opens a mail composer with a prefilled subject and body, and shows a toast instead of
        // crashing when no installed app can handle the intent.
        forgot_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_SUBJECT, "Password Reset Help");
                intent.putExtra(Intent.EXTRA_TEXT, "Please write your application userid below:");
                // Intent.setData clears the type set above, so the intent resolves on the mailto
                // URI alone.
                intent.setData(Uri.fromParts("mailto","support@mail.example", null));
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(SocialTopMainLoginActivity.this, "There is no email client installed.", Toast.LENGTH_SHORT).show();
                }
            }
        });


        loginMainButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only emptiness is checked, so whitespace-only input still reaches the server;
                // the progress bar shown here is hidden by the request's listeners.
                if(login_main_username_editText.getText().toString().isEmpty()==true || login_main_password_editText.getText().toString().isEmpty()==true){
                    getLoginDialog("Error","username or password is blank", R.drawable.checkout_failure);
                }else{
                    login_main_progressBar.setVisibility(View.VISIBLE);
                    socialtopLogin(login_main_username_editText.getText().toString(),login_main_password_editText.getText().toString());
                }
            }
        });

        resetMainButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // All three reset fields must be non-empty before any request is sent.
                if(reset_main_username_editText.getText().toString().isEmpty()==true || reset_old_password_editText.getText().toString().isEmpty()==true || reset_new_password_editText.getText().toString().isEmpty()==true){
                    getLoginDialog("Error","please fill up all the fields",R.drawable.checkout_failure);
                }else{
                    reset_main_progressBar.setVisibility(View.VISIBLE);
                    socialtopReset(reset_main_username_editText.getText().toString(),reset_old_password_editText.getText().toString(),reset_new_password_editText.getText().toString());
                }
            }
        });

        login_reg_link.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SocialTopMainLoginActivity.this, SocialTopRegisterActivity.class);
                // Finishing before starting the register screen drops this activity from the back
                // stack, and the zero transition suppresses the animation.
                finish();
                startActivity(intent);
                overridePendingTransition(0,0);
            }
        });

        login_reset_link.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only visibility changes, so text typed into the hidden panel stays there when
                // the user switches back.
                reset_coLayout.setVisibility(View.VISIBLE);
                login_coLayout.setVisibility(View.GONE);
            }
        });

        reset_login_link.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                reset_coLayout.setVisibility(View.GONE);
                login_coLayout.setVisibility(View.VISIBLE);
            }
        });

    }

    /**
     * Sends the credentials and, on success, fills the controller with session and config values
     * before leaving the screen; on a non-200 code the user stays here and sees the server message
     * as a toast.
     */
    private void socialtopLogin(final String login_userid, final String login_pass){
        StringRequest req = new StringRequest(Request.Method.POST,SocialTopUrls.attempt_login, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                login_main_progressBar.setVisibility(View.GONE);
                // The reply must contain a "data" object with status_code; the config fields below
                // are read from data.config.
                SocialTopSplashModel loginModel = gson.fromJson(response, SocialTopSplashModel.class);
                if(loginModel.getData().getStatus_code() == 200){
                    // The credentials are stored exactly as typed, not as returned by the server.
                    SocialTopController.getInstance().setPassword(login_pass);
                    SocialTopController.getInstance().setUserid(login_userid);
                    // The coins value arrives as a string and is parsed to int, so a non-numeric
                    // value throws NumberFormatException here.
                    SocialTopController.getInstance().setCoins(Integer.parseInt(loginModel.getData().getCoins()));
                    SocialTopController.getInstance().setSettings_link(loginModel.getData().getConfig().getSettings_link());
                    SocialTopController.getInstance().setMore_image_ad(loginModel.getData().getConfig().getMore_image_ad());
                    // Config index 0 maps to likes and index 1 to follows, both for earning values
                    // and for deductions.
                    SocialTopController.getInstance().setCoin_value_like(loginModel.getData().getConfig().getCoin_value_0());
                    SocialTopController.getInstance().setCoin_value_follow(loginModel.getData().getConfig().getCoin_value_1());
                    SocialTopController.getInstance().setCoin_deduct_like(loginModel.getData().getConfig().getCoin_deduct_0());
                    SocialTopController.getInstance().setCoin_deduct_follow(loginModel.getData().getConfig().getCoin_deduct_1());
                    SocialTopController.getInstance().setAbout_us_link(loginModel.getData().getConfig().getAbout_us());
                    SocialTopController.getInstance().setTerms_of_service(loginModel.getData().getConfig().getTerms_of_service());
                    SocialTopController.getInstance().setFeedback_url(loginModel.getData().getConfig().getFeedback_url());
                    SocialTopController.getInstance().setRating_coins(loginModel.getData().getConfig().getRating_coins());
                    SocialTopController.getInstance().setDaily_coins(loginModel.getData().getConfig().getDaily_coins());
                    SocialTopController.getInstance().setFreecoinslink(loginModel.getData().getConfig().getFree_coins_link());
                    SocialTopController.getInstance().setPrivacypolicy(loginModel.getData().getConfig().getPrivacy_policy_link());
                    SocialTopController.getInstance().setShare_link(loginModel.getData().getConfig().getShare_link());
                    SocialTopController.getInstance().setFaq_link(loginModel.getData().getConfig().getFaq_link());
                    SocialTopController.getInstance().setShow_banner(loginModel.getData().getConfig().getShow_banner());
                    SocialTopController.getInstance().setBanner_image(loginModel.getData().getConfig().getBanner_image());
                    SocialTopController.getInstance().setBanner_desc(loginModel.getData().getConfig().getBanner_desc());
                    SocialTopController.getInstance().setBanner_link(loginModel.getData().getConfig().getBanner_link());
                    SocialTopController.getInstance().setHas_insta(loginModel.getData().getConfig().getHas_insta());

                    SocialTopController.getInstance().setBuy_deprecated(loginModel.getData().getConfig().getBuy_deprecated());

                    // The deprecation message and link are stored only when buy_deprecated is 1;
                    // otherwise the controller keeps whatever values it already held.
                    if(loginModel.getData().getConfig().getBuy_deprecated() == 1){
                        SocialTopController.getInstance().setDeprecate_msg(loginModel.getData().getConfig().getObsolete_msg());
                        SocialTopController.getInstance().setDeprecate_link(loginModel.getData().getConfig().getObsolete_this_link());
                    }

                    SocialTopController.getInstance().setDollar_value(loginModel.getData().getConfig().getDollar_value());
                    SocialTopController.getInstance().setSocial_media_link(loginModel.getData().getConfig().getSocial_media_link());

                    // obsolete_this is checked before facade, so an obsolete version shows the
                    // dialog and stays on this screen even when facade is 1; facade 1 opens the
                    // hashtags screen, and any other value opens SocialTopLoginActivity.
                    if(loginModel.getData().getConfig().getObsolete_this() == 1){
                        //deprecating this version
                        deprecateDialog("Notification!",loginModel.getData().getConfig().getObsolete_msg(),R.drawable.checkout_failure,loginModel.getData().getConfig().getObsolete_this_link());
                    }else if(loginModel.getData().getConfig().getFacade() == 1){
                        Intent mainIntent = new Intent(SocialTopMainLoginActivity.this, SocialTopHashtagsActivity.class);
                        startActivity(mainIntent);
                        overridePendingTransition(0,0);
                        // Finishing after the start keeps the login screen out of the back stack
                        // of the next screen.
                        finish();
                    }else{
                        Intent mainIntent = new Intent(SocialTopMainLoginActivity.this, SocialTopLoginActivity.class);
                        startActivity(mainIntent);
                        overridePendingTransition(0,0);
                        finish();
                    }
                }else{
                    Toast.makeText(SocialTopMainLoginActivity.this, loginModel.getData().getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and HTTP failures are reported by the shared handler in SocialTopUrls,
                // and the progress bar is cleared so the user can press the button again.
                new SocialTopUrls().SocialTopErrorHandling(SocialTopMainLoginActivity.this,error);
                login_main_progressBar.setVisibility(View.GONE);
            }
        }){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // No extra headers are sent; an empty map is returned.
                HashMap<String, String> headers = new HashMap<String, String>();
                return headers;
            }
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley calls this when it builds the request body; each key/value pair is handed
                // to SocialTopEncrypt, and GetData returns the combined payload sent as the single
                // "data" parameter.
                Map<String, String> params = new HashMap<String, String>();
                SocialTopEncrypt.AddToList("login_userid",login_userid);
                SocialTopEncrypt.AddToList("login_pass",login_pass);
                params.put("data", SocialTopEncrypt.GetData());
                return params;
            }
        };
        // Adding request to request queue
        SocialTopController.getInstance().addToRequestQueue(req,reqTag);
    }

    /**
     * Changes a password from the user id, the old password and the new password; the outcome is
     * shown in a dialog and no controller state is touched.
     */
    private void socialtopReset(final String reset_userid, final String reset_old_pass, final String reset_new_pass){
        StringRequest req = new StringRequest(Request.Method.POST,SocialTopUrls.reset_login, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                reset_main_progressBar.setVisibility(View.GONE);
                try {
                    // This local variable hides the jsonObject field and is then reassigned to the
                    // inner "data" object.
                    JSONObject jsonObject = new JSONObject(response);
                    jsonObject = jsonObject.getJSONObject("data");
                    // On success the three inputs are cleared; on failure they are kept so the
                    // user can correct them and resend.
                    if(jsonObject.getInt("status_code") == 200){
                        getLoginDialog("Success",jsonObject.getString("message"),R.drawable.checkout_success);
                        reset_main_username_editText.getText().clear();
                        reset_old_password_editText.getText().clear();
                        reset_new_password_editText.getText().clear();
                    }else{
                        getLoginDialog("Failure",jsonObject.getString("message"),R.drawable.checkout_failure);
                    }
                }
                catch (JSONException e){
                    e.printStackTrace();
                    getLoginDialog("Failure","Something went wrong, please try again later",R.drawable.checkout_failure);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                new SocialTopUrls().SocialTopErrorHandling(SocialTopMainLoginActivity.this,error);
                reset_main_progressBar.setVisibility(View.GONE);
            }
        }){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                return headers;
            }
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                // Same encoding as login: the three values are packed by SocialTopEncrypt into one
                // "data" field.
                SocialTopEncrypt.AddToList("reset_userid",reset_userid);
                SocialTopEncrypt.AddToList("reset_old_pass",reset_old_pass);
                SocialTopEncrypt.AddToList("reset_new_pass",reset_new_pass);
                params.put("data", SocialTopEncrypt.GetData());
                return params;
            }
        };
        // Adding request to request queue
        SocialTopController.getInstance().addToRequestQueue(req,reqTag);
    }

    /**
     * Builds a new dialog on each call and appends " !" to both the title and the description. OK
     * opens the given link with ACTION_VIEW and leaves the dialog open, while the close button
     * only dismisses it.
     */
    private void deprecateDialog(String title, String desc, int socialtopifly_image,final String link){
        dialog = new Dialog(SocialTopMainLoginActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.deprecate_dialog_layout);
        socialtopifly_dialog_titleTextView = dialog.findViewById(R.id.socialtop_dialog_titleTextView);
        socialtopifly_dialog_titleTextView.setText(title+" !");
        socialtopifly_dialog_descTextView = dialog.findViewById(R.id.socialtop_dialog_descTextView);
        socialtopifly_dialog_descTextView.setText(desc+" !");
        socialtopiflyDialogImageView = dialog.findViewById(R.id.socialtopDialogImageView);
        socialtopiflyDialogImageView.setImageResource(socialtopifly_image);
        socialtopiflyDialogOk = dialog.findViewById(R.id.socialtopDialogOk);
        socialtopiflyDialogOk.setText("OK");
        socialtopCloseButton = dialog.findViewById(R.id.socialtopCloseButton);
        socialtopiflyDialogOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(link));
                startActivity(intent);
            }
        });
        socialtopCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Shows a message dialog used for validation errors and reset results. Both buttons dismiss it
     * and hide the login progress bar; the reset progress bar is already hidden by the reset
     * listeners before this dialog appears.
     */
    private void getLoginDialog(String title, String desc, int socialtop_image){
        dialog2 = new Dialog(SocialTopMainLoginActivity.this);
        dialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog2.setContentView(R.layout.social_top_dialog_layout);
        hashDialogTitle = dialog2.findViewById(R.id.socialtopDialogTitle);
        hashDialogTitle.setText(title+" !");
        hashDialogText = dialog2.findViewById(R.id.socialtopDialogText);
        hashDialogText.setText(desc+" !");
        hashDialogLogo = dialog2.findViewById(R.id.socialtopDialogLogo);
        hashDialogLogo.setImageResource(socialtop_image);

        hashDialogSubmit = dialog2.findViewById(R.id.socialtopDialogSubmit);
        hashDialogSubmit.setText("OK");
        hashDialogClose = dialog2.findViewById(R.id.socialtopDialogClose);
        hashDialogClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog2.dismiss();
                login_main_progressBar.setVisibility(View.GONE);
            }
        });
        hashDialogSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog2.dismiss();
                login_main_progressBar.setVisibility(View.GONE);
            }
        });
        dialog2.show();
    }

    /**
     * Back finishes this activity, so the user leaves the screen rather than switching between the
     * login and reset panels.
     */
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
