/*
 * Runs a first-launch walkthrough of four slide layouts in a ViewPager, with a row of dots, a Next
 * button and a Skip button. The slide array sizes the adapter and the dots and bounds Next. Each
 * page change redraws the dots; the last page turns Next into LOGIN and hides Skip. Skip, or Next
 * on the last page, opens the registration screen and finishes this one.
 */
package com.elvonix.socialtop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elvonix.socialtop.R;
import com.elvonix.socialtop.adapters.SocialTopWalkthroughAdapter;

public class SocialTopWalkthroughActivity extends AppCompatActivity {
    private ViewPager walkthrough_view_pager;
    private Button walkthrough_btn_next, walkthrough_btn_skip;
    private LinearLayout walkthrough_layoutDots;
    private SocialTopWalkthroughAdapter socialTopWalkthroughAdapter;
    /**
     * Slide layout ids in display order; the length drives the dot count, the last-page test and
     * the Next bound.
     */
    int[] hashiflyWCScreen;
    TextView[] hashiflyPages;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_social_top_walkthrough);
        //Walkthrough slide layouts
        hashiflyWCScreen = new int[]{R.layout.socialtop_walkthrough_slide1,
                R.layout.socialtop_walkthrough_slide2,
                R.layout.socialtop_walkthrough_slide3,
                R.layout.socialtop_walkthrough_slide4};

        walkthrough_btn_skip = findViewById(R.id.walkthrough_btn_skip);
        walkthrough_btn_next = findViewById(R.id.walkthrough_btn_next);
        walkthrough_view_pager = findViewById(R.id.walkthrough_view_pager);
        walkthrough_layoutDots = findViewById(R.id.walkthrough_layoutDots);

        //Method call to make pagination
        hashiflyPagination(0);

        //Method Call to different action using view pager
        hashiflyActions();
    }


    //Dynamically making views
    private void hashiflyPagination(int page_no) {
        // Rebuilt on every call: old dots are removed and one grey dot is made per slide, then the
        // dot at page_no is turned yellow; for example page 2 lights the third of four dots.
        hashiflyPages = new TextView[hashiflyWCScreen.length];
        walkthrough_layoutDots.removeAllViews();
        for (int i = 0; i < hashiflyPages.length; i++) {
            hashiflyPages[i] = new TextView(this);
            // The HTML entity renders as a bullet character.
            hashiflyPages[i].setText(Html.fromHtml("&#8226;"));
            hashiflyPages[i].setTextSize(35);
            hashiflyPages[i].setTextColor(getResources().getColor(R.color.social_grey_300));
            walkthrough_layoutDots.addView(hashiflyPages[i]);
        }
        // Guards the page_no index when there are no slides.
        if (hashiflyPages.length > 0) {
            hashiflyPages[page_no].setTextColor(getResources().getColor(R.color.social_yellow_600));
        }
    }

    //method to continue to next(right) sliding view
    private int getItem(int past) {
        // Adds an offset to the current page without bounds checking; the caller does that check.
        return walkthrough_view_pager.getCurrentItem() + past;
    }

    //Different Action using view pager
    private void hashiflyActions() {
        ViewPager.OnPageChangeListener hashiflyPageChange = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {
                hashiflyPagination(position);
                // Index 3 is the last of four slides.
                if (position == hashiflyWCScreen.length - 1) {
                    walkthrough_btn_next.setText("LOGIN");
                    walkthrough_btn_skip.setVisibility(View.GONE);
                } else {
                    walkthrough_btn_next.setText("Next");
                    walkthrough_btn_skip.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        };

        //adding adapter
        socialTopWalkthroughAdapter = new SocialTopWalkthroughAdapter(hashiflyWCScreen, getApplicationContext());
        walkthrough_view_pager.setAdapter(socialTopWalkthroughAdapter);
        walkthrough_view_pager.addOnPageChangeListener(hashiflyPageChange);


        //jump to login screen by skipping
        walkthrough_btn_skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchHashiflyApp();
            }
        });

        //going to next(right) slider screen
        walkthrough_btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // From index 3, getItem(+1) returns 4, which is not below the length 4, so the app
                // is launched instead of paging.
                int current = getItem(+1);
                if (current < hashiflyWCScreen.length) {
                    walkthrough_view_pager.setCurrentItem(current);
                } else {
                    launchHashiflyApp();
                }
            }
        });
    }


    //launching the login screen
    private void launchHashiflyApp() {
        // The register screen is started before finish, so Back does not return to the
        // walkthrough; the toast uses the application context because this activity is finishing.
        startActivity(new Intent(SocialTopWalkthroughActivity.this, SocialTopRegisterActivity.class));
        overridePendingTransition(0, 0);
        finish();
        Toast.makeText(getApplicationContext(), "Ready to login!", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
