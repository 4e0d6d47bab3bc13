/*
 * Registers a new account from a username and password form. The register button checks that both
 * fields are filled, shows a progress bar and sends a Volley POST whose fields are packed through
 * SocialTopEncrypt. The JSON reply's status_code picks a success or failure dialog, built by
 * getRegDialog, and the fields are cleared only on success. Every exit path hides the progress
 * bar: the response and error callbacks do it, and so do both dialog buttons. A link replaces this
 * screen with the login screen.
 */
package com.elvonix.socialtop.activity;

import android.app.Dialog;
import android.content.Intent;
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

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.elvonix.socialtop.R;
import com.elvonix.socialtop.SocialTopController;
import com.elvonix.socialtop.request.SocialTopEncrypt;
import com.elvonix.socialtop.request.SocialTopUrls;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SocialTopRegisterActivity extends AppCompatActivity {
    private TextView reg_login_link;
    private Button regMainButton;
    private TextView reg_main_contact;
    private EditText reg_main_username_editText;
    private EditText reg_main_password_editText;
    private ProgressBar reg_main_progressBar;

    private TextView hashDialogTitle,hashDialogText;
    private ImageView hashDialogLogo;
    private Button hashDialogSubmit;
    private ImageButton hashDialogClose;
    /**
     * Tags the registration request in the shared controller queue.
     */
    String reqTag = "SocialTopRegisterActivity";
    private Dialog dialog2;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_social_top_register);

        reg_login_link = findViewById(R.id.reg_login_link);
        regMainButton = findViewById(R.id.regMainButton);
        reg_main_username_editText = findViewById(R.id.reg_main_username_editText);
        reg_main_password_editText = findViewById(R.id.reg_main_password_editText);
        reg_main_contact = findViewById(R.id.reg_main_contact);
        reg_main_progressBar = findViewById(R.id.reg_main_progressBar);


        reg_login_link.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SocialTopRegisterActivity.this,SocialTopMainLoginActivity.class);
                // Finishing before starting the login screen removes this screen from the back
                // stack, so back does not return here.
                finish();
                startActivity(intent);
                overridePendingTransition (0, 0);
            }
        });

        regMainButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only emptiness is checked; text of spaces counts as filled in.
                if(!reg_main_username_editText.getText().toString().isEmpty() && !reg_main_password_editText.getText().toString().isEmpty()){
                    reg_main_progressBar.setVisibility(View.VISIBLE);
                    socialtopRegister(reg_main_username_editText.getText().toString(),reg_main_password_editText.getText().toString());
                }else{
                    // The progress bar was never shown on this path, so the dialog's hide call has
                    // nothing to undo.
                    getRegDialog("Error","username or password is blank",R.drawable.checkout_failure);

                }
            }
        });
    }
    /**
     * Builds the shared result dialog; either button dismisses it and also hides the progress bar,
     * so it is hidden however the dialog is closed.
     */
    private void getRegDialog(String title,String message,int logo){
        dialog2 = new Dialog (this);
        dialog2.requestWindowFeature (Window.FEATURE_NO_TITLE);
        dialog2.setContentView (R.layout.social_top_dialog_layout);
        hashDialogTitle = dialog2.findViewById (R.id.socialtopDialogTitle);
        hashDialogTitle.setText (title+" !");
        hashDialogText = dialog2.findViewById (R.id.socialtopDialogText);
        hashDialogText.setText (message+" !");
        hashDialogLogo = dialog2.findViewById (R.id.socialtopDialogLogo);
        hashDialogLogo.setImageResource (logo);


        hashDialogSubmit = dialog2.findViewById (R.id.socialtopDialogSubmit);
        hashDialogSubmit.setText ("OK");
        hashDialogClose = dialog2.findViewById (R.id.socialtopDialogClose);


        hashDialogClose.setOnClickListener (new View.OnClickListener () {
            @Override
            public void onClick(View v) {

                dialog2.dismiss ();
                reg_main_progressBar.setVisibility(View.GONE);

            }
        });
        hashDialogSubmit.setOnClickListener (new View.OnClickListener () {
            @Override
            public void onClick(View v) {

                dialog2.dismiss ();
                reg_main_progressBar.setVisibility(View.GONE);

            }
        });

        dialog2.show ();
    }
    private void socialtopRegister(final String reg_userid,final String reg_password){

        final StringRequest stringRequest = new StringRequest(Request.Method.POST,
                SocialTopUrls.register_user, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Hidden first, so it is gone whichever way the reply is parsed.
                reg_main_progressBar.setVisibility(View.GONE);
                try {
                    JSONObject jsonResponseFirst = new JSONObject(response);
                    final JSONObject mainObj = jsonResponseFirst.getJSONObject("data");
                    // Expects {"data":{"status_code":...,"message":...}}; 200 means success and
                    // the server's message is shown either way.
                    if(mainObj.getInt("status_code") == 200){
                        getRegDialog("Success",mainObj.getString("message"),R.drawable.checkout_success);
                        // Fields are cleared only on success, so a failed attempt can be corrected
                        // in place.
                        reg_main_username_editText.getText().clear();
                        reg_main_password_editText.getText().clear();
                    }else{
                        getRegDialog("Failure",mainObj.getString("message"),R.drawable.checkout_failure);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    getRegDialog("Failure","Something went wrong, please try again later",R.drawable.checkout_failure);
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Transport and HTTP errors go to the shared handler in SocialTopUrls.
                new SocialTopUrls().SocialTopErrorHandling(SocialTopRegisterActivity.this, error);
                reg_main_progressBar.setVisibility(View.GONE);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String,String> headers = new HashMap<>();
                return headers;
            }
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();

                SocialTopEncrypt.AddToList("reg_userid",reg_userid);
                SocialTopEncrypt.AddToList("reg_password",reg_password);
                params.put("data", SocialTopEncrypt.GetData());
                return params;
            }
        };

        // Queued on the app-wide queue held by SocialTopController.
        SocialTopController.getInstance().addToRequestQueue(stringRequest, reqTag);

    }
}
