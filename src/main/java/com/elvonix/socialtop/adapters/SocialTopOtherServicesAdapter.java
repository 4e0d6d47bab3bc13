/*
 * Lists purchasable extra services as rows, each showing a description and an order button priced
 * in stars, and runs the order flow for a tapped row. A tap opens an input dialog with the
 * service's title and HTML long description. Submitting a non-empty URL shows the host activity's
 * progress bar and posts the service fields and user id to SocialTopUrls.social_addOtherCampaign.
 * The reply either updates the stored and displayed coin count and shows a success dialog, or
 * shows an error dialog, and every reply path hides the progress bar. The context must be an
 * OtherServicesActivity, because the adapter casts it to reach that activity's progress bar and
 * coin text view.
 */
package com.elvonix.socialtop.adapters;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.elvonix.socialtop.R;
import com.elvonix.socialtop.SocialTopController;
import com.elvonix.socialtop.activity.OtherServicesActivity;
import com.elvonix.socialtop.model.SocialTopOtherServicesModel;
import com.elvonix.socialtop.request.SocialTopEncrypt;
import com.elvonix.socialtop.request.SocialTopUrls;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SocialTopOtherServicesAdapter extends ArrayAdapter<SocialTopOtherServicesModel> {

    /**
     * Same list object passed to the superclass; count, items and rows are all read from it
     * directly.
     */
    private final List<SocialTopOtherServicesModel> list;
    Context context;
    /**
     * Views of the URL input dialog, reassigned each time inputUrlDialog builds a new dialog, so
     * they always refer to the latest one.
     */
    private EditText other_service_dialog_url;
    private Button other_services_dialog_submit;
    private TextView other_service_dialog_title;
    private TextView other_service_dialog_desc;
    Dialog dialog;
    /**
     * Result dialog built by getCustomLayoutDialog; like dialog, only the most recent instance is
     * referenced.
     */
    Dialog dialog2;
    /**
     *Custom Dialog Variables
     */
    Button hashDialogSubmit;
    ImageButton hashDialogClose;
    TextView hashDialogTitle,hashDialogText;
    ImageView hashDialogLogo;

    public SocialTopOtherServicesAdapter(@NonNull Context context, int resource,
                                         @NonNull List<SocialTopOtherServicesModel> list) {
        super(context, resource, list);
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public SocialTopOtherServicesModel getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0, so rows are told apart only by position.
        return 0;
    }

    @NonNull
    @Override
    public View getView(final int pos, View v, ViewGroup vg) {
        LayoutInflater layoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A fresh row is inflated on every call; the view passed in is overwritten rather than
        // reused.
        v = layoutInflater.inflate(R.layout.socialtop_other_services_row,vg,false);
        // The model is captured as final so the click listener below orders the row that was
        // tapped.
        final SocialTopOtherServicesModel otherServicesModel = list.get(pos);
        TextView os_title_textView = v.findViewById(R.id.hash_other_desc);
        Button socialtop_other_order = v.findViewById(R.id.socialtop_other_order);
        os_title_textView.setText(otherServicesModel.description + "");
        // The cost is shown with a unit suffix, e.g. cost 50 gives the label "50 stars".
        socialtop_other_order.setText(otherServicesModel.cost +" "+ "stars");

        socialtop_other_order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            // Numeric model fields are turned into strings here because they end up as string
            // values in the request.
            inputUrlDialog(otherServicesModel.title,otherServicesModel.long_description,String.valueOf(otherServicesModel.wanted)
            ,String.valueOf(otherServicesModel.cost),otherServicesModel.description, String.valueOf(otherServicesModel.service_id));
            }
        });
        return v;
    }

    /**
     * Builds and shows the URL input dialog for one service; the values other than title and long
     * description are carried through to orderOtherService when the user submits.
     */
    private void inputUrlDialog(String title, String long_description,
                                final String wanted, final String cost, final String description, final String service_id) {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.socialtop_other_services_dialog);
        other_service_dialog_title = dialog.findViewById(R.id.other_service_dialog_title);
        other_service_dialog_desc = dialog.findViewById(R.id.other_service_dialog_desc);
        other_service_dialog_url = dialog.findViewById(R.id.other_service_dialog_url);
        other_services_dialog_submit = dialog.findViewById(R.id.other_services_dialog_submit);
        other_service_dialog_title.setText(title);
        // Html.fromHtml renders the long description as styled text, and LinkMovementMethod makes
        // any links in it tappable.
        other_service_dialog_desc.setText(Html.fromHtml(long_description));
        other_service_dialog_desc.setMovementMethod(LinkMovementMethod.getInstance());
        other_services_dialog_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog closes before the input is checked, so an empty entry only shows a
                // toast and the user must tap the order button again.
                dialog.dismiss();
                // toString() does not return null here, so the emptiness test decides the branch;
                // an entry made only of spaces still counts as filled.
                if (other_service_dialog_url.getText().toString() != null
                && !other_service_dialog_url.getText().toString().isEmpty()) {
                    ((OtherServicesActivity)context).other_services_progressBar.setVisibility(View.VISIBLE);
                    // The progress bar is shown before the request is queued; each callback in
                    // orderOtherService hides it again.
                    orderOtherService(other_service_dialog_url.getText().toString(), SocialTopController.getInstance().getUserid(), wanted, cost, description, service_id);
                }else {
                    Toast.makeText(context,"Please enter the url",Toast.LENGTH_LONG).show();
                }

            }
        });
