/*
 * Shows a list of fan packages, one row each with a coin price, a fan count and an order button.
 * Tapping the button asks for confirmation, then shows MainActivity's progress bar and posts an
 * order through the controller's request queue. The server reply decides the outcome: status_code
 * 200 updates the stored coins and MainActivity's coin label, and any other code shows the
 * server's message. Success, rejection and unparseable replies all hide the progress bar and use
 * the same custom dialog layout. The context passed in must be a MainActivity, because the
 * callbacks cast it to reach that progress bar.
 */
package com.elvonix.socialtop.adapters;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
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
import com.elvonix.socialtop.model.SocialTopFollowModel;
import com.elvonix.socialtop.request.SocialTopEncrypt;
import com.elvonix.socialtop.request.SocialTopUrls;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SocialTopFriendsAdapter  extends ArrayAdapter<SocialTopFollowModel> {

    Context context;
    private List<SocialTopFollowModel> list;
    /**
     * username, userid and media_image identify the target account for every order placed from
     * this adapter, and refill is sent unchanged; the constructor overwrites all four, including
     * refill's "" default.
     */
    String username,userid,media_image,refill = "";

    /* Pop up */
    Dialog dialog;
    ImageView hashDialogLogo;
    TextView hashDialogTitle,hashDialogText;
    Button hashDialogSubmit;
    ImageButton hashDialogClose;
    private ProgressBar progressBar;

    /**
     * The same list reference is kept here and handed to super, so getCount, getItem and getView
     * read the caller's list directly.
     */
    public SocialTopFriendsAdapter(@NonNull Context context, int resource, @NonNull List<SocialTopFollowModel> objects,String username,String userid,String media_image,String refill) {
        super(context, resource, objects);
        this.context = context;
        this.list = objects;

        this.username = username;
        this.userid = userid;
        this.media_image = media_image;
        this.refill = refill;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Nullable
    @Override
    public SocialTopFollowModel getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @NonNull
    @Override
    public View getView(final int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        // A new row is inflated on every call and convertView is ignored, so a row never carries a
        // listener from an earlier position; the ViewHolder lint suppression covers this.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        @SuppressLint("ViewHolder")
        View rowView = inflater.inflate(R.layout.socialtop_follow_item, parent, false);

        final SocialTopFollowModel followModel = list.get(position);

        TextView amount_following = rowView.findViewById(R.id.socialtop_follow_amount);
        TextView coins_following = rowView.findViewById(R.id.socialtop_follow_coins);
        Button follow_order = rowView.findViewById(R.id.socialtop_order_follow);

        coins_following.setText(followModel.coins);
        // The count is shown with a suffix, e.g. a follow value of "500" displays as "500 fans".
        amount_following.setText(followModel.follow + " fans");

        follow_order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request is only sent from the "Yes" button; "No" closes the dialog without
                // contacting the server.
                new AlertDialog.Builder(context)
                        .setTitle("Confirm Profile")
                        .setMessage("Are you sure your account is not private? Coins will not be refunded once order placed.")
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {

                                /*Progress bar */
                                ((MainActivity) context).socialtop_friends_progressBar.setVisibility(View.VISIBLE);
                                // The logged-in user from the controller is passed as the ordering
                                // userid, this adapter's username and userid are the target, and
                                // the row's package supplies the wanted amount and cost.
                                orderFollowItem(followModel.follow ,followModel.coins,SocialTopController.getInstance().getUserid(),username,userid,media_image);
                            }
                        })
                        .setNegativeButton("No", null).show();

            }
        });

        return rowView;
    }

    /**
     * Builds a POST StringRequest to social_addOrder whose parameters are produced lazily in
     * getParams, then queues it; the result arrives later through the success or error listener.
     */
    private void orderFollowItem(final String wanted, final String cost, final String userid,
                                 final String userName,final String searchUserid,final String media_image){

        StringRequest stringRequest = new StringRequest(Request.Method.POST, SocialTopUrls.social_addOrder,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        try{
                            JSONObject jsonObject = new JSONObject(response);
                            JSONObject data = jsonObject.getJSONObject("data");

                            // An accepted reply looks like
                            // {"data":{"status_code":200,"coins":120}}, which stores 120 in the
                            // controller and shows "120" in the coin label; any other status_code
                            // reads data.message for the dialog.
                            if(data.getInt("status_code") == 200){
                                ((MainActivity) context).socialtop_friends_progressBar.setVisibility(View.GONE);
                                SocialTopController.getInstance().setCoins(data.getInt("coins"));
                                MainActivity.coins_value.setText(""+data.getInt("coins"));
                                getCustomLayoutDialog("Success","Congratulations!. Your order has been accepted.",R.drawable.checkout_success);

                            }else{
                                ((MainActivity) context).socialtop_friends_progressBar.setVisibility(View.GONE);
                                getCustomLayoutDialog("error",data.getString("message"),R.drawable.checkout_failure);
                            }

                        }catch (JSONException e){
                            // A response missing "data", status_code, coins or message lands here
                            // and ends in the error dialog.
                            e.printStackTrace();
                            ((MainActivity) context).socialtop_friends_progressBar.setVisibility(View.GONE);
                            getCustomLayoutDialog("error","Something went wrong, please try again later",R.drawable.checkout_failure);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // Network and HTTP failures go to the shared error handler instead of the custom
                // dialog, and the progress bar is hidden afterwards.
                new SocialTopUrls().SocialTopErrorHandling(context,error);
                ((MainActivity) context).socialtop_friends_progressBar.setVisibility(View.GONE);


            }
        }){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // An empty map is returned, so the request adds no headers of its own.
                HashMap<String, String> headerMap = new HashMap<>();

                return headerMap;
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> params = new HashMap<>();

                // getParams runs when Volley builds the body, so these values are staged at send
                // time; userid is the logged-in user, media_id is the target account, and
                // media_type is fixed at "1" while media_code and previous_fans are sent empty.
                SocialTopEncrypt.AddToList("userid",userid);
                SocialTopEncrypt.AddToList("media_id",searchUserid);
                SocialTopEncrypt.AddToList("media_image",media_image);
                SocialTopEncrypt.AddToList("wanted",wanted);
                SocialTopEncrypt.AddToList("cost",cost);
                SocialTopEncrypt.AddToList("media_type","1");
                SocialTopEncrypt.AddToList("media_code","");
                SocialTopEncrypt.AddToList("username",userName);
                SocialTopEncrypt.AddToList("previous_fans","");
                SocialTopEncrypt.AddToList("refill",refill);
                // The value from GetData after the staged calls becomes the only form field
                // posted, under the key "data".
                params.put("data", SocialTopEncrypt.GetData());

                return params;
            }

        };


        // The request is queued with an empty tag.
        SocialTopController.getInstance().addToRequestQueue(stringRequest,"");
    }

    /* Show pop up */

    private void getCustomLayoutDialog(String title, String text, int id) {


        // The dialog field is replaced on each call, and both the close and OK buttons dismiss the
        // instance they were created with.
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.social_top_dialog_layout);

        hashDialogTitle = dialog.findViewById(R.id.socialtopDialogTitle);
        // Title and text each get " !" appended, so "Success" displays as "Success !".
        hashDialogTitle.setText(title + " !");

        hashDialogText = dialog.findViewById(R.id.socialtopDialogText);
        hashDialogText.setText(text + " !");

        hashDialogLogo = dialog.findViewById(R.id.socialtopDialogLogo);
        hashDialogLogo.setImageResource(id);

        hashDialogSubmit = dialog.findViewById(R.id.socialtopDialogSubmit);
        hashDialogSubmit.setText("OK");

        hashDialogClose = dialog.findViewById(R.id.socialtopDialogClose);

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
