/*
 * Shows a list of posts, each with a thumbnail, a count and a video marker. Tapping a post opens a
 * bottom sheet where the user picks likes or views and sees the price list for that choice. The
 * sheet's list view and progress overlay are stored in fields that getLikePriceList and each
 * SocialTopLikeAdapter it builds then use, and every newly opened sheet replaces them. Each price
 * request asks the server with type "0" for likes or "4" for views. The parsed rows are kept in
 * likeList or viewList and bound through a new SocialTopLikeAdapter. Any earlier price request
 * still pending is cancelled by tag before a new one is queued.
 */
package com.elvonix.socialtop.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.elvonix.socialtop.R;
import com.elvonix.socialtop.SocialTopController;
import com.elvonix.socialtop.SocialTopUtils;
import com.elvonix.socialtop.model.SocialTopLikeModel;
import com.elvonix.socialtop.model.SocialTopOutMediaModel;
import com.elvonix.socialtop.model.SocialTopPostsModel;
import com.elvonix.socialtop.request.SocialTopEncrypt;
import com.elvonix.socialtop.request.SocialTopUrls;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SocialTopMediaAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The posts shown, held as passed to the constructor; row count and binding read them
     * directly.
     */
    private List<SocialTopPostsModel> itemList;
    private Context context;
    private OnItemClickListener itemClickListener;
    /**
     * Set each time a sheet opens; SocialTopLikeAdapter reads this field directly to show and hide
     * the overlay.
     */
    RelativeLayout socialtop_like_progressBar;
    /**
     * The price list of the most recently opened sheet, where each price response binds its
     * adapter.
     */
    ListView listView;
    /**
     * Replaced with a new adapter on every price response.
     */
    SocialTopLikeAdapter likeAdapter;

    /**
     * The last parsed prices for likes and for views. A non-200 reply leaves them unchanged, and
     * whatever they held is bound again.
     */
    ArrayList<SocialTopLikeModel> likeList = new ArrayList<>();
    ArrayList<SocialTopLikeModel> viewList = new ArrayList<>();

    /**
     * Tag under which price-list requests are queued. A new one cancels those before it, so a late
     * answer can't rebind the newest sheet with another post or type.
     */
    String reqTag = "SocialTopHomeMediaAdapter";

    public SocialTopMediaAdapter(List<SocialTopPostsModel> itemList, Context context) {
        this.itemList = itemList;
        this.context = context;

    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated against the parent for layout parameters but not attached, since RecyclerView
        // attaches rows itself.
        View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.socialtop_media_row, parent, false);
        return new MediaViewHolder(layoutView);

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {

        MediaViewHolder viewHolder;

        // Only MediaViewHolder rows are bound; onCreateViewHolder creates no other kind.
        if (holder instanceof MediaViewHolder) {
            final SocialTopPostsModel item = itemList.get(position);
            viewHolder = (MediaViewHolder) holder;


            // A null count clears the label, so a recycled row keeps no other post's count.
            if (item.getCount() != null) {
                viewHolder.socialtop_media_likeCount.setText(String.valueOf(item.getCount()));
            } else {
                viewHolder.socialtop_media_likeCount.setText("");
            }

            // Marks videos with the view indicator and hides it for other posts.
            if (item.isIs_video()) {
                viewHolder.socialtop_media_viewImage.setVisibility(View.VISIBLE);
            } else {
                viewHolder.socialtop_media_viewImage.setVisibility(View.GONE);
            }

            // The thumbnail is loaded only when its source is non-null and non-empty.
            if (item.getThumbnail_src() != null && (!item.getThumbnail_src().isEmpty())) {
                SocialTopUtils.setImageToImageView(context, viewHolder.socialtop_media_iamgeView, item.getThumbnail_src());
            }


            // The listener is set again on each bind so it captures the post now at this position.
            viewHolder.socialtop_media_CardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    initMediaBottomDialog(item);
                }
            });



        }
    }

    @Override
    public int getItemCount() {
        return this.itemList.size();
    }

    /**
     * Builds and shows the order sheet for one post and starts loading its like prices.
     */
    private void initMediaBottomDialog(final SocialTopPostsModel item) {

        // Inflated without a root, because setContentView on the sheet gives the view its parent.
        final View sheetView = LayoutInflater.from(context).inflate(R.layout.socialtop_like_bottomsheet_dialog, null);
        final BottomSheetDialog mbottomSheetDialog = new BottomSheetDialog(context);

        listView = sheetView.findViewById(R.id.socialtop_likeListView);


        RadioGroup radioGroup = sheetView.findViewById(R.id.socialtop_like_radioGroup);
        // For a post that is not a video, the views option is disabled, so only likes can be
        // priced.
        if (!item.isIs_video()) {
            radioGroup.findViewById(R.id.socialtop_view_radioButton).setEnabled(false);
        }

        // Must be stored before any price response or order, because SocialTopLikeAdapter reaches
        // this overlay through the field.
        socialtop_like_progressBar = sheetView.findViewById(R.id.socialtop_like_progressBar);


        getLikePriceList(SocialTopController.getInstance().getUserid(), item, "0");

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {

                // i is the id of the newly checked button, looked up inside this sheet's view.
                RadioButton rb = sheetView.findViewById(i);

                String text = rb.getText().toString();

                // The choice is made by button label: "Likes" in any letter case sends "0", and
                // any other label sends "4".
                if (text.equalsIgnoreCase("Likes")) {
                    getLikePriceList(SocialTopController.getInstance().getUserid(), item, "0");
                } else {
                    getLikePriceList(SocialTopController.getInstance().getUserid(), item, "4");
                }

            }
        });


        mbottomSheetDialog.setContentView(sheetView);
        mbottomSheetDialog.show();


    }


    /**
     * Fetches the price rows for one type and binds them to the current sheet's list.
     */
    private void getLikePriceList(final String userid, final SocialTopPostsModel mediaItem, final String type) {

        String url = SocialTopUrls.socialtop_likePrice2;


        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {

                    JSONObject jsonObject = new JSONObject(response);

                    JSONObject data = jsonObject.getJSONObject("data");

                    // The status is read from inside "data", not from the HTTP response.
                    int code = data.getInt("status_code");

                    if (code == 200) {

                        // Type "0" reads the "like" array and any other type reads the "view"
                        // array, so the two prices are stored in separate lists.
                        if (type.equalsIgnoreCase("0")) {
                            JSONArray jsonArray = data.getJSONArray("like");

                            Gson gson = new Gson();
                            // A TypeToken is needed so Gson builds a list of SocialTopLikeModel
                            // rather than untyped maps.
                            Type listType = new TypeToken<ArrayList<SocialTopLikeModel>>() {
                            }.getType();

                            likeList = gson.fromJson(jsonArray.toString(), listType);

                        } else {
                            JSONArray jsonArray = data.getJSONArray("view");

                            Gson gson = new Gson();
                            Type listType = new TypeToken<ArrayList<SocialTopLikeModel>>() {
                            }.getType();
                            viewList = gson.fromJson(jsonArray.toString(), listType);

                        }
                    } else {
                        // After the toast, control still falls through to rebinding the list
                        // currently held for this type.
                        Toast.makeText(context, "Something went wrong, please try again later", Toast.LENGTH_SHORT).show();
                    }

                    // The new adapter carries this request's post and type, so orders placed from
                    // it go to that post with that media_type.
                    if (type.equalsIgnoreCase("0")) {
                        likeAdapter = new SocialTopLikeAdapter(context, R.layout.socialtop_like_row, likeList, mediaItem, SocialTopMediaAdapter.this,type);
                        listView.setAdapter(likeAdapter);

                    } else {
                        likeAdapter = new SocialTopLikeAdapter(context, R.layout.socialtop_like_row, viewList, mediaItem, SocialTopMediaAdapter.this,type);
                        listView.setAdapter(likeAdapter);

                    }


                } catch (JSONException e) {

                    // A parse failure binds nothing, so the sheet keeps the list it showed before.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and HTTP errors go to the shared handler, and the list is not rebound.
                new SocialTopUrls().SocialTopErrorHandling(context, error);
            }
        }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                return params;
            }


            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();

                SocialTopEncrypt.AddToList("userid", userid);
                // Type "0" asks for like prices and "4" for view prices.
                SocialTopEncrypt.AddToList("type", type);
                params.put("data", SocialTopEncrypt.GetData());

                return params;
            }
        };

        // Cancelling first leaves at most one price request from this adapter pending, so an older
        // answer cannot rebind the newest sheet.
        SocialTopController.getInstance().getRequestQueue().cancelAll(reqTag);
        SocialTopController.getInstance().addToRequestQueue(request, reqTag);
    }


    public interface OnItemClickListener {
        /**
         * Declared with a SocialTopOutMediaModel item, while this adapter's rows are
         * SocialTopPostsModel.
         */
        void onItemClick(View view, SocialTopOutMediaModel item, int position);
    }


    /**
     * Holds the row views that onBindViewHolder fills.
     */
    public class MediaViewHolder extends RecyclerView.ViewHolder {
        ImageView socialtop_media_iamgeView, socialtop_media_viewImage;
        TextView socialtop_media_likeCount, viewCountTextView;
        CardView socialtop_media_CardView;


        MediaViewHolder(View itemView) {
            super(itemView);

            socialtop_media_iamgeView = itemView.findViewById(R.id.socialtop_media_iamgeView);
            socialtop_media_CardView = itemView.findViewById(R.id.socialtop_media_CardView);
            socialtop_media_likeCount = itemView.findViewById(R.id.socialtop_media_likeCount);
            socialtop_media_viewImage = itemView.findViewById(R.id.socialtop_media_viewImage);

        }


    }
}
