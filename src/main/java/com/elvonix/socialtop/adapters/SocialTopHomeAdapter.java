/*
 * Shows home-screen tiles using the same row layout and model as the hashtag list, with each
 * tile's icon resolved from its drawable name. Tapping a tile's outer image acts on its name,
 * ignoring case: Posts opens SocialTopMediaActivity, Fans asks the owning fragment to open its
 * fans bottom dialog, and Orders opens OrderHistoryActivity. Any other name does nothing. The
 * Context used to start activities is taken from the bound row's view.
 */
package com.elvonix.socialtop.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvonix.socialtop.R;
import com.elvonix.socialtop.SocialTopUtils;
import com.elvonix.socialtop.activity.OrderHistoryActivity;
import com.elvonix.socialtop.activity.SocialTopMediaActivity;
import com.elvonix.socialtop.fragment.SocialTopHomeFragment;
import com.elvonix.socialtop.model.SocialTopHashtagsGSONModel;

import java.util.ArrayList;

public class SocialTopHomeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ArrayList<SocialTopHashtagsGSONModel> hashtagsCatList;
    private OnItemClickListener itemClickListener;
    /**
     * The fragment is kept so a Fans tile can call initFansBottomDialog on it; it must not be null
     * if such a tile is present.
     */
    private SocialTopHomeFragment fragment;

    Context context;

    public void setOnItemClickListener(SocialTopHomeAdapter.OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public SocialTopHomeAdapter(ArrayList<SocialTopHashtagsGSONModel> hashtagsCatList,SocialTopHomeFragment fragment) {
        this.hashtagsCatList = hashtagsCatList;
        this.fragment = fragment;
    }


    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v =
                LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.socialtop_hashtags_row, parent, false);

        return new SocialTopHomeAdapter.CategoryViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {

        if (holder instanceof SocialTopHomeAdapter.CategoryViewHolder) {

            final SocialTopHomeAdapter.CategoryViewHolder categoryHolder = (SocialTopHomeAdapter.CategoryViewHolder) holder;
            final SocialTopHashtagsGSONModel category = hashtagsCatList.get(position);

            categoryHolder.hashtags_row_textView.setText(category.name);
            // This context is stored for the click handler, which uses it to build Intents and
            // start activities.
            context = categoryHolder.hashtags_row_internal_imageView.getContext();

            int groupButtonImage = SocialTopUtils.getDrawableInt(context,category.image);
            SocialTopUtils.setImageToImageView(context,categoryHolder.hashtags_row_internal_imageView,groupButtonImage);

            final int main_image =  SocialTopUtils.getDrawableInt(context,"square_image");
            categoryHolder.hashtags_row_imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Matching ignores case, so "posts" or "POSTS" also opens the media screen.
                    if(category.name.equalsIgnoreCase("Posts")){
                        Intent intent = new Intent(context, SocialTopMediaActivity.class);
                        context.startActivity(intent);
                    }else if(category.name.equalsIgnoreCase("Fans")){
                        fragment.initFansBottomDialog();
                    }else if(category.name.equalsIgnoreCase("Orders")){
                        Intent intent = new Intent(context, OrderHistoryActivity.class);
                        context.startActivity(intent);
                    }

                }
            });


        }

    }

    /**
     * Looks up the tile's two images and its label once per inflated view.
     */
    public class CategoryViewHolder extends RecyclerView.ViewHolder {

        public ImageView hashtags_row_internal_imageView,hashtags_row_imageView;
        public TextView hashtags_row_textView;

        public CategoryViewHolder(View view) {
            super(view);
            hashtags_row_internal_imageView = view.findViewById(R.id.hashtags_row_internal_imageView);
            hashtags_row_textView = view.findViewById(R.id.hashtags_row_textView);
            hashtags_row_imageView = view.findViewById(R.id.hashtags_row_imageView);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, SocialTopHashtagsGSONModel obj, int position);
    }

    @Override
    public int getItemCount() {
        // One tile per entry in the list passed to the constructor.
        return hashtagsCatList.size();
    }
}
