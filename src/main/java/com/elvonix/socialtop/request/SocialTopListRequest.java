/*
 * Posts the signed-in user's id to one list endpoint and, on a 200 status inside the answer's
 * "data" object, passes the JSON array stored under the given key to onList as a string. The
 * spinner is shown before the request is queued and hidden on every answer: success, status error,
 * parse failure or network failure. The only request field is the encrypted "data" payload, built
 * when Volley asks for the body.
 */
package com.elvonix.socialtop.request;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.elvonix.socialtop.SocialTopController;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches one of the server's lists for the signed-in user: posts the user id and hands the JSON
 * array under key in the answer's "data" to onList. A non-200 answer toasts its message, a failed
 * request goes to SocialTopErrorHandling. The spinner, if any, shows while the request runs.
 */
public class SocialTopListRequest {

    public static void getList(final Context context, String url, final String key, final View spinner,
                               final Response.Listener<String> onList) {
        // The spinner is optional: callers with nothing to show pass null, and every show or hide
        // checks for it.
        if (spinner != null) {
            spinner.setVisibility(View.VISIBLE);
        }
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The spinner is hidden before parsing, so a malformed answer that ends in the
                // catch below still clears it.
                if (spinner != null) {
                    spinner.setVisibility(View.GONE);
                }
                try {
                    JSONObject data = new JSONObject(response).getJSONObject("data");
                    // The status comes from inside "data", not from HTTP; a 200 HTTP answer
                    // carrying another status_code shows the server's message and never calls
                    // onList.
                    if (data.getInt("status_code") == 200) {
                        onList.onResponse(data.getJSONArray(key).toString());
                    } else {
                        Toast.makeText(context, data.getString("message"), Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    // A parse failure only prints the trace: no toast is shown and onList is not
                    // called.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                new SocialTopUrls().SocialTopErrorHandling(context, error);
                if (spinner != null) {
                    spinner.setVisibility(View.GONE);
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                // getParams runs on a Volley network thread, and the pending pairs belong to that
                // thread, so AddToList and GetData must run here back to back; GetData also clears
                // the pairs for the next request built on the same thread.
                SocialTopEncrypt.AddToList("userid", SocialTopController.getInstance().getUserid());
                params.put("data", SocialTopEncrypt.GetData());
                return params;
            }
        };
        // The request is tagged with the calling context's simple class name.
        SocialTopController.getInstance().addToRequestQueue(request, context.getClass().getSimpleName());
    }
}
