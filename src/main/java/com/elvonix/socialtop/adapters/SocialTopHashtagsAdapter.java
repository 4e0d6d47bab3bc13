/*
 * Shows hashtag categories in a RecyclerView, each row with a name and an icon that is looked up
 * by drawable name. Tapping a row's outer image matches the category name to a string resource of
 * hashtags and shows that text in a bottom sheet with a copy button. The tap is then passed on to
 * an optional listener. The Context used for the sheet, the clipboard and the toasts is taken from
 * a bound row's view in onBindViewHolder, so it is set only after a row has been bound.
 */
package com.elvonix.socialtop.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.elvonix.socialtop.R;
import com.elvonix.socialtop.SocialTopUtils;
import com.elvonix.socialtop.model.SocialTopHashtagsGSONModel;

import java.util.ArrayList;

public class SocialTopHashtagsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The caller's list is held by reference, and both the item count and binding read from it.
     */
    private ArrayList<SocialTopHashtagsGSONModel> hashtagsCatList;
    /**
     * The listener is optional; while it is null, taps still open the sheet but no callback runs.
     */
    private OnItemClickListener itemClickListener;

    private Context context;

    public void setOnItemClickListener(SocialTopHashtagsAdapter.OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public SocialTopHashtagsAdapter(ArrayList<SocialTopHashtagsGSONModel> hashtagsCatList) {
        this.hashtagsCatList = hashtagsCatList;
    }


    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v =
                LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.socialtop_hashtags_row, parent, false);

        return new CategoryViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {

        // onCreateViewHolder only ever returns CategoryViewHolder, so this check always passes.
        if (holder instanceof CategoryViewHolder) {

            final CategoryViewHolder categoryHolder = (CategoryViewHolder) holder;
            final SocialTopHashtagsGSONModel category = hashtagsCatList.get(position);

            categoryHolder.hashtags_row_textView.setText(category.name);
            // This context is stored in a field so the click handler and hashtagsBottomDialog can
            // use it later.
            context = categoryHolder.hashtags_row_internal_imageView.getContext();

            // category.image holds a drawable name, which getDrawableInt resolves to a resource id
            // for the inner icon.
            int groupButtonImage = SocialTopUtils.getDrawableInt(context,category.image);
            SocialTopUtils.setImageToImageView(context,categoryHolder.hashtags_row_internal_imageView,groupButtonImage);

            final int main_image =  SocialTopUtils.getDrawableInt(context,"square_image");
            categoryHolder.hashtags_row_imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Names are compared ignoring case, so "popular" also matches; a name that
                    // matches none of these opens no sheet, but the listener below still runs.
                    if(category.name.equalsIgnoreCase("Popular")){
                        hashtagsBottomDialog(context.getResources().getString(R.string.socialtop_popular_hashtags));
                    }else if(category.name.equalsIgnoreCase("Applications")){
                        hashtagsBottomDialog(context.getResources().getString(R.string.socialtop_applications_hashtags));
                    }else if(category.name.equalsIgnoreCase("Arts")){
                        hashtagsBottomDialog(context.getResources().getString(R.string.socialtop_Arts_hashtags));
                    }else if(category.name.equalsIgnoreCase("Animals")){
                        hashtagsBottomDialog(context.getResources().getString(R.string.socialtop_Animals_hashtags));
                    }else if(category.name.equalsIgnoreCase("Food")){
                        hashtagsBottomDialog(context.getResources().getString(R.string.socialtop_Food_hashtags));
                    }else if(category.name.equalsIgnoreCase("Holidays")){
                        hashtagsBottomDialog(context.getResources().getString(R.string.socialtop_Holidays_hashtags));
                    }else if(category.name.equalsIgnoreCase("Music")){
                        hashtagsBottomDialog(context.getResources().getString(R.string.socialtop_Music_hashtags));
                    }else if(category.name.equalsIgnoreCase("Nature")){
                        hashtagsBottomDialog(context.getResources().getString(R.string.socialtop_Nature_hashtags));
                    }else if(category.name.equalsIgnoreCase("Sports")){
                        hashtagsBottomDialog(context.getResources().getString(R.string.socialtop_Sports_hashtags));
                    }else if(category.name.equalsIgnoreCase("People")){
                        hashtagsBottomDialog(context.getResources().getString(R.string.socialtop_People_hashtags));
                    }else if(category.name.equalsIgnoreCase("Fashion")){
                        hashtagsBottomDialog(context.getResources().getString(R.string.socialtop_Fashion_hashtags));
                    }else if(category.name.equalsIgnoreCase("More")){
                        hashtagsBottomDialog(context.getResources().getString(R.string.socialtop_More_hashtags));
                    }
                    // The listener receives the clicked view, the category and the position
                    // captured when the row was bound.
                    if (itemClickListener != null) itemClickListener.onItemClick(v, category, position);

                }
            });


        }

    }

    /**
     * Looks up the row's two images and its label once per inflated view, so binding only sets
     * values.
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

    /**
     * Callback for taps on a category's outer image, given the view, the category model and the
     * adapter position.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, SocialTopHashtagsGSONModel obj, int position);
    }


    /**
     * Each call inflates a new layout with no parent and wraps it in a new BottomSheetDialog, so
     * every tap opens a separate sheet.
     */
    private void hashtagsBottomDialog(final String text){

        final View customView = LayoutInflater.from(context).inflate(R.layout.socialtop_bottom_dialog_layout, null);
        BottomSheetDialog mBottomSheetDialog = new BottomSheetDialog(context);

        final TextView textView = customView.findViewById(R.id.socialtop_bottom_dialog_text);
        Button copy_btn = customView.findViewById(R.id.socialtop_bottom_dialog_copy);

        textView.setText(""+text);

        copy_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Below API 11 the text-only android.text.ClipboardManager is used; from API 11 a
                // plain-text ClipData labelled "Copied Text" goes through
                // android.content.ClipboardManager, and both paths show the same toast.
                if(android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB) {
                    android.text.ClipboardManager clipboard = (android.text.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                    clipboard.setText(textView.getText().toString());
                    Toast.makeText(context,"copied text",Toast.LENGTH_SHORT).show();
                } else {
                    android.content.ClipboardManager clipboard = (android.content.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                    android.content.ClipData clip = android.content.ClipData.newPlainText("Copied Text", textView.getText().toString());
                    clipboard.setPrimaryClip(clip);
                    Toast.makeText(context,"copied text",Toast.LENGTH_SHORT).show();
                }

            }
        });


        mBottomSheetDialog.setContentView(customView);
        mBottomSheetDialog.show();

    }

    @Override
    public int getItemCount() {
        // One row per category, taken from the held list.
        return hashtagsCatList.size();
    }
}
