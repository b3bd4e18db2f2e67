/*
 * Lists tags as tappable chips and forwards taps and removals to one OnTagClickListener passed to
 * the constructor. The isPrimary flag, fixed at construction, chooses the background drawable and
 * text colour for every chip. setData replaces the list and refreshes the whole view.
 * setShowRemove only changes a flag that is read in onBindViewHolder, so it applies to rows bound
 * after the call.
 */
package com.zentera.secooseller.view.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.zentera.secooseller.R;
import com.zentera.secooseller.entity.TagEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 类标签适配器
 */
public class TagAdapter extends RecyclerView.Adapter<TagAdapter.TagViewHolder> {
    private List<TagEntity> mData = new ArrayList<>();
    private OnTagClickListener onTagClickListener;
    private LayoutInflater inflater;
    /**
     * When true, binding shows the remove icon for custom tags, hides it for others, and wires its
     * click.
     */
    private boolean isShowRemove = false;
    private boolean isPrimary;

    public TagAdapter(Context context, boolean isPrimary, OnTagClickListener onTagClickListener) {
        inflater = LayoutInflater.from(context);
        this.isPrimary = isPrimary;
        this.onTagClickListener = onTagClickListener;
    }

    public void setShowRemove(boolean showRemove) {
        this.isShowRemove = showRemove;
    }

    @Override
    public TagViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TagViewHolder(inflater.inflate(R.layout.item_common_tag, parent, false));
    }

    @Override
    public void onBindViewHolder(TagViewHolder holder, final int position) {
        final TagEntity tag = mData.get(position);
        // Primary tags get the primary background and purple text. Supplement tags get the
        // supplement background and grey text.
        holder.rlContainer.setBackgroundResource(isPrimary ? R.drawable.shape_bg_share_tag : R.drawable.shape_bg_share_tag_supplement);
        holder.tvContent.setTextColor(isPrimary ? Color.parseColor("#9876FD") : Color.parseColor("#666666"));
        holder.tvContent.setText(tag.getLabelKey());
        holder.rlContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                if (onTagClickListener != null)
                    onTagClickListener.onTagClick(tag, position == mData.size() - 1);
                NBSEventTraceEngine.onClickEventExit();
            }
        });
        if (isShowRemove) {
            // When isShowRemove is false this whole block is skipped, so the icon's visibility and
            // click handler are not set here.
            holder.ivRemove.setVisibility(tag.isCustom() ? View.VISIBLE : View.GONE);
            holder.ivRemove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSEventTraceEngine.onClickEventEnter(v, this);
                    if(onTagClickListener!=null){
                        // The position passed is the one captured at bind time.
                        onTagClickListener.onRemove(tag, position);
                    }
                    NBSEventTraceEngine.onClickEventExit();
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * Stores the given list reference directly instead of copying it.
     */
    public void setData(List<TagEntity> list) {
        this.mData = list;
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    class TagViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout rlContainer;
        private ImageView ivRemove;
        private TextView tvContent;

        TagViewHolder(View itemView) {
            super(itemView);
            rlContainer = (LinearLayout) itemView.findViewById(R.id.rl_tag_root_container);
            tvContent = (TextView) itemView.findViewById(R.id.tv_tag_content);
            ivRemove = (ImageView) itemView.findViewById(R.id.iv_tag_remove);
        }
    }

    public interface OnTagClickListener {
        void onRemove(TagEntity tag, int position);

        void onTagClick(TagEntity tag, boolean isLast);
    }
}
