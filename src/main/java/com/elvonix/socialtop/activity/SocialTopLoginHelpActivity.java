/*
 * Shows the static login help screen, opened from the help link on the login screen without a
 * transition animation.
 */
package com.elvonix.socialtop.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.elvonix.socialtop.R;

public class SocialTopLoginHelpActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_social_top_login_help);
    }
}