dialog.show();
    }

    /**
     * Posts one order and handles the reply asynchronously; the final parameters are captured by
     * getParams, which builds the form body when the request is sent.
     */
    private void orderOtherService(final String url, final String customer_id, final String wanted, final String cost,final String description, final String service_id) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                SocialTopUrls.social_addOtherCampaign,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            JSONObject data = jsonObject.getJSONObject("data");
                            // The status is read from the nested "data" object, not from the top
                            // level of the reply.
                            int status_code = data.getInt("status_code");
                            if(status_code == 200){
                                ((OtherServicesActivity)context).other_services_progressBar.setVisibility(View.GONE);
                                // The new balance is stored in the controller and then written to
                                // the activity's coin label, so both show the server's value.
                                SocialTopController.getInstance().setCoins(data.getInt("coins"));
                                /**
                                 * setting coin values
                                 */
                                ((OtherServicesActivity)context).socialtop_other_coins_text.setText(data.getInt("coins") +"");
                                getCustomLayoutDialog("Success", "Congratulations!. Your order has been accepted."
                                        , R.drawable.checkout_success);
                            }else {
                                /**
                                 * Error Dialog
                                 */
                                ((OtherServicesActivity)context).other_services_progressBar.setVisibility(View.GONE);
                                // Any status other than 200 shows the server's own "message" text
                                // in the error dialog.
                                getCustomLayoutDialog("error" ,data.getString("message"),
                                        R.drawable.checkout_failure);
                            }
                        } catch (JSONException e) {
                            // A reply that is not JSON, or lacks "data", "status_code", "coins" or
                            // "message", ends up here and shows a generic error.
                            e.printStackTrace();
                            ((OtherServicesActivity)context).other_services_progressBar.setVisibility(View.GONE);
                            getCustomLayoutDialog("error", "Something went wrong, please try again later", R.drawable.checkout_failure);
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and HTTP failures are handled by SocialTopErrorHandling; this path shows
                // no result dialog of its own.
                new SocialTopUrls().SocialTopErrorHandling(context, error);
                ((OtherServicesActivity)context).other_services_progressBar.setVisibility(View.GONE);
            }
        }
        ) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // No extra headers are sent.
                Map<String, String> headers = new HashMap<>();
                return headers;
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params =new HashMap<>();
                // The six values go to SocialTopEncrypt in this order, and whatever GetData
                // returns is sent as the single form field "data".
                SocialTopEncrypt.AddToList("service_id", service_id);
                SocialTopEncrypt.AddToList("userid", customer_id);
                SocialTopEncrypt.AddToList("wanted", wanted);
                SocialTopEncrypt.AddToList("cost", cost);
                SocialTopEncrypt.AddToList("description", description);
                SocialTopEncrypt.AddToList("url", url);
                 params.put("data", SocialTopEncrypt.GetData());
                return params;
            }
        };
        //Adding request to request queue
        SocialTopController.getInstance().addToRequestQueue(stringRequest,"");

    }

    /**
     * Shows a result dialog; " !" is appended to both strings, so "Success" becomes "Success !".
     */
    private void getCustomLayoutDialog(String title, String text, int image){
        dialog2 = new Dialog(context);
        dialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog2.setContentView(R.layout.social_top_dialog_layout);
        hashDialogTitle = dialog2.findViewById(R.id.socialtopDialogTitle);
        hashDialogTitle.setText(title +" !");
        hashDialogText = dialog2.findViewById(R.id.socialtopDialogText);
        hashDialogText.setText(text +" !");
        hashDialogLogo = dialog2.findViewById(R.id.socialtopDialogLogo);
        hashDialogLogo.setImageResource(image);
        hashDialogSubmit = dialog2.findViewById(R.id.socialtopDialogSubmit);
        hashDialogSubmit.setText("OK");
        hashDialogClose = dialog2.findViewById(R.id.socialtopDialogClose);
        // The close icon and the OK button both only dismiss the dialog.
        hashDialogClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog2.dismiss();
            }
        });
        hashDialogSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog2.dismiss();
            }
        });
        dialog2.show();
    }
}
