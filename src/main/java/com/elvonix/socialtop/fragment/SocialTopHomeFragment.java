/*
 * Builds the home screen for the signed-in user. The profile header and counters come from the
 * SocialTopController singleton, a three-column grid lists hashtag categories, and two bottom
 * sheets offer fan orders and VIP plans. Data arrives through Volley POST requests whose only form
 * field, "data", carries the user id passed through SocialTopEncrypt. Each reply is parsed as an
 * object holding a "data" object with a "status_code", and a list is replaced with Gson only when
 * that code is 200. Fan types and fan prices are fetched when the view is created and kept in
 * fields, so the fan sheet shows whatever has arrived by the time it opens.
 */
package com.elvonix.socialtop.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.BottomSheetDialog;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.elvonix.socialtop.MainActivity;
import com.elvonix.socialtop.R;
import com.elvonix.socialtop.SocialTopController;
import com.elvonix.socialtop.SocialTopUtils;
import com.elvonix.socialtop.adapters.SocialTopDailyFansAdapter;
import com.elvonix.socialtop.adapters.SocialTopFansTypeAdapter;
import com.elvonix.socialtop.adapters.SocialTopFollowAdapter;
import com.elvonix.socialtop.adapters.SocialTopHomeAdapter;
import com.elvonix.socialtop.model.SocialTopDailyFansModel;
import com.elvonix.socialtop.model.SocialTopFansTypeModel;
import com.elvonix.socialtop.model.SocialTopFollowModel;
import com.elvonix.socialtop.model.SocialTopHashtagsGSONModel;
import com.elvonix.socialtop.model.SocialTopHomeModel;
import com.elvonix.socialtop.model.SocialTopOutMediaModel;
import com.elvonix.socialtop.model.SocialTopUserModel;
import com.elvonix.socialtop.request.SocialTopEncrypt;
import com.elvonix.socialtop.request.SocialTopUrls;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SocialTopHomeFragment extends Fragment{
    private ImageView profileImageView;
    private List<SocialTopUserModel> userProfileList;
    private TextView fullname, user_name , followers_count ,post_count ,following_count,daily_coins_count,order_delivery_time;
    private boolean twist = false;
    private LinearLayout linearEarnCoins;
    /**
     * Expiry text of the VIP plan, written by each getVipPriceList reply and read the next time
     * the VIP sheet is opened.
     */
    String vip_exp = "";
    TextView end_date;
    private ProgressBar media_progressBar;
    private SocialTopOutMediaModel item;
    private TextView order_username_text,create_fan_order;
    private ListView listView , vipListView;
    private SocialTopHomeAdapter homeAdapter;
    List<SocialTopOutMediaModel> list = new ArrayList<>();
    private ArrayList<SocialTopHashtagsGSONModel> categoryArrayList;
    private SocialTopFollowAdapter followAdapter;
    private SocialTopFansTypeAdapter spinnerAdapter;
    /**
     * All fan price entries from the last successful fan price reply; getFansList filters this by
     * type into followListFilter, which is what the list view shows.
     */
    ArrayList<SocialTopFollowModel> followList = new ArrayList<>();
    /**
     * Fan types for the spinner, replaced as a whole by the fan type reply; until that reply
     * arrives the spinner is built from this empty list.
     */
    ArrayList<SocialTopFansTypeModel> spinnerList = new ArrayList<>();
    ArrayList<SocialTopFollowModel> followListFilter = new ArrayList<>();
   private RecyclerView homeRecyclerView ;
    private String next_id = "";
    private boolean isLoading = false;
    ProgressDialog progressDialog ;
    /**
     * Shared tag put on every request queued here, so cancelAll in onDestroy reaches all of them.
     */
    String reqTag ="SocialTopFragmentHome";
    private SocialTopDailyFansAdapter vipAdapter ;
    ConstraintLayout dailyCoinsConstraintLayout;
    public RelativeLayout socialtop_follow_progressBar;
    /**
     * Starts empty, so a VIP reply with a non-200 status still hands the adapter a list: either
     * this empty one or the one from an earlier success.
     */
    ArrayList<SocialTopDailyFansModel> vipList = new ArrayList<>();
    /**
     * Views are looked up before setSocialTopUserData and initData run, because both write into
     * them. The two network requests are queued here so their results are usually ready before
     * either bottom sheet is opened.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.fragment_socialtop_home,  container, false);
        categoryArrayList = SocialTopHomeModel.getHashtagsCategoryList();
        profileImageView = fragmentView.findViewById(R.id.homeProfileImageView);
        fullname             =  fragmentView.findViewById(R.id.full_name);
        user_name            = fragmentView.findViewById(R.id.user_name);
        followers_count      = fragmentView.findViewById(R.id.followers_count);
        post_count           = fragmentView.findViewById(R.id.post_count);
        following_count      = fragmentView.findViewById(R.id.fan_following_count);
        daily_coins_count    = fragmentView.findViewById(R.id.daily_coins_count);
        create_fan_order    = fragmentView.findViewById(R.id.start_fan_order);
        dailyCoinsConstraintLayout = fragmentView.findViewById(R.id.dailyCoinsConstraintLayout);
        homeRecyclerView =fragmentView.findViewById(R.id.homeRecyclerView);
        setSocialTopUserData();
        initData(fragmentView);

        getSpinnerList(SocialTopController.getInstance().getUserid());

        media_progressBar = fragmentView.findViewById(R.id.home_media_progressBar);
        media_progressBar.setVisibility(View.GONE);

        homeAdapter = new SocialTopHomeAdapter(categoryArrayList, SocialTopHomeFragment.this);
        // Three columns per row; for example, nine categories fill three rows.
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(getActivity(), 3);
        homeRecyclerView.setLayoutManager(layoutManager);
        homeRecyclerView.setItemAnimator(new DefaultItemAnimator());
        homeRecyclerView.setAdapter(homeAdapter);


        FloatingActionButton fabCoins = fragmentView.findViewById(R.id.fab_coins);
        FloatingActionButton fab = fragmentView.findViewById(R.id.fab);
        linearEarnCoins  = fragmentView.findViewById(R.id.linearEarnCoins);
        SocialTopUtils.hideFirstFab(linearEarnCoins);
        getFollowPriceList(SocialTopController.getInstance().getUserid(), SocialTopUrls.socialtop_fansPrice, "0");
        create_fan_order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startVipBottomDialog();
            }
        });
        dailyCoinsConstraintLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // progressDialog is assigned further down in this method, which finishes before
                // any click can be handled, so it is set by the time this runs.
                progressDialog.show();
                dailyBonusCheck(progressDialog);
            }
        });

        progressDialog = new ProgressDialog(getContext());
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage("Please wait..");
        progressDialog.setIndeterminate(true);
        progressDialog.setCanceledOnTouchOutside(false);

        return fragmentView;
    }
    /**
     * Rebuilds the fan list for the type chosen in the spinner. Each entry's type string is parsed
     * as an integer and compared. For example, with types "1", "2", "1" in followList and type 1,
     * two entries are shown. A non-numeric type string throws NumberFormatException out of this
     * method. listView must already have been set by initFansBottomDialog.
     */
    public void getFansList( int type){
        // Cleared first so that choosing a second type replaces the first type's entries instead
        // of appending to them.
        followListFilter.clear();
         for (int i = 0; i < followList.size(); i++) {
            if(type == Integer.parseInt(followList.get(i).type)){
                followListFilter.add(followList.get(i));
            }
        }
        // A new adapter is set on every call, each time over the same followListFilter list
        // object.
        followAdapter = new SocialTopFollowAdapter(getContext() , R.layout.socialtop_follow_item, followListFilter,this,"0");
        listView.setAdapter(followAdapter);
    }


    // Shows the VIP plans bottom sheet
    private void startVipBottomDialog() {
        // The sheet layout is inflated on each call, so every opening gets fresh views and queues
        // a fresh request.
        View myView = getLayoutInflater().inflate(R.layout.socialtop_vip_bottomsheet_dialog, null);
        final BottomSheetDialog bsDialog = new BottomSheetDialog(getActivity());
        // vipListView must be assigned before getVipPriceList is queued, because that reply sets
        // its adapter on this field.
        vipListView = myView.findViewById(R.id.socialtop_vipListView);
         end_date = myView.findViewById(R.id.socialtop_active);

        getVipPriceList(SocialTopController.getInstance().getUserid());

        // The value read here was left by an earlier reply, since the request just queued has not
        // answered yet. The date line stays hidden while the value is empty or the literal text
        // "null".
        if(vip_exp!=null && vip_exp!="" && !vip_exp.isEmpty() && !vip_exp.equalsIgnoreCase("null")){
            end_date.setVisibility(View.VISIBLE);
            end_date.setText("Royal expires on "+vip_exp );
        }


        bsDialog.setContentView(myView);
        bsDialog.show();
    }
    /**
     * Loads the stored profile picture into the header as a circle; the 2 and the white colour are
     * passed to SocialTopUtils unchanged.
     */
    private void initData(View view) {
        ImageView imageView = view.findViewById(R.id.homeProfileImageView);
        String image = SocialTopController.getInstance().getProfile_pic();
        SocialTopUtils.setCircleImageToImageView(getContext(),imageView,image,2, R.color.social_white_1000);
    }

    /**
     * Both name fields come from getOut_username, and the second is prefixed with "@". The post
     * count has no source here and always shows "NA".
     */
    private void setSocialTopUserData() {
        fullname.setText(SocialTopController.getInstance().getOut_username());
        user_name.setText("@"+SocialTopController.getInstance().getOut_username());
        followers_count.setText(String.valueOf(SocialTopController.getInstance().getFollowers()));
        post_count.setText("NA");
        following_count.setText(String.valueOf(SocialTopController.getInstance().getFollowing()));
        daily_coins_count.setText(String.valueOf(SocialTopController.getInstance().getDaily_coins()));
    }


    /**
     * Fetches the fan types for the order spinner and stores them in spinnerList. On a non-200
     * status a toast is shown and the old list stays. On a network error, SocialTopUrls handles
     * the message.
     */
    private void getSpinnerList(final String userid) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, SocialTopUrls.socialtop_fansType, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject obj = new JSONObject(response);
                    // The outer object is replaced by its "data" member. A reply without that
                    // member throws JSONException, which is only printed, so spinnerList is left
                    // unchanged.
                    obj = obj.getJSONObject("data");
                    if (obj.getInt("status_code") == 200) {
                        JSONArray jArrSpinner = obj.getJSONArray("spinner");
                        Gson gson = new Gson();
                        // Gson maps each element of the "spinner" array to a
                        // SocialTopFansTypeModel; the TypeToken keeps the generic list type that a
                        // plain class literal would lose.
                        spinnerList = gson.fromJson(jArrSpinner.toString(), new TypeToken<ArrayList<SocialTopFansTypeModel>>() {
                        }.getType());

                    } else {
                        Toast.makeText(getActivity(), "Something went wrong, please try again later", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError volleyError) {

                SocialTopUrls apiurls = new SocialTopUrls();
                apiurls.SocialTopErrorHandling(getActivity(), volleyError);

            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // No extra headers are sent; the override returns an empty map.
                HashMap<String, String> headers = new HashMap<>();

                return headers;
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                // The user id is added to SocialTopEncrypt before GetData is called, and the
                // result is sent as the single "data" field.
                SocialTopEncrypt.AddToList("userid", userid );
                String encryptData = SocialTopEncrypt.GetData();
                params.put("data", encryptData);

                return params;
            }
        };
        // Tagged with reqTag so that onDestroy cancels this request along with the others.
        SocialTopController.getInstance().addToRequestQueue(stringRequest,reqTag);
    }


    /**
     * Fetches fan price entries from the given URL and stores the reply's "follow" array in
     * followList, which getFansList later filters. A non-200 status keeps the previous list and
     * shows a toast.
     */
    private void getFollowPriceList(final String userid, String urls, final String in) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, urls, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject obj = new JSONObject(response);
                    obj = obj.getJSONObject("data");
                    if (obj.getInt("status_code") == 200) {
                        JSONArray jArrFan = obj.getJSONArray("follow");
                        Gson gson = new Gson();
                        // followList is swapped for a new list rather than filled in place. A
                        // filter already built keeps its old entries until the spinner selection
                        // changes again.
                        followList = gson.fromJson(jArrFan.toString(), new TypeToken<ArrayList<SocialTopFollowModel>>() {
                        }.getType());

                    } else {
                        Toast.makeText(getActivity(), "Something went wrong, please try again later", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError volleyError) {

                SocialTopUrls apiurls = new SocialTopUrls();
                apiurls.SocialTopErrorHandling(getActivity(), volleyError);

            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<>();

                return headers;
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                SocialTopEncrypt.AddToList("userid", userid );
                String encryptData = SocialTopEncrypt.GetData();
                params.put("data", encryptData);

                return params;
            }
        };
        SocialTopController.getInstance().addToRequestQueue(stringRequest,reqTag);
    }

    /**
     * Opens the fan order sheet. The spinner is bound to the current spinnerList. On each
     * selection it passes that item's id to getFansList, which fills the sheet's list view.
     */
    public void initFansBottomDialog() {
        View myView = getLayoutInflater().inflate(R.layout.socialtop_follow_bottomsheet_dialog, null);
        final BottomSheetDialog bsDialog = new BottomSheetDialog(getContext());
        order_username_text  =  myView.findViewById(R.id.order_username_text);
        // socialtop_follow_progressBar is a public field taken from this sheet's layout, so it
        // points at the most recently opened sheet.
        socialtop_follow_progressBar  = myView.findViewById(R.id.socialtop_follow_progressBar);

        order_delivery_time  = myView.findViewById(R.id.order_delivery_time);
        Spinner fans_spinner = myView.findViewById(R.id.fans_spinner);
        spinnerAdapter = new SocialTopFansTypeAdapter(getContext(),R.layout.socialtop_spinner_item,spinnerList,this);
        fans_spinner.setAdapter(spinnerAdapter);
        fans_spinner.setOnItemSelectedListener(
                new AdapterView.OnItemSelectedListener() {
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        // on selecting a spinner item
                        int what = spinnerList.get(position).id;
                        getFansList(what);

                    }
                    public void onNothingSelected(AdapterView<?> arg0) {

                    }
                });

        order_username_text.setText("@" + SocialTopController.getInstance().getOut_username());
        // listView is assigned after the listener is attached. The spinner reports its selection
        // only after the sheet is laid out, and by then listView is set.
        listView        =  myView.findViewById(R.id.socialtop_follow_listView);

        bsDialog.setContentView(myView);
        bsDialog.show();

    }



    @Override
    public void onDestroy() {
        super.onDestroy();
        // Answers still on their way would find no activity: they are dropped.
        SocialTopController.getInstance().getRequestQueue().cancelAll(reqTag);
    }


  /**
   * Claims the daily check-in bonus for the stored user id. On status 200, the new coin total is
   * saved in the controller and written to MainActivity's coin text. Any other status shows the
   * server's "message". The dialog is dismissed on both status branches and on a network error.
   */
  private void dailyBonusCheck(final ProgressDialog progressDialog) {

          StringRequest stringRequest = new StringRequest(Request.Method.POST, SocialTopUrls.social_dailyBonusCheck, new Response.Listener<String>() {

              @Override
              public void onResponse(String response) {
                  try {
                      JSONObject obj = new JSONObject(response);
                      obj = obj.getJSONObject("data");
                      if (obj.getInt("status_code") == 200) {
                          progressDialog.dismiss();
                          SocialTopController.getInstance().setCoins(obj.getInt("coins"));
                          // coins_value is reached as a static field of MainActivity, so the total
                          // is written without a reference to the activity instance.
                          MainActivity.coins_value.setText(""+obj.getInt("coins"));
                          Toast.makeText(getActivity(), "Daily Checkin stars redeemed. Checkin again tomorrow", Toast.LENGTH_LONG).show();

                      }else{
                          progressDialog.dismiss();
                          Toast.makeText(getActivity(), obj.getString("message"), Toast.LENGTH_LONG).show();

                      }
                  } catch (JSONException e) {
                      e.printStackTrace();
                  }


              }
          }, new Response.ErrorListener() {

              @Override
              public void onErrorResponse(VolleyError volleyError) {
                  progressDialog.dismiss();

                  SocialTopUrls apiurls = new SocialTopUrls();
                  apiurls.SocialTopErrorHandling(getActivity(), volleyError);

              }
          }) {
              @Override
              public Map<String, String> getHeaders() throws AuthFailureError {
                  HashMap<String, String> headers = new HashMap<>();

                  return headers;
              }

              @Override
              protected Map<String, String> getParams() throws AuthFailureError {
                  Map<String, String> params = new HashMap<String, String>();
                  // The user id is read from the controller when Volley builds the body, not when
                  // the request object is created.
                  SocialTopEncrypt.AddToList("userid", SocialTopController.getInstance().getUserid());
                  String encryptData = SocialTopEncrypt.GetData();
                  params.put("data", encryptData);
                  return params;
              }
          };
          SocialTopController.getInstance().addToRequestQueue(stringRequest, reqTag);
      }


    /**
     * Both lifecycle overrides only call through to the superclass.
     */
    @Override
    public void onPause() {
        super.onPause();
    }
    @Override
    public void onResume(){
        super.onResume();
    }


    /**
     * Fetches VIP plans into vipList and the plan expiry into vip_exp. It then binds vipList to
     * vipListView, which comes from the sheet opened in startVipBottomDialog.
     */
    private void getVipPriceList(final String userid) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, SocialTopUrls.social_vipList, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject obj = new JSONObject(response);
                    obj = obj.getJSONObject("data");
                    Integer statusCode = obj.getInt("status_code");
                    // Read before the status check; a response without "end_date" leaves it empty.
                    vip_exp = obj.optString("end_date");

                    if (statusCode == 200) {
                        JSONArray jArrVip = obj.getJSONArray("vip");
                        Gson gson = new Gson();
                        // Each element of the "vip" array becomes a SocialTopDailyFansModel.
                        vipList = gson.fromJson(jArrVip.toString(), new TypeToken<ArrayList<SocialTopDailyFansModel>>() {
                        }.getType());

                    } else {
                        Toast.makeText(getActivity(), "Something went wrong, please try again later", Toast.LENGTH_SHORT).show();
                    }


                    // The adapter is set outside the status check, so the sheet gets a list even
                    // when the status is not 200.
                    vipAdapter = new SocialTopDailyFansAdapter(getActivity(), R.layout.socialtop_vip_row_layout, vipList);
                    vipListView.setAdapter(vipAdapter);

                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError volleyError) {

                // Network and HTTP errors go to SocialTopUrls, as in the other requests; vip_exp
                // and vipList keep their earlier values.
                SocialTopUrls apiurls = new SocialTopUrls();
                apiurls.SocialTopErrorHandling(getActivity(), volleyError);

            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<>();

                return headers;
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                SocialTopEncrypt.AddToList("userid", userid);
                String encryptData = SocialTopEncrypt.GetData();
                params.put("data", encryptData);

                return params;
            }
        };
        SocialTopController.getInstance().addToRequestQueue(stringRequest, reqTag);
    }


}
