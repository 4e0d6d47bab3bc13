/*
 * Shows a splash screen and decides where the app goes next. When saved credentials are present,
 * onCreate sends them to the login endpoint through the controller's request queue. The response
 * handler copies the returned coin balance and configuration into the SocialTopController
 * singleton, then either shows a notice dialog with a link or opens the hashtags or login screen.
 * Without credentials it waits three seconds and opens the walkthrough, and onDestroy cancels that
 * pending jump. The controller singleton is the state shared with the rest of the app, so later
 * screens read the values stored here.
 */
package com.elvonix.socialtop.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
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

public class SocialTopSplashActivity extends AppCompatActivity {

    private Dialog dialog;
    private TextView socialtopifly_dialog_titleTextView, socialtopifly_dialog_descTextView;
    private ImageView socialtopiflyDialogImageView;
    private Button socialtopiflyDialogOk;
    private ImageButton socialtopCloseButton;


    /**
     * Name of the private preferences file whose two keys decide whether the automatic login runs.
     */
    private static final String PREFS_NAME = "SOCIALTOP_APP_BBS";
    private ProgressBar splash_ProgressBar;
    private SharedPreferences preferences;
    /**
     * Stays null on the login path, which is why onDestroy checks it before removing callbacks.
     */
    Handler handler;
    private Gson gson;
    /**
     * Tag the login request is queued under; it equals this class's simple name.
     */
    String reqTag = SocialTopSplashActivity.class.getSimpleName();
    private String userid  = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_social_top_splash);
        preferences = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        splash_ProgressBar = findViewById(R.id.splash_progressBar);
        // The bar stays visible until the login response or error arrives; on the walkthrough path
        // it is never hidden because the activity finishes.
        splash_ProgressBar.setVisibility(View.VISIBLE);
        preferences = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        gson = new GsonBuilder().create();
        // Login runs only when both keys are stored in preferences and the controller holds a
        // non-empty user id and password; otherwise the user goes on as a new user.
        if (preferences.contains("SOCIALTOP_USER_ID") && preferences.contains("UNIQUE_PASS")
                && !SocialTopController.getInstance().getUserid().isEmpty() && !SocialTopController.getInstance().getPassword().isEmpty()) {
            socialtopLogin(SocialTopController.getInstance().getUserid(), SocialTopController.getInstance().getPassword());
        } else {
            handler = new Handler();
            // After 3000 ms the walkthrough opens and finish() removes the splash from the back
            // stack, so Back does not return here.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(SocialTopSplashActivity.this, SocialTopWalkthroughActivity.class);
                    startActivity(intent);
                    finish();
                }
            }, 3000);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A user who left within the 3 s isn't sent to the walkthrough.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    private void socialtopLogin(final String login_userid, final String login_pass) {
        // Volley calls getParams when it builds the POST body and delivers both listeners on the
        // main thread, so the views can be changed directly inside them.
        StringRequest request = new StringRequest(Request.Method.POST, SocialTopUrls.attempt_login, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                splash_ProgressBar.setVisibility(View.GONE);
                final SocialTopSplashModel loginModel = gson.fromJson(response, SocialTopSplashModel.class);
                // Check the status code in the response
                if(loginModel.getData().getStatus_code() == 200){
                    // Only a 200 status stores the credentials and config in the controller, and
                    // every later screen reads these values from there.
                    SocialTopController.getInstance().setPassword(login_pass);
                    SocialTopController.getInstance().setUserid(login_userid);
                    // coins arrives as a string and is parsed here; a non-numeric value makes
                    // Integer.parseInt throw NumberFormatException before the rest of the config
                    // is stored.
                    SocialTopController.getInstance().setCoins(Integer.parseInt(loginModel.getData().getCoins()));
                    SocialTopController.getInstance().setSettings_link(loginModel.getData().getConfig().getSettings_link());
                    SocialTopController.getInstance().setMore_image_ad(loginModel.getData().getConfig().getMore_image_ad());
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
                    // The notice text and link are copied only when buy_deprecated is 1; for any
                    // other value the controller keeps whatever it held before.
                    if(loginModel.getData().getConfig().getBuy_deprecated() == 1){
                        SocialTopController.getInstance().setDeprecate_msg(loginModel.getData().getConfig().getObsolete_msg());
                        SocialTopController.getInstance().setDeprecate_link(loginModel.getData().getConfig().getObsolete_this_link());
                    }
                    SocialTopController.getInstance().setDollar_value(loginModel.getData().getConfig().getDollar_value());
                    SocialTopController.getInstance().setSocial_media_link(loginModel.getData().getConfig().getSocial_media_link());
                    // obsolete_this equal to 1 takes priority over facade: the dialog is shown and
                    // the splash is not finished, so the user stays here. Otherwise facade equal
                    // to 1 opens the hashtags screen, and any other value opens the login screen.
                    if(loginModel.getData().getConfig().getObsolete_this() == 1){
                        deprecateDialog("Notification!", loginModel.getData().getConfig().getObsolete_msg(), R.drawable.checkout_failure, loginModel.getData().getConfig().getObsolete_this_link());
                    } else {
                        if(loginModel.getData().getConfig().getFacade() == 1){
                            Intent intent = new Intent(SocialTopSplashActivity.this, SocialTopHashtagsActivity.class);
                            startActivity(intent);
                            // Passing 0, 0 turns off the transition animation, so the switch away
                            // from the splash looks immediate.
                            overridePendingTransition(0, 0);
                            finish();
                        } else {
                            Intent intent = new Intent(SocialTopSplashActivity.this, SocialTopLoginActivity.class);
                            startActivity(intent);
                            overridePendingTransition(0, 0);
                            finish();
                        }
                    }
                } else {
                    // Any non-200 status only shows the server's message. Nothing navigates, so
                    // the user is left on the splash with the progress bar hidden.
                    Toast.makeText(SocialTopSplashActivity.this, loginModel.getData().getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and server errors go to the shared handler. The bar is hidden afterwards
                // and no screen is opened.
                new SocialTopUrls().SocialTopErrorHandling(SocialTopSplashActivity.this, error);
                splash_ProgressBar.setVisibility(View.GONE);
            }
        }){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                return params;
            }
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // The id and password are not sent as separate fields. Both are added to
                // SocialTopEncrypt, and the single value returned by GetData() is sent under the
                // key "data".
                Map<String, String> params = new HashMap<String, String>();
                SocialTopEncrypt.AddToList("login_userid", login_userid);
                SocialTopEncrypt.AddToList("login_pass", login_pass);
                params.put("data", SocialTopEncrypt.GetData());
                return params;
            }
        };
        // The request goes through the controller's shared queue under reqTag.
        SocialTopController.getInstance().addToRequestQueue(request, reqTag);
    }

    /**
     * Builds the notice dialog fresh on each call and keeps its views in the activity fields.
     */
    private void deprecateDialog(final String title, final String message, final int img, final String link){
        dialog = new Dialog(SocialTopSplashActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.deprecate_dialog_layout);
        socialtopifly_dialog_titleTextView = dialog.findViewById(R.id.socialtop_dialog_titleTextView);
        // A " !" suffix is appended to both title and message, so the "Notification!" title passed
        // by the login handler shows as "Notification! !".
        socialtopifly_dialog_titleTextView.setText(title+" !");
        socialtopifly_dialog_descTextView = dialog.findViewById(R.id.socialtop_dialog_descTextView);
        socialtopifly_dialog_descTextView.setText(message+" !");
        socialtopiflyDialogImageView = dialog.findViewById(R.id.socialtopDialogImageView);
        socialtopiflyDialogImageView.setImageResource(img);
        socialtopiflyDialogOk = dialog.findViewById(R.id.socialtopDialogOk);
        socialtopiflyDialogOk.setText("OK");
        socialtopCloseButton = dialog.findViewById(R.id.socialtopCloseButton);
        socialtopiflyDialogOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // OK opens link in whatever app handles ACTION_VIEW for that URI and leaves the
                // dialog shown; only the close button dismisses it.
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(link));
                startActivity(i);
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
}
