/*
 * Lists daily-fans plans, one row per SocialTopDailyFansModel, each showing fans per day, duration
 * and price. Tapping a row's price button asks for confirmation in an AlertDialog, and "Yes"
 * starts SocialTopVIPCheckoutActivity with the plan's fans, price, days and transaction id.
 * orderVipItem posts a VIP order through the SocialTopController request queue and reports the
 * server's status_code through getVipDialog. getVipDialog builds a fresh custom dialog and stores
 * it and its views in the adapter's fields on every call.
 */
package com.elvonix.socialtop.adapters;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import com.elvonix.socialtop.activity.SocialTopVIPCheckoutActivity;
import com.elvonix.socialtop.model.SocialTopDailyFansModel;
import com.elvonix.socialtop.request.SocialTopEncrypt;
import com.elvonix.socialtop.request.SocialTopUrls;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SocialTopDailyFansAdapter extends ArrayAdapter<SocialTopDailyFansModel> {
    /**
     * Supplied by the constructor; used to inflate rows, build dialogs and start the checkout
     * activity.
     */
    Context context;
    private List<SocialTopDailyFansModel> list;
    /**
     * These fields hold the dialog most recently built by getVipDialog and its views; each call
     * overwrites them, so they reach only the latest dialog.
     */
    Dialog dialog;
    TextView socialtopDialogTitle;
    TextView socialtopDialogText;
    Button socialtopDialogSubmit;
    ImageButton socialtopDialogClose;
    ImageView socialtopDialogLogo;

    public SocialTopDailyFansAdapter(@NonNull Context context, int resource, @NonNull List<SocialTopDailyFansModel> list) {
        super(context, resource, list);
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so rows can be told apart only by position.
        return 0;
    }

    @Nullable
    @Override
    public SocialTopDailyFansModel getItem(int position) {
        return list.get(position);
    }

    @NonNull
    @Override
    public View getView(final int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        // Each call inflates a new row and does not use convertView, so no view holder or tag is
        // involved.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView = inflater.inflate(R.layout.socialtop_vip_row_layout, parent, false);

        final SocialTopDailyFansModel dailyFansModel = list.get(position);
        TextView daily_fans_amount = rowView.findViewById(R.id.daily_fans_amount);
        TextView days = rowView.findViewById(R.id.daily_fans_days);
        Button daily_fans_price = rowView.findViewById(R.id.daily_fans_price);
        // For example, fans 100, days 30 and price 9.99 give "100 fans/day", "30 days" and
        // "$9.99".
        daily_fans_amount.setText(dailyFansModel.fans + " fans/day");
        days.setText(dailyFansModel.days + " days");
        daily_fans_price.setText("$" + dailyFansModel.price);
        daily_fans_price.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
              // Checkout starts only from the positive button; "No" has a null listener, so it
              // just closes the dialog.
              new AlertDialog.Builder(context)
                      .setTitle("Confirm Profile")
                      .setMessage("Are you sure your account is not private? Payment will not be refunded once order placed.")
                      .setIcon(android.R.drawable.ic_dialog_alert)
                      .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                          public void onClick(DialogInterface dialog, int whichButton) {
                              Intent intent = new Intent(context, SocialTopVIPCheckoutActivity.class);
                              // Fans and days go in as strings through String.valueOf, while price
                              // and transaction_id keep their model types, so the checkout
                              // activity has to read each key with the matching getter.
                              intent.putExtra("wanted", String.valueOf(dailyFansModel.fans));
                              intent.putExtra("price",  dailyFansModel.price);
                              intent.putExtra("days",  String.valueOf(dailyFansModel.days));
                              intent.putExtra("transaction_id",  dailyFansModel.transaction_id);
                              context.startActivity(intent);
                          }})
                      .setNegativeButton("No", null).show();
          }
        });
        return rowView;
    }

    /**
     * Posts a VIP order built from the given values and shows the outcome in a dialog. wanted and
     * cost are sent as given, sub_days is turned into a string, and previous_fans is read from the
     * controller.
     */
    private void orderVipItem(final String wanted, final String cost,
                              final String userid, final String user_name,
                              final int sub_days) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, SocialTopUrls.social_vipOrder,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // The reply must be a JSON object whose "data" object holds an int
                            // status_code. A code of 200 shows the success dialog, and any other
                            // code shows the server's "message".
                            JSONObject json = new JSONObject(response);
                            JSONObject dataResponse = json.getJSONObject("data");
                            int status_code = dataResponse.getInt("status_code");
                            if (status_code == 200) {
                                getVipDialog("Success", "Congratulations!. Your order has been accepted.", R.drawable.checkout_success);
                            } else {
                                getVipDialog("error", dataResponse.getString("message"), R.drawable.checkout_failure);
                            }


                        } catch (JSONException e) {
                            // If the reply lacks those fields, the stack trace is printed and no
                            // dialog appears.
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and HTTP failures are handed to SocialTopErrorHandling together with the
                // adapter's context.
                new SocialTopUrls().SocialTopErrorHandling(context, error);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // No extra headers are sent; the map stays empty.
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
                SocialTopEncrypt.AddToList("wanted", wanted);
                SocialTopEncrypt.AddToList("cost", cost);
                SocialTopEncrypt.AddToList("username", user_name);
                SocialTopEncrypt.AddToList("sub_days", String.valueOf(sub_days));
                // The follower count is read when Volley builds the request body, not when
                // orderVipItem is called.
                SocialTopEncrypt.AddToList("previous_fans", String.valueOf(SocialTopController.getInstance().getFollowers()));
                params.put("data", SocialTopEncrypt.GetData());
                return params;
            }
        };

        SocialTopController.getInstance().addToRequestQueue(stringRequest, "");
    }

    /**
     * Shows a custom dialog without a title bar, built from social_top_dialog_layout; " !" is
     * appended to both title and text, so "Success" becomes "Success !". The close button and the
     * OK button both only dismiss it.
     */
    private void getVipDialog(String title, String text, int image) {
        dialog = new Dialog(context);
        // The window feature has to be requested before setContentView, or the platform throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.social_top_dialog_layout);

        socialtopDialogTitle = dialog.findViewById(R.id.socialtopDialogTitle);
        socialtopDialogTitle.setText(title + " !");

        socialtopDialogText = dialog.findViewById(R.id.socialtopDialogText);
        socialtopDialogText.setText(text + " !");

        socialtopDialogLogo = dialog.findViewById(R.id.socialtopDialogLogo);
        socialtopDialogLogo.setImageResource(image);

        socialtopDialogSubmit = dialog.findViewById(R.id.socialtopDialogSubmit);
        socialtopDialogSubmit.setText("OK");

        socialtopDialogClose = dialog.findViewById(R.id.socialtopDialogClose);
        socialtopDialogClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        socialtopDialogSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
