/*
 * Lists settings entries as single-line titles separated by dividers, and reports a tapped row's
 * details object to an optional listener. replaceData copies the entries into the adapter's own
 * list and refreshes the whole view. Binding reads that list by position, both for the title and
 * to hide the divider under the last row.
 */
package com.zentera.secooseller.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.zentera.secooseller.R;
import com.zentera.secooseller.mvp.model.SettingItemModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人中心设置
 */
public class UserCenterSettingAdapter extends RecyclerView.Adapter<UserCenterSettingAdapter.SettingItemViewHolder> {
    private List<SettingItemModel.SettingItemDetails> mDatas = new ArrayList<>();
    private Context mContext;
    private OnSettingItemClickListener onSettingItemClickListener;

    public UserCenterSettingAdapter(Context context) {
        mContext = context;
    }

    public void setOnSettingItemClickListener(OnSettingItemClickListener onSettingItemClickListener) {
        this.onSettingItemClickListener = onSettingItemClickListener;
    }

    /**
     * A null or empty argument is ignored, so the previous rows stay on screen. Otherwise the
     * entries are copied into mDatas, and later changes to the caller's list do not affect the
     * adapter.
     */
    public void replaceData(List<SettingItemModel.SettingItemDetails> datas) {
        if (datas != null && datas.size() > 0) {
            mDatas.clear();
            mDatas.addAll(datas);
            notifyDataSetChanged();
        }
    }

    @Override
    public SettingItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SettingItemViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_setting_data, parent, false));
    }

    @Override
    public void onBindViewHolder(SettingItemViewHolder holder, final int position) {
        holder.tvTitle.setText(mDatas.get(position).getTitle());
        // Hides the divider only under the last row: with 4 items, position 3 gives 3 + 1 == 4, so
        // GONE.
        holder.vLine.setVisibility(position + 1 == mDatas.size() ? View.GONE : View.VISIBLE);
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                if (onSettingItemClickListener != null) {
                    // Passes the details object at the position captured when the row was bound.
                    onSettingItemClickListener.onSettingItemClick(mDatas.get(position));
                }
                NBSEventTraceEngine.onClickEventExit();
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    public interface OnSettingItemClickListener {
        void onSettingItemClick(SettingItemModel.SettingItemDetails details);
    }

    public class SettingItemViewHolder extends RecyclerView.ViewHolder {
        View rootView;
        TextView tvTitle;
        View vLine;

        public SettingItemViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            tvTitle = (TextView) itemView.findViewById(R.id.tv_item_setting_title);
            vLine = itemView.findViewById(R.id.v_item_setting_line);
        }
    }
}
