/*
 * Logs a user in by username: it fetches that user's public profile page, pulls the embedded
 * window._sharedData JSON out of a script tag, and rejects private or unreadable accounts with an
 * error dialog. For a public account it stores the profile's id, counts, picture and timeline
 * media in the SocialTopController singleton, then registers the user through addUserInfo and
 * opens MainActivity when the status is 200. addUserInfo is started only after a successful
 * profile parse in getProfilePageReq. Both requests carry reqTag so onDestroy can cancel whatever
 * is still pending.
 */
package com.elvonix.socialtop.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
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
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.elvonix.socialtop.MainActivity;
import com.elvonix.socialtop.R;
import com.elvonix.socialtop.SocialTopController;
import com.elvonix.socialtop.model.SocialTopFriendsModel;
import com.elvonix.socialtop.model.SocialTopSplashModel;
import com.elvonix.socialtop.request.SocialTopEncrypt;
import com.elvonix.socialtop.request.SocialTopUrls;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.DataNode;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

public class SocialTopLoginActivity extends AppCompatActivity {

    private EditText login_username_editText;
    private ProgressBar login_progressBar;
    private Button loginButton;
    private ProgressDialog progress;
    private Gson gson;
    /**
     * Tag shared by both Volley requests; onDestroy cancels by it.
     */
    String reqTag = "SocialTopLoginActivity";
    /**
     * Holds the profile JSON from the most recent successful parse in getProfilePageReq.
     */
    JSONObject jsonObject;
    /**
     * Starts empty and is replaced by the Gson-mapped profile; the private check and the
     * controller fields are read from it.
     */
    private SocialTopFriendsModel friendsModel = new SocialTopFriendsModel();
    private TextView login_help, login_contact;
    /**
     * dialog2 holds the most recent error dialog; each getLoginDialog call creates a fresh one
     * into it.
     */
    private Dialog dialog, dialog2;
    private Button hashDialogSubmit;

    /**
     * Views of the current error dialog, looked up again each time getLoginDialog inflates the
     * layout.
     */
    private TextView hashDialogTitle;
    private TextView hashDialogText;
    private ImageView hashDialogLogo;
    private ImageButton hashDialogClose;

    private ImageButton socialtopCloseButton;

