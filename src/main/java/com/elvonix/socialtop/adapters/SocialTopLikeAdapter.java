/*
 * Lists the order packages for one post, each row showing an amount, a price in stars and a like
 * or view icon. Tapping a row's order button sends a POST order for the post held in mediaItem.
 * The owning SocialTopMediaAdapter supplies the rows, the post and the type, and its progress
 * overlay is shown while the order runs and hidden again on each handled outcome. A 200 status in
 * the reply updates the coin balance in SocialTopController and on the hosting
 * SocialTopMediaActivity. Every outcome except a network error ends in a dialog built by
 * getLikeOrderDialog.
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
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.elvonix.socialtop.R;
import com.elvonix.socialtop.SocialTopController;
import com.elvonix.socialtop.SocialTopUtils;
import com.elvonix.socialtop.activity.SocialTopMediaActivity;
import com.elvonix.socialtop.model.SocialTopLikeModel;
import com.elvonix.socialtop.model.SocialTopPostsModel;
import com.elvonix.socialtop.request.SocialTopEncrypt;
import com.elvonix.socialtop.request.SocialTopUrls;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SocialTopLikeAdapter extends ArrayAdapter<SocialTopLikeModel> {
    /**
     * Must be a SocialTopMediaActivity, because a successful order casts it to one to update the
     * coin label.
     */
    Context context;
    /**
     * Holds the caller's list as given, so getCount and getItem read the same rows the superclass
     * was built with.
     */
    ArrayList<SocialTopLikeModel> list = new ArrayList<>();
    /**
     * These dialog views are looked up again each time getLikeOrderDialog runs, so they always
     * refer to the most recently built dialog.
     */
    Button hashDialogSubmit;
    TextView hashDialogTitle;
    TextView hashDialogText;
    ImageView hashDialogLogo;
    ImageButton hashDialogClose;
    /**
     * Both dismiss listeners read this field, so they close whichever dialog was built last.
     */
    Dialog dialog;



    /**
     * The post every order from this list is placed for; its id, thumbnail and shortcode are sent
     * with the order.
     */
    SocialTopPostsModel mediaItem;

    /**
     * Owner whose socialtop_like_progressBar this adapter shows and hides; the owner sets that
     * field when it opens the sheet.
     */
    SocialTopMediaAdapter mediaAdapter;
    /**
     * "0" picks the like icon and any other value picks the view icon; the same value is sent as
     * media_type.
     */
    String type;

    public SocialTopLikeAdapter(@NonNull Context context, int resource, @NonNull ArrayList<SocialTopLikeModel> list, SocialTopPostsModel item, SocialTopMediaAdapter adapter, String type) {
        super(context, resource, list);
        this.context = context;
        this.list = list;
        this.mediaItem = item;
        this.mediaAdapter=adapter;
        this.type=type;

    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }


    @Override
    public SocialTopLikeModel getItem(int index) {
        return list.get(index);
    }

    @NonNull
    @Override
    public View getView(final int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A fresh row is inflated on every call and convertView is not reused.
        View view = inflater.inflate(R.layout.socialtop_like_row, parent, false);
        final SocialTopLikeModel socialtopLikeModel = getItem(position);
         TextView likeAmount = view.findViewById(R.id.socialtop_like_amount);
         TextView likePrice = view.findViewById(R.id.socialtop_like_coins);
        ImageView likeIcon = view.findViewById(R.id.socialtop_like_icon);

        // For example, type "4" fails this check, so the row gets the view icon.
        if (type.equalsIgnoreCase("0")) {
            SocialTopUtils.setImageToImageView(context, likeIcon, R.drawable.hash_like);
        } else {
            SocialTopUtils.setImageToImageView(context, likeIcon, R.drawable.hash_view);
        }

        Button socialtop_order_like = view.findViewById(R.id.socialtop_order_like);
        // A coins value of "50" shows as "50 stars".
        likePrice.setText(socialtopLikeModel.coins + " stars");
        likeAmount.setText(socialtopLikeModel.like);

        socialtop_order_like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The overlay is shown before the privacy check, which is why the private branch
                // hides it again.
                mediaAdapter.socialtop_like_progressBar.setVisibility(View.VISIBLE);


                // Orders go out only when the controller reports a non-private account.
                if (!SocialTopController.getInstance().isPrivate()) {
                    // Arguments map in order to wanted, cost, userid, media_id, media_image,
                    // username and media_code.
                    orderLikeItem(socialtopLikeModel.like, socialtopLikeModel.coins, SocialTopController.getInstance().getUserid(),
                            mediaItem.getId(), mediaItem.getThumbnail_src(),
                            SocialTopController.getInstance().getOut_username(),mediaItem.getShortcode());
                } else {
                    mediaAdapter.socialtop_like_progressBar.setVisibility(View.GONE);
                    getLikeOrderDialog("error", "Your account is private. Private account doesn't work!!", R.drawable.checkout_failure);

                }



            }
        });


        return view;
    }


    /**
     * Posts one order and reports the result through the overlay, the coin balance and a dialog.
     */
    private void orderLikeItem(final String wanted, final String cost, final String userid, final String media_id,
                               final String media_image, final String username, final String media_code) {

        String url = SocialTopUrls.social_addOrder;

        // Volley delivers both listeners on the main thread, so they can change views directly.
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONObject data = jsonObject.getJSONObject("data");

                    // Success is judged by the status_code inside "data", not by the HTTP status.
                    if (data.getInt("status_code") == 200) {
                        mediaAdapter.socialtop_like_progressBar.setVisibility(View.GONE);
                        // The server's coin count replaces the local balance and is also written
                        // to the activity's label on the next line.
                        SocialTopController.getInstance().setCoins(data.getInt("coins"));
                        ((SocialTopMediaActivity)context).socialtop_other_coins_text.setText(data.getInt("coins") + "");
                        getLikeOrderDialog("Success", "Congratulations!. Your order has been accepted.", R.drawable.checkout_success);

                    } else {
                        mediaAdapter.socialtop_like_progressBar.setVisibility(View.GONE);
                        // Any other status shows the server's own message in the error dialog.
                        getLikeOrderDialog("error", data.getString("message"), R.drawable.checkout_failure);
                    }

                } catch (JSONException e) {
                    // A body that is not the expected JSON hides the overlay and shows the error
                    // dialog.
                    e.printStackTrace();
                    mediaAdapter.socialtop_like_progressBar.setVisibility(View.GONE);
                    getLikeOrderDialog("error", "Something went wrong, please try again later", R.drawable.checkout_failure);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and HTTP errors are handed to the shared handler; only the overlay is
                // reset here.
                new SocialTopUrls().SocialTopErrorHandling(context, error);
                mediaAdapter.socialtop_like_progressBar.setVisibility(View.GONE);

            }
        }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                return params;
            }


            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Each field is queued in SocialTopEncrypt, and GetData then packs them into the
                // single "data" parameter, so every AddToList call has to come before GetData.
                Map<String, String> params = new HashMap<String, String>();
                SocialTopEncrypt.AddToList("userid", userid);
                SocialTopEncrypt.AddToList("media_id", media_id);
                // media_user_id comes from the controller's out user id rather than from this
                // method's arguments.
                SocialTopEncrypt.AddToList("media_user_id", SocialTopController.getInstance().getOut_userid());
                SocialTopEncrypt.AddToList("media_image", media_image);
                SocialTopEncrypt.AddToList("wanted", wanted);
                SocialTopEncrypt.AddToList("cost", cost);
                SocialTopEncrypt.AddToList("media_code", media_code);
                SocialTopEncrypt.AddToList("media_type", type);
                SocialTopEncrypt.AddToList("username", username);
                SocialTopEncrypt.AddToList("previous_fans", "");
                SocialTopEncrypt.AddToList("refill", "");
                params.put("data", SocialTopEncrypt.GetData());
                return params;
            }
        };

        // Queued with an empty tag, so the media adapter's cancelAll on its own tag does not
        // cancel orders.
        SocialTopController.getInstance().addToRequestQueue(request, "");
    }


    /**
     * Builds and shows a new dialog on each call; the title and text each get " !" appended.
     */
    private void getLikeOrderDialog
            (String title, String text, int id) {

        dialog = new Dialog(context);
        // This has to run before setContentView, which is why the title is removed first.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.social_top_dialog_layout);

        hashDialogTitle = dialog.findViewById(R.id.socialtopDialogTitle);
        // For example, the title "Success" shows as "Success !".
        hashDialogTitle.setText(title + " !");

        hashDialogText = dialog.findViewById(R.id.socialtopDialogText);
        hashDialogText.setText(text + " !");

        hashDialogLogo = dialog.findViewById(R.id.socialtopDialogLogo);
        hashDialogLogo.setImageResource(id);

        hashDialogSubmit = dialog.findViewById(R.id.socialtopDialogSubmit);
        hashDialogSubmit.setText("OK");

        hashDialogClose = dialog.findViewById(R.id.socialtopDialogClose);


        // The close button and the OK button both only dismiss the dialog.
        hashDialogClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();

            }
        });

        hashDialogSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }


}
