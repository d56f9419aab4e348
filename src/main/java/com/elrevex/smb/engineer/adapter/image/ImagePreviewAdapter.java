/*
 * Shows image URLs as fixed-size square thumbnails in a RecyclerView, loading each with Picasso
 * behind a gray placeholder. setImages swaps the whole list and redraws every item, and the view
 * holder is just the bare ImageView built in onCreateViewHolder.
 */
package com.elrevex.smb.engineer.adapter.image;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.elrevex.smb.engineer.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单图片预览
 */
public class ImagePreviewAdapter extends RecyclerView.Adapter<ImagePreviewAdapter.ImageHolder> {
    private Context context;
    /**
     * Starts empty, so the item count is zero until setImages is called.
     */
    private List<String> images = new ArrayList<>();

    public ImagePreviewAdapter(Context context) {
        this.context = context;
    }

    public void setImages(List<String> images) {
        // The list is kept by reference and must not be null, since getItemCount calls size on it.
        this.images = images;
        notifyDataSetChanged();
    }

    @Override
    public ImageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView imageView = new ImageView(context);
        // 80 dp converted to pixels: on a screen with density 2.0 this is 80 × 2.0 = 160 px per
        // side.
        int size = (int) (80 * context.getResources().getDisplayMetrics().density);
        imageView.setLayoutParams(new RecyclerView.LayoutParams(size, size));
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return new ImageHolder(imageView);
    }

    @Override
    public void onBindViewHolder(ImageHolder holder, int position) {
        // The holder's itemView is always the ImageView created in onCreateViewHolder, so this
        // cast holds.
        Picasso.with(context).load(images.get(position)).placeholder(R.color.gray).into((ImageView) holder.itemView);
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    static class ImageHolder extends RecyclerView.ViewHolder {
        ImageHolder(ImageView itemView) {
            super(itemView);
        }
    }
}