    private Button socialtopiflyDialogOk;
    private TextView socialtopifly_dialog_descTextView;
    private TextView socialtopifly_dialog_titleTextView;
    private ImageView socialtopiflyDialogImageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_social_top_login);

        gson = new GsonBuilder().create();

        login_username_editText = findViewById(R.id.login_username_editText);
        login_progressBar = findViewById(R.id.login_progressBar);
        loginButton = findViewById(R.id.loginButton);

        login_help = findViewById(R.id.login_help);
        login_contact = findViewById(R.id.login_contact);

        // Opens a mail composer to support; the body starts with the controller's user id between
        // marker lines, and the user writes below them.
        login_contact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent sendIntent = new Intent(Intent.ACTION_VIEW);
                String subject;
                String id = "UserID: "+ SocialTopController.getInstance().getUserid();
                String body = "------------Do Not Remove This------------\n"+id+"\n------------Do Not Remove This------------\nPlease write your queries below:";
                sendIntent.setType("text/plain");
                subject = "Login help";
                sendIntent.putExtra(Intent.EXTRA_TEXT,  body );
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
                // setData also clears the text/plain type set above, so the intent resolves by the
                // mailto scheme; if no app handles it, startActivity throws and a toast is shown
                // instead.
                sendIntent.setData(Uri.fromParts("mailto", "contact@support.example" , null));
                try {
                    startActivity(sendIntent);
                } catch (ActivityNotFoundException ex) {
                    Toast.makeText(SocialTopLoginActivity.this, "There is no email client installed.", Toast.LENGTH_SHORT).show();
                }
            }
        });

        login_help.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SocialTopLoginActivity.this, SocialTopLoginHelpActivity.class);
                startActivity(intent);
                overridePendingTransition(0, 0);
            }
        });

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a fully empty field is rejected; surrounding spaces are trimmed before the
                // lookup, e.g. "  ann " is sent as "ann".
                if(login_username_editText.getText().toString().isEmpty()){
                    Toast.makeText(SocialTopLoginActivity.this, "username is blank", Toast.LENGTH_LONG).show();
                }else{
                    // The inline progress bar stays visible until a success, a failure path or an
                    // error dialog's buttons hide it.
                    login_progressBar.setVisibility(View.VISIBLE);
                    socialTopLogin(login_username_editText.getText().toString().trim());
                }
            }
        });
    }

    /**
     * Shows a spinner dialog, then starts the profile lookup; the dialog is handed to
     * getProfilePageReq, whose callbacks dismiss it once the response is handled.
     */
    private void socialTopLogin(final String username) {

        // Showing progress dialog before making http request
        progress = new ProgressDialog(this);
        progress.setMessage("Checking user.. ");
        progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progress.show();

        getProfilePageReq(username,progress);
    }

    /**
     * Registers the user with the backend after the profile check passes. The response is mapped
     * to SocialTopSplashModel; status_code 200 hides the progress bar, stores the coin balance
     * when param is 1 and opens MainActivity with no transition animation, while any other status
     * shows the server's message in an error dialog.
     */
    private void addUserInfo() {
        StringRequest strReq = new StringRequest(com.android.volley.Request.Method.POST,
                SocialTopUrls.socialtop_add_user, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                SocialTopSplashModel model = gson.fromJson(response, SocialTopSplashModel.class);

                if(model.getData().getStatus_code() == 200){
                    login_progressBar.setVisibility(View.GONE);
                    if(model.getData().getParam() == 1){
                        // Coins arrive as a string and are parsed to int; parseInt throws on a
                        // non-numeric value.
                        SocialTopController.getInstance().setCoins(Integer.parseInt(model.getData().getCoins()));
                    }
                    Intent intent = new Intent(SocialTopLoginActivity.this, MainActivity.class);
                    startActivity(intent);
                    overridePendingTransition(0, 0);
                }else{
                    getLoginDialog("Error", model.getData().getMessage(), R.drawable.checkout_failure);
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and HTTP failures go to the shared SocialTopErrorHandling helper; the
                // progress bar is hidden but no dialog is shown here.
                SocialTopUrls socialTopUrls = new SocialTopUrls();
                socialTopUrls.SocialTopErrorHandling(SocialTopLoginActivity.this, error);
                login_progressBar.setVisibility(View.GONE);
            }
        }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                return headers;
            }

            // Volley calls this when building the POST body: userid and the trimmed username, read
            // again from the text field at this point, are added to SocialTopEncrypt, and its
            // GetData output is sent as the single form field "data".
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> postMap = new HashMap<String, String>();

                SocialTopEncrypt.AddToList("userid", SocialTopController.getInstance().getUserid());
                SocialTopEncrypt.AddToList("username", login_username_editText.getText().toString().trim());

                postMap.put("data", SocialTopEncrypt.GetData());
                return postMap;
            }

        };

        // Adding request to request queue
        SocialTopController.getInstance().addToRequestQueue(strReq, reqTag);
    }


    /**
     * Shows a title-less error dialog with the given title, body and image; " !" is appended to
     * both texts, so ("Error", "Your account should be public") reads "Error !" and "Your account
     * should be public !". Both the close and OK buttons dismiss it and hide the inline progress
     * bar.
     */
    private void getLoginDialog(final String title, final String body, final int image){

        dialog2 = new Dialog(this);
        dialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog2.setContentView(R.layout.social_top_dialog_layout);
        hashDialogTitle = dialog2.findViewById(R.id.socialtopDialogTitle);

        hashDialogTitle.setText(title+" !");

        hashDialogText = dialog2.findViewById(R.id.socialtopDialogText);
        hashDialogText.setText(body+" !");

        hashDialogLogo = dialog2.findViewById(R.id.socialtopDialogLogo);
        hashDialogLogo.setImageResource(image);

        hashDialogSubmit = dialog2.findViewById(R.id.socialtopDialogSubmit);
        hashDialogSubmit.setText("OK");

        hashDialogClose = dialog2.findViewById(R.id.socialtopDialogClose);
        hashDialogClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog2.dismiss();
                login_progressBar.setVisibility(View.GONE);
            }
        });

        hashDialogSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog2.dismiss();
                login_progressBar.setVisibility(View.GONE);
            }
        });

        dialog2.show();
    }

    /**
     * Fetches the profile page for the URL-encoded username (e.g. "a b" is appended as "a%20b"),
     * sending the controller's user agent. onResponse scans every script tag's data nodes for
     * window._sharedData; the first match is parsed and ends the callback through one of its
     * return paths, and if none matches the code after the loops reports the account as
     * unavailable.
     */
    private void getProfilePageReq(final String username, final ProgressDialog progress) {
        StringRequest strReq = new StringRequest(com.android.volley.Request.Method.POST,
                SocialTopUrls.social_friends_req+Uri.encode(username) , new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                if (response != null) {

                    Document doc = Jsoup.parse(response);
                    Iterator<Element> ieElements = doc.getElementsByTag("script").iterator();
                    while (ieElements.hasNext()) {
                        Element jsElement = ieElements.next();

                        List<DataNode> node = jsElement.dataNodes();
                        Iterator<DataNode> iterator = node.iterator();
                        while (iterator.hasNext()) {
                            DataNode dataNode = iterator.next();
                            if ((dataNode.toString().contains("window._sharedData"))) {
                                // The profile JSON follows the first "=" in the script
                                String toModify = dataNode.toString();
                                // Everything after the first "=" is parsed; if indexOf returns -1,
                                // substring(0) keeps the whole script text.
                                String startingCharacter = "=";
                                int start = toModify.indexOf(startingCharacter);
                                toModify = toModify.substring(start + 1);
                                if (toModify != null) {
                                    try {

                                        // A parse failure here, or a missing key in the chain
                                        // below, throws JSONException and lands in the catch,
                                        // which reports the account as unavailable.
                                        jsonObject = new JSONObject(toModify);

                                        friendsModel = gson.fromJson(jsonObject.toString(), SocialTopFriendsModel.class);

                                        // The timeline media object is taken by raw key path, not
                                        // through the Gson model, and stored on the controller as
                                        // a JSON string.
                                        JSONObject jobj = new JSONObject(toModify);
                                        JSONObject timelineMedia = jobj.getJSONObject("entry_data").getJSONArray("ProfilePage").getJSONObject
                                                (0).getJSONObject("graphql").getJSONObject("user").getJSONObject("edge_owner_to_timeline_media");

                                        SocialTopController.getInstance().setJSONPosts(timelineMedia.toString());

                                        // Private accounts stop here: no profile fields are
                                        // stored, though the timeline media above has already been
                                        // saved.
                                        if (friendsModel.getEntry_data().getProfilePage().get(0).getGraphql().getUser().isIs_private() == true) {
                                            progress.dismiss();
                                            login_progressBar.setVisibility(View.GONE);
                                            getLoginDialog("Error", "Your account should be public", R.drawable.checkout_failure);
                                            return;
                                        } else {

                                            // Public account: id, follower and following counts,
                                            // privacy flag and picture URL go into the controller
                                            // singleton, marked "open", all before addUserInfo
                                            // runs.
                                            SocialTopController.getInstance().setOut_userid(friendsModel.getEntry_data().getProfilePage().get(0).getGraphql().getUser().getId());
                                            SocialTopController.getInstance().setOut_username(username);
                                            SocialTopController.getInstance().setFollowers(friendsModel.getEntry_data().getProfilePage().get(0).getGraphql().getUser().getEdge_followed_by().getCount());
                                            SocialTopController.getInstance().setPrivate(friendsModel.getEntry_data().getProfilePage().get(0).getGraphql().getUser().isIs_private());
                                            SocialTopController.getInstance().setFollowing(friendsModel.getEntry_data().getProfilePage().get(0).getGraphql().getUser().getEdge_follow().getCount());
                                            SocialTopController.getInstance().setProfile_pic(friendsModel.getEntry_data().getProfilePage().get(0).getGraphql().getUser().getProfile_pic_url());
                                            SocialTopController.getInstance().setSt_open("open");

                                            // The spinner is dismissed right after the
                                            // registration request is queued; the inline progress
                                            // bar stays until addUserInfo's callback or its error
                                            // dialog hides it.
                                            addUserInfo();
                                            progress.dismiss();

                                            return;
                                        }
                                    } catch (JSONException e) {
                                        progress.dismiss();
                                        login_progressBar.setVisibility(View.GONE);
                                        getLoginDialog("Error", "Account doesn't exist or this account can not be added", R.drawable.checkout_failure);
                                        e.printStackTrace();
                                        return;
                                    }

                                }
                            }
                        }
                    }
                }
                // The page holds no profile data (a login wall or another layout).
                progress.dismiss();
                login_progressBar.setVisibility(View.GONE);
                getLoginDialog("Error", "Account doesn't exist or this account can not be added", R.drawable.checkout_failure);
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Each failure goes to the shared handler first; only HTTP 400 or 404 with a
                // network response adds the account-not-found dialog, so timeouts and other codes
                // show nothing extra here.
                SocialTopUrls socialTopUrls = new SocialTopUrls();
                socialTopUrls.SocialTopErrorHandling(SocialTopLoginActivity.this, error);
                progress.dismiss();
                login_progressBar.setVisibility(View.GONE);
                if (error.networkResponse != null) {
                    if (error.networkResponse.statusCode == 400 || error.networkResponse.statusCode == 404) {
                        getLoginDialog("Error", "Account doesn't exist or this account can not be added", R.drawable.checkout_failure);
                    }
                }
            }
        }) {

            /**
             * Passing some request headers
             * */
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();

                // The stored user agent is the only header this request sends.
                String user_agent = SocialTopController.getInstance().getUser_agent();
                headers.put("User-Agent", user_agent);

                return headers;
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // No form fields are sent; the username travels only in the URL.
                Map<String, String> params = new HashMap<String, String>();

                return params;
            }

        };

        SocialTopController.getInstance().addToRequestQueue(strReq, reqTag);
    }



    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling by reqTag drops both pending requests, so their listeners are not called
        // after the activity is destroyed.
        SocialTopController.getInstance().getRequestQueue().cancelAll(reqTag);
    }
}
