/*
 * Lists followed users in a RecyclerView with a cancel-follow button on each row, or shows one
 * no-follow placeholder when the list is null or empty. The layout id serves as the view type, and
 * only item_my_focus rows get an ItemHolder. Each row shows the first non-empty value among nick,
 * mobile and email, or else a fixed empty text. A cancel tap passes the row's position to the
 * OnRecyclerItemClickListener, and the caller can read the matching entry back through getList.
 */
package com.dorrebex.mh.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorrebex.mh.R;
import com.dorrebex.mh.service.entity.FollowUser;
import com.dorrebex.mh.ui.other.EmptyHolder;
import com.dorrebex.mh.ui.other.OnRecyclerItemClickListener;

import java.util.List;

public class MyFocusAdapter extends RecyclerView.Adapter {

    private List<FollowUser> mList;
    private Context mContext;
    private OnRecyclerItemClickListener mOnRecyclerItemClickListener;

    public MyFocusAdapter(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * Stores the list reference without copying, so later changes to the caller's list appear on
     * the next bind.
     */
    public void setList(List<FollowUser> mList) {
        this.mList = mList;
    }

    @Override
    public int getItemCount() {
        // For example, a null or empty list gives 1 row and two users give 2.
        return mList==null||mList.isEmpty()?1:mList.size();
    }

    @Override
    public int getItemViewType(int position) {
        if(mList==null||mList.isEmpty()){
            return R.layout.layout_no_follow;
        }
        return R.layout.item_my_focus;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view=LayoutInflater.from(mContext)
                .inflate(viewType,parent ,false);
        if(viewType==R.layout.item_my_focus){
            return new ItemHolder(view);
        }
        return new EmptyHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if(holder instanceof ItemHolder){
            ItemHolder itemHolder= (ItemHolder) holder;
            final FollowUser followUser=mList.get(position);
            itemHolder.tvUser.setText(getName(followUser));
            itemHolder.ivCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(mOnRecyclerItemClickListener!=null){
                        // Passes the adapter position at the moment of the tap, which the caller
                        // uses as an index into getList.
                        mOnRecyclerItemClickListener.onItemClick(v,holder.getAdapterPosition());
                    }
                }
            });
        }
    }

    public List<FollowUser> getList() {
        return mList;
    }

    /**
     * Picks a label in order of preference; for example, an empty nick with mobile "123" yields
     * "123", and all three empty yields the tv_empty string.
     */
    private String getName(FollowUser followUser){
        if(!TextUtils.isEmpty(followUser.getNick())){
            return followUser.getNick();
        }else if(!TextUtils.isEmpty(followUser.getMobile())){
            return followUser.getMobile();
        }else if(!TextUtils.isEmpty(followUser.getEmail())){
            return followUser.getEmail();
        }
        return mContext.getString(R.string.tv_empty);
    }

    private class ItemHolder extends RecyclerView.ViewHolder{

        TextView tvUser;
        View ivCancel;

        public ItemHolder(View itemView) {
            super(itemView);
            tvUser=itemView.findViewById(R.id.tv_user);
            ivCancel=itemView.findViewById(R.id.aiv_cancle_focus);
        }
    }

    public void setOnRecyclerItemClickListener(OnRecyclerItemClickListener onRecyclerItemClickListener){
        mOnRecyclerItemClickListener=onRecyclerItemClickListener;
    }
}
