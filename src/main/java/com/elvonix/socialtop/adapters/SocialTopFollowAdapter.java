/*
 * Shows follower packages as rows, each giving the number of follows and its coin cost, and places
 * an order when a row's button is tapped. A tap shows the home fragment's progress bar. A private
 * account then gets an error dialog; otherwise orderFollowItem is called with the user's details
 * from the SocialTopController singleton. On success, orderFollowItem posts the order and updates
 * both the stored coin balance and MainActivity's coin counter. Every shown outcome of a tap hides
 * the progress bar again, and results appear in a dialog built by getCustomLayoutDialog.
 */
package com.elvonix.socialtop.adapters;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.elvonix.socialtop.MainActivity;
import com.elvonix.socialtop.R;
import com.elvonix.socialtop.SocialTopController;
import com.elvonix.socialtop.fragment.SocialTopHomeFragment;
import com.elvonix.socialtop.model.SocialTopFollowModel;
import com.elvonix.socialtop.request.SocialTopEncrypt;
import com.elvonix.socialtop.request.SocialTopUrls;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SocialTopFollowAdapter extends ArrayAdapter<SocialTopFollowModel> {
    Context context;
    private List<SocialTopFollowModel> list;
    Dialog dialog;
    TextView hashDialogTitle;
    TextView hashDialogText;
    Button hashDialogSubmit;
    ImageButton hashDialogClose;
    ImageView hashDialogLogo;
    /**
     * The fragment whose socialtop_follow_progressBar is shown while an order runs; it has to be
     * non-null whenever a button is tapped.
     */
    SocialTopHomeFragment fragment;
    private ProgressBar progressBar;
    /**
     * Set once by the constructor and sent with every order as "refill".
     */
    String refill;

    public SocialTopFollowAdapter(@NonNull Context context, int resource, @NonNull List<SocialTopFollowModel> list, SocialTopHomeFragment fragment,
                                  String refill) {
        super(context, resource, list);
        this.context = context;
        this.list = list;
        this.fragment = fragment;
        this.refill = refill;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public long getItemId(int position) {
        // All rows share id 0.
        return 0;
    }

    @Nullable
    @Override
    public SocialTopFollowModel getItem(int position) {
        return list.get(position);
    }

    @NonNull
    @Override
    public View getView(final int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new row is inflated on every call; convertView is not used.
        View rowView = inflater.inflate(R.layout.socialtop_follow_item, parent, false);

        final SocialTopFollowModel followModel = list.get(position);
        TextView socialtopFollowAmount = rowView.findViewById(R.id.socialtop_follow_amount);
        TextView socialtopFollowCoins = rowView.findViewById(R.id.socialtop_follow_coins);
        Button socialtopOrderFollow = rowView.findViewById(R.id.socialtop_order_follow);
        socialtopFollowCoins.setText(followModel.coins);
        socialtopFollowAmount.setText(followModel.follow + "");
        socialtopOrderFollow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The bar is shown before the privacy check so the tap gets feedback at once; the
                // private branch hides it again before showing its dialog.
                fragment.socialtop_follow_progressBar.setVisibility(View.VISIBLE);
                if (!SocialTopController.getInstance().isPrivate()) {
                    // Arguments map onto orderFollowItem's parameters: follow becomes wanted,
                    // coins becomes cost, out_userid becomes media_id, profile_pic becomes
                    // media_image, out_username becomes username, the follower count becomes
                    // previous_fans, and the model's type becomes id, which is sent as media_code.
                    orderFollowItem(followModel.follow, followModel.coins,
                            SocialTopController.getInstance().getUserid(),
                            SocialTopController.getInstance().getOut_userid(),
                            SocialTopController.getInstance().getProfile_pic(),
                            SocialTopController.getInstance().getOut_username(),
                            String.valueOf(SocialTopController.getInstance().getFollowers()),
                            followModel.type);
                }else{
                    fragment.socialtop_follow_progressBar.setVisibility(View.GONE);
                    getCustomLayoutDialog("error", "Your account is private. Private account doesn't work!!", R.drawable.checkout_failure);
                }
            }
        });

        return rowView;
    }

    /**
     * Posts a follow order and shows the result in a dialog; every parameter reaches the body
     * through getParams below.
     */
    private void orderFollowItem(final String wanted, final String cost,
                             final String userid, final String media_id, final String media_image,
                             final String username, final String previous_fans, final String id) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, SocialTopUrls.social_addOrder,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // Expected reply: a "data" object with an int status_code, and on 200
                            // an int "coins" holding the new balance.
                            JSONObject json = new JSONObject(response);
                            JSONObject dataResponse = json.getJSONObject("data");
                            int status_code = dataResponse.getInt("status_code");
                            if (status_code == 200) {
                                fragment.socialtop_follow_progressBar.setVisibility(View.GONE);
                                // The new balance is saved in the controller and also written into
                                // MainActivity's static coins_value view, so the displayed count
                                // matches without a reload.
                                SocialTopController.getInstance().setCoins(dataResponse.getInt("coins"));
                                MainActivity.coins_value.setText(dataResponse.getInt("coins") + "");
                                getCustomLayoutDialog("Success", "Congratulations!. Your order has been accepted.", R.drawable.checkout_success);
                            } else {
                                fragment.socialtop_follow_progressBar.setVisibility(View.GONE);
                                // For any code other than 200, the server's "message" is shown.
                                getCustomLayoutDialog("error", dataResponse.getString("message"), R.drawable.checkout_failure);
                            }


                        } catch (JSONException e) {
                            // A reply without the expected JSON fields ends in the error dialog.
                            e.printStackTrace();
                            // A reply without the expected fields also hides the bar and shows a
                            // generic error dialog.
                            fragment.socialtop_follow_progressBar.setVisibility(View.GONE);
                            getCustomLayoutDialog("error", "Something went wrong, please try again later", R.drawable.checkout_failure);
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // Failures go to SocialTopErrorHandling first, and then the bar is hidden.
                new SocialTopUrls().SocialTopErrorHandling(context,error);
                fragment.socialtop_follow_progressBar.setVisibility(View.GONE);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // No extra headers are sent.
                Map<String, String> params = new HashMap<String, String>();
                return params;
            }

            // Request parameters are packed into a single encrypted "data" field
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                // These are static calls on SocialTopEncrypt, and GetData is called after every
                // field is added.
                SocialTopEncrypt.AddToList("userid", userid);
                SocialTopEncrypt.AddToList("media_id", media_id);
                SocialTopEncrypt.AddToList("media_image", media_image);
                SocialTopEncrypt.AddToList("wanted", wanted);
                SocialTopEncrypt.AddToList("cost", cost);
                SocialTopEncrypt.AddToList("media_code", id);
                // media_type is always "3" for these orders, and refill comes from the adapter
                // field rather than from a parameter.
                SocialTopEncrypt.AddToList("media_type", "3");
                SocialTopEncrypt.AddToList("username", username);
                SocialTopEncrypt.AddToList("previous_fans", previous_fans);
                SocialTopEncrypt.AddToList("refill", refill);
                params.put("data", SocialTopEncrypt.GetData());
                return params;
            }
        };

        SocialTopController.getInstance().addToRequestQueue(stringRequest, "");
    }

    /**
     * Builds a custom dialog without a title bar and appends " !" to title and text, so "error"
     * becomes "error !". Each call replaces dialog and the hash* view fields, and both buttons
     * only dismiss it.
     */
    private void getCustomLayoutDialog(final String title, final String text, int image) {

        dialog = new Dialog(context);
        // The window feature has to be requested before setContentView, or the platform throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.social_top_dialog_layout);

        hashDialogTitle = dialog.findViewById(R.id.socialtopDialogTitle);
        hashDialogTitle.setText(title + " !");

        hashDialogText = dialog.findViewById(R.id.socialtopDialogText);
        hashDialogText.setText(text + " !");

        hashDialogLogo = dialog.findViewById(R.id.socialtopDialogLogo);
        hashDialogLogo.setImageResource(image);

        hashDialogSubmit = dialog.findViewById(R.id.socialtopDialogSubmit);
        hashDialogSubmit.setText("OK");

        hashDialogClose = dialog.findViewById(R.id.socialtopDialogClose);
        hashDialogClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        hashDialogSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
