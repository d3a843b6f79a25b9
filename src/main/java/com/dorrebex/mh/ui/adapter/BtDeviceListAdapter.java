/*
 * Shows discovered Bluetooth devices in a RecyclerView, or a single placeholder row when no device
 * is known. addItem builds the list lazily and skips duplicates. While the list is null or empty
 * the adapter reports one item, whose layout depends on emptyType: no devices, Bluetooth off, or
 * scanning by default. Layout resource ids double as view types, so onCreateViewHolder inflates
 * the type directly and picks ItemHolder or EmptyHolder. Clicks on a device's connect icon and on
 * the retry button both go to one shared listener.
 */
package com.dorrebex.mh.ui.adapter;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.AppCompatImageView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorrebex.mh.R;
import com.dorrebex.mh.ui.other.EmptyHolder;
import com.dorrebex.mh.ui.other.OnParamItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class BtDeviceListAdapter extends RecyclerView.Adapter {

    public static final int EMPTY_LIST = 1;
    public static final int BT_UNABLE = 2;
    public static final int SCANNING = 3;

    private List<BluetoothDevice> mList;
    private Context mContext;
    private OnParamItemClickListener mOnRecyclerItemClickListener;
    /**
     * Defaults to SCANNING, which falls to the default branch and shows the frame layout
     * placeholder.
     */
    private int emptyType=SCANNING;

    public BtDeviceListAdapter(Context mContext) {
        this.mContext = mContext;
    }

    public void addItem(BluetoothDevice item) {
        if (mList == null) {
            mList = new ArrayList<>();
        }
        // Duplicates are checked with BluetoothDevice equality, so a device found twice in one
        // scan is shown once.
        if (!mList.contains(item)) {
            mList.add(item);
            // The first device replaces the placeholder row at position 0, so the count stays 1
            // and a change is reported rather than an insert.
            if (mList.size() == 1) {
                notifyItemChanged(0);
            } else {
                notifyItemInserted(mList.size() - 1);
            }
        }
    }

    public boolean isEmpty() {
        return mList == null || mList.isEmpty();
    }

    /**
     * Makes no notify call, so the caller must refresh the view afterwards.
     */
    public void clear() {
        if (mList != null) {
            mList.clear();
        }
    }

    @Override
    public int getItemCount() {
        // A null or empty list still yields one row, used for the placeholder.
        return mList == null || mList.isEmpty() ? 1 : mList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The returned layout ids serve as view types, so onCreateViewHolder needs no mapping
        // table.
        if (mList == null || mList.isEmpty()) {
            switch (emptyType) {
                case EMPTY_LIST:
                    return R.layout.item_no_pillow;
                case BT_UNABLE:
                    return R.layout.item_bluetooth_unable;
                default:
                    return R.layout.layout_framelayout;
            }
        } else {
            return R.layout.item_pillow_device;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view=LayoutInflater.from(mContext)
                .inflate(viewType, parent, false);
        if (viewType == R.layout.item_pillow_device) {
            return new ItemHolder(view);
        }
        return new EmptyHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemHolder) {
            ItemHolder itemHolder = (ItemHolder) holder;
            final BluetoothDevice device = mList.get(position);
            itemHolder.mTvDeviceId.setText(String.format("%s %s", device.getName(), device.toString()));
            itemHolder.mAivConnect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnRecyclerItemClickListener != null) {
                        // Reads the adapter position at click time rather than the bound one,
                        // because rows may have shifted since binding.
                        int position = holder.getAdapterPosition();
                        mOnRecyclerItemClickListener.onItemClick(v,
                                mList.get(position), position);
                    }
                }
            });
        } else if (getItemViewType(position) == R.layout.item_bluetooth_unable) {
            holder.itemView.findViewById(R.id.bt_retry).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(mOnRecyclerItemClickListener != null){
                        // For this click the listener receives a null device and position 0.
                        mOnRecyclerItemClickListener.onItemClick(v,null,0);
                    }
                }
            });
        }
    }

    /**
     * Drops the device list so that the next layout shows the chosen placeholder. No notify call
     * is made here.
     */
    public void setEmptyType(int emptyType) {
        mList = null;
        this.emptyType = emptyType;
    }

    /**
     * Holds the views of one device row, looked up once when the row is inflated.
     */
    private class ItemHolder extends RecyclerView.ViewHolder {

        AppCompatImageView mAivPillow;
        TextView mTvDeviceId;
        AppCompatImageView mAivConnect;

        public ItemHolder(View itemView) {
            super(itemView);
            mAivPillow = itemView.findViewById(R.id.aiv_pillow);
            mTvDeviceId = itemView.findViewById(R.id.tv_device_id);
            mAivConnect = itemView.findViewById(R.id.aiv_connect);
        }
    }

    public void setOnRecyclerItemClickListener(OnParamItemClickListener onRecyclerItemClickListener) {
        mOnRecyclerItemClickListener = onRecyclerItemClickListener;
    }
}
