/*
 * Shows a grid of share pictures followed by an optional trailing "add" tile, and reports taps
 * back through two listener interfaces. setData takes the caller's list, strips any existing add
 * entry and appends the single shared addBtnEntity while fewer than nine items remain.
 * getItemViewType then reads each entry's isAdd flag so that onCreateViewHolder and
 * onBindViewHolder pick the add layout or the picture layout. getImageList and getImageCount read
 * the same list back, leaving out the add tile.
 */
package com.zentera.secooseller.view.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.zentera.secooseller.R;
import com.zentera.secooseller.entity.SharePictureEntity;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PictureAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<SharePictureEntity> mData = new ArrayList<>();
    private LayoutInflater inflater;
    /**
     * View type codes returned by getItemViewType and switched on in onCreateViewHolder.
     */
    private final int ACTION_PICTURE = 0;
    private final int ACTION_ADD_BTN = 1;
    private OnItemClickListener onItemClickListener;
    private OnItemRemoveClickListener onItemRemoveClickListener;
    private Context mContext;
    /**
     * One add-tile entity reused across setData calls, so at most one appears in the list at a
     * time.
     */
    private SharePictureEntity addBtnEntity = new SharePictureEntity(true);

    public PictureAdapter(Context context) {
        super();
        this.inflater = LayoutInflater.from(context);
        mContext = context;
    }

    public void setOnItemRemoveClickListener(OnItemRemoveClickListener onItemRemoveClickListener) {
        this.onItemRemoveClickListener = onItemRemoveClickListener;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
    /**
     * Walks the list from the end, so the result is in reverse display order. It skips the add
     * tile and every entry whose isPath is true, so only non-path entries are returned.
     */
    public List<SharePictureEntity> getImageList(){
        List<SharePictureEntity> retList = new ArrayList<>();
        for(int i=mData.size()-1;i>=0;i--){
            if(!mData.get(i).isAdd()&&!mData.get(i).isPath()){
                retList.add(mData.get(i));
            }
        }
        return retList;
    }
    /**
     * The caller's list is kept and changed in place, not copied. Only the last add entry found is
     * removed. Then the add tile is appended only when fewer than nine entries remain: with 8
     * pictures it becomes item 9, and with 9 pictures no tile is shown.
     */
    public void setData(List<SharePictureEntity> imageList){
        this.mData = imageList;
        for(int i=mData.size()-1;i>=0;i--){
            if(mData.get(i).isAdd()){
                mData.remove(i);
                break;
            }
        }
        if(mData.size()<9)
            mData.add(addBtnEntity);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case ACTION_ADD_BTN:
                return new AddBtnViewHolder(inflater.inflate(R.layout.item_picture_add, parent, false));
            case ACTION_PICTURE:
                return new PictureViewHolder(inflater.inflate(R.layout.item_picture_view, parent, false));
        }
        // Unknown view types fall back to the picture layout.
        return new PictureViewHolder(inflater.inflate(R.layout.item_picture_view, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof PictureViewHolder) {
            // Path entries load from a local file through a file Uri. Others pass getImageSrc to
            // Picasso as-is.
            if (mData.get(position).isPath())
                Picasso.with(mContext).load(Uri.fromFile(new File(mData.get(position).getImagePath()))).into(((PictureViewHolder) holder).ivPicture);
            else {
                String imgPath = mData.get(position).getImageSrc();
                Picasso.with(mContext).load(imgPath).into(((PictureViewHolder) holder).ivPicture);
            }

            // The position is captured when the row is bound, and the listener receives the entity
            // at that index with isAdd false.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSEventTraceEngine.onClickEventEnter(v, this);
                    if (onItemClickListener != null)
                        onItemClickListener.onItemClick(false, mData.get(position));
                    NBSEventTraceEngine.onClickEventExit();
                }
            });
            ((PictureViewHolder) holder).ivClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSEventTraceEngine.onClickEventEnter(v, this);
                    if (onItemRemoveClickListener != null)
                        onItemRemoveClickListener.onItemRemove(mData.get(position));
                    NBSEventTraceEngine.onClickEventExit();
                }
            });
        } else {
            // The add tile reports isAdd true with a null entity, so the listener must not
            // dereference the entity in that case.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSEventTraceEngine.onClickEventEnter(v, this);
                    if (onItemClickListener != null)
                        onItemClickListener.onItemClick(true, null);
                    NBSEventTraceEngine.onClickEventExit();
                }
            });
        }
    }

    @Override
    public int getItemViewType(int position) {
        return mData.get(position).isAdd() ? ACTION_ADD_BTN : ACTION_PICTURE;
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }
    /**
     * Counts only real pictures: with 3 pictures plus the trailing add tile, 4 items give 3. An
     * empty list gives 0.
     */
    public int getImageCount(){
        return mData.size()>0&& mData.get(mData.size()-1).isAdd()?mData.size()-1:mData.size();
    }

    public class PictureViewHolder extends RecyclerView.ViewHolder {
        View rootView;
        ImageView ivPicture;
        ImageView ivClose;

        public PictureViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            ivPicture = (ImageView) itemView.findViewById(R.id.iv_picture_image);
            ivClose = (ImageView) itemView.findViewById(R.id.iv_picture_remove);

        }
    }

    public class AddBtnViewHolder extends RecyclerView.ViewHolder {
        View rootView;

        public AddBtnViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
        }
    }

    public interface OnItemClickListener {
        void onItemClick(boolean isAdd, SharePictureEntity entity);
    }


    public interface OnItemRemoveClickListener {
        void onItemRemove(SharePictureEntity item);
    }
    public interface PictureClickListener{
        void onRemove(int position);
        void onPreview(int position);
    }

}
