/*
 * Shows a RecyclerView of user score cards, one row per UserBean, or a single placeholder row when
 * the list is null or empty. Binding picks the card and footer colours from two things: whether
 * the row is the selected position, and whether the bean's id equals the current user id from
 * MGlobal. The current user's row also reflects the device state from DeviceCacheManager. A row
 * click takes the position stored in the row's tag as the new selection and passes it to the
 * listener. Clicks on the two icons pass the holder's adapter position and leave the selection
 * unchanged. mScoreType is read during binding, so a change shows only after the rows are rebound.
 */
package com.dorrebex.mh.ui.adapter;

import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dorrebex.mh.R;
import com.dorrebex.mh.cache.DeviceCacheManager;
import com.dorrebex.mh.cache.MGlobal;
import com.dorrebex.mh.service.entity.UserBean;
import com.dorrebex.mh.ui.base.BaseActivity;
import com.dorrebex.mh.ui.other.OnRecyclerItemClickListener;
import com.dorrebex.mh.util.ResourceUtil;
import com.dorrebex.mh.widget.EvaluateView;

import java.util.List;
import java.util.Locale;

public class ScoreUserListAdapter extends RecyclerView.Adapter<ScoreUserListAdapter.ViewHolder> {

    private OnRecyclerItemClickListener listener;
    private List<UserBean> beanList;
    /**
     * Index of the highlighted row, so the first row starts highlighted. Row clicks and
     * setSelectPosition change it, but neither triggers a redraw.
     */
    private int selectPosition = 0; //默认为0
    /**
     * 0, 1 and 2 select the day, week and month titles in showCardState. Any other value leaves
     * the title as it was and hides the sync icon.
     */
    private int mScoreType;
    private BaseActivity context;

    public ScoreUserListAdapter(BaseActivity context, List<UserBean> beanList) {
        this.context = context;
        this.beanList = beanList;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_score_user_list, parent, false);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the position that onBindViewHolder stored as the row's tag. The highlight
                // moves only when the host later rebinds the rows.
                selectPosition = (int) v.getTag();
                if (listener != null) {
                    listener.onItemClick(v, selectPosition);
                }
            }
        });
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // The icon listeners are reattached on every bind. They read getAdapterPosition at click
        // time, so a recycled holder reports its current row.
        setListener(holder.aivMark, holder);
        setListener(holder.aivSyncSub, holder);


        // getItemCount returns 1 for a null or empty list, so position 0 then lands in the
        // placeholder branch below.
        if (beanList != null && !beanList.isEmpty()) {
            UserBean bean = beanList.get(position);
            holder.evUserEvaluate.setVisibility(View.VISIBLE);
            // Restores the background captured when the holder was created, because the
            // placeholder branch replaces it and holders are recycled between branches.
            ViewCompat.setBackground(holder.itemView, holder.defaultBackground);
            boolean isPositionSelected = selectPosition == position;
            boolean isMyDevice = bean.getId() == MGlobal.get().getUserId();
            // A negative score means there is no score; it is shown as the tv_empty text.
            boolean hasScore = bean.getScore() >= 0;


            ViewGroup item = (ViewGroup) holder.itemView;
            // For example, a selected row for the current user gets the purple card and footer, a
            // selected row for another user gets yellow and orige, and any unselected row gets
            // gray.
            item.getChildAt(0).setBackgroundResource(isPositionSelected ?
                    (isMyDevice ? R.drawable.fade_purple_card : R.drawable.fade_yellow_card) :
                    R.drawable.fade_gray_card);
            holder.tvBottom.setBackgroundColor(ResourceUtil.getColor(isPositionSelected ?
                    (isMyDevice ? R.color.purple_alpha30 : R.color.orige) : R.color.gray_alpha30));
            // The plain mark icon, used for other users' rows when they are not selected.
            int resId = R.drawable.ic_mark;
            if (isMyDevice) {
                String s = context.getString(R.string.my_device);
                float alpha = 0.7F;
                // The footer text starts as my_device. Connected appends the online word and
                // raises the icons to full opacity. Offline and connecting append their words and
                // switch the footer to the red gradient. No-device replaces the text completely. A
                // state not listed keeps my_device, alpha 0.7 and the footer colour set above.
                switch (DeviceCacheManager.getInstance().getCurrentDeviceState()) {
                    case DeviceCacheManager.STATE_NO_DEVICE:
                        //    "无枕头": "No such device",
                        s = "无枕头";
                        holder.tvBottom.setBackgroundResource(R.drawable.fade_pur_red_horizontal);
                        break;
                    case DeviceCacheManager.STATE_CONNECTED:
                        //    "在线": "Online",
                        s += " 在线";
                        alpha = 1f;
                        break;
                    case DeviceCacheManager.STATE_OFFLINE:
                        //    "离线": "Offline",
                        s += " 离线";
                        holder.tvBottom.setBackgroundResource(R.drawable.fade_pur_red_horizontal);
                        break;
                    case DeviceCacheManager.STATE_CONNECTING:
                        //    "正在连接": "Connecting",
                        s += " 正在连接";
                        holder.tvBottom.setBackgroundResource(R.drawable.fade_pur_red_horizontal);
                        break;
                }

                // The warning icon appears beside the footer for every state except connected.
                // setBounds is needed because setCompoundDrawables draws with the drawable's own
                // bounds and does not size it.
                Drawable drawable = (DeviceCacheManager.getInstance().getCurrentDeviceState() ==
                        DeviceCacheManager.STATE_CONNECTED) ? null :
                        ContextCompat.getDrawable(context, R.drawable.ic_warning);
                if (null != drawable) {
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                            drawable.getMinimumHeight());
                }
                holder.tvBottom.setCompoundDrawables(drawable, null, null, null);
                holder.aivMark.setImageResource(R.drawable.ic_mark);
                holder.aivSyncSub.setAlpha(alpha);
                holder.aivMark.setAlpha(alpha);
                showCardState(holder, true);
                holder.tvBottom.setText(s);
                holder.tvBodyMove.setText(getMoveStr(bean));
                if (hasScore) {
                    // Formats the score as a plain integer using the device's default locale
                    // digits.
                    holder.tvEvaluateScore.setText(String.format(Locale.getDefault(), "%d", bean.getScore()));
                    holder.evUserEvaluate.setShowText(bean.getScore_evaluation());
                } else {
                    holder.tvEvaluateScore.setText(context.getString(R.string.tv_empty));
                }

            } else {
                // Rows for other users always hide the sync icon, whatever the score type.
                showCardState(holder, false);


                if (hasScore) {
                    holder.tvEvaluateScore.setText(String.format(Locale.getDefault(), "%d", bean.getScore()));
                } else {
                    holder.tvEvaluateScore.setText(R.string.tv_empty);
                }

                holder.evUserEvaluate.setShowText(bean.getScore_evaluation());
                holder.tvBodyMove.setText(getMoveStr(bean));
                // focus_device is a format string whose argument is filled with the first
                // non-empty account name.
                holder.tvBottom.setText(String.format(ResourceUtil.getString(R.string.focus_device), getAccountName(bean)));
                holder.tvBottom.setCompoundDrawables(null, null, null, null);
                holder.aivMark.setAlpha(1f);
                // Shows the yellow mark when this row is the selected one, and the plain mark
                // otherwise.
                holder.aivMark.setImageResource(isPositionSelected ? R.drawable.ic_mark_yellow : resId);
            }
        } else {

            // Placeholder row: every text shows tv_empty, the evaluation view is hidden but still
            // takes its space, and the card gets the purple shape.
            holder.tvBottom.setText(R.string.tv_empty);
            holder.tvEvaluateScore.setText(R.string.tv_empty);
            holder.evUserEvaluate.setVisibility(View.INVISIBLE);
            holder.tvBodyMove.setText(R.string.tv_empty);
            holder.itemView.setBackgroundResource(R.drawable.shape_card_bg_purple_3);
        }

        // The row click listener from onCreateViewHolder reads this tag.
        holder.itemView.setTag(position);
    }

    /**
     * The sync icon is visible only on the current user's card and only for the day score type, 0.
     */
    private void showCardState(ViewHolder holder, boolean show) {
        holder.aivSyncSub.setVisibility(show && mScoreType == 0 ? View.VISIBLE : View.INVISIBLE);
        switch (mScoreType) {
            case 0:
                holder.tvScore.setText(R.string.title_day_score);
                break;
            case 1:
                holder.tvScore.setText(R.string.title_week_score);
                break;
            case 2:
                holder.tvScore.setText(R.string.title_month_score);
                break;
        }
    }

    @Override
    public int getItemCount() {
        // Never returns 0, so the placeholder row is shown whenever there is no data.
        return beanList == null || beanList.isEmpty() ? 1 : beanList.size();
    }

    public void setOnItemSelectedListener(OnRecyclerItemClickListener listener) {
        this.listener = listener;
    }

    public void setSelectPosition(int position) {
        this.selectPosition = position;
    }

    public int getSelectPosition() {
        return selectPosition;
    }

    private void setListener(View v, final ViewHolder holder) {
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != listener) {
                    listener.onItemClick(v, holder.getAdapterPosition());
                }
            }
        });
    }

    /**
     * Returns "--" when the nick, mobile and email are all null or empty.
     */
    private String getAccountName(UserBean bean) {
        // nick, mobile, 和email 排序，哪个不为空就显示哪个
        if (!TextUtils.isEmpty(bean.getNick())) {
            return bean.getNick();
        } else if (!TextUtils.isEmpty(bean.getMobile())) {
            return bean.getMobile();
        } else if (!TextUtils.isEmpty(bean.getEmail())) {
            return bean.getEmail();
        }
        return "--";
    }

    /**
     * Adds the move and revolve counts and picks a band. For example, 12 + 10 = 22 falls in 21–40,
     * the average band. Sums of 0–4 are minimal, 5–20 occasional, 41–70 above average and over 70
     * frequent. A negative sum gives tv_empty. The chosen text is then used as the argument of
     * text_body_move_score.
     */
    private String getMoveStr(UserBean bean) {
        int allBodyMove = bean.getAll_body_move();
        int allBodyRevolve = bean.getAll_body_revolve();
        int moveLevel = allBodyMove + allBodyRevolve;
        String moveStr;
        if (moveLevel < 0) {
            moveStr = context.getString(R.string.tv_empty);
        } else if (moveLevel < 5) {
            //"基本不动"
            moveStr = context.getString(R.string.text_body_move_minimal);
        } else if (moveLevel <= 20) {
            //m5到M20（包括M20)，为"偶尔翻身"
            moveStr = context.getString(R.string.text_body_move_occasional);
        } else if (moveLevel <= 40) {
            //M20到M40（包括M40)，为"一般"
            moveStr = context.getString(R.string.text_body_move_average);
        } else if (moveLevel <= 70) {
            //M40到M70(包括M70），为"高于平均水平"
            moveStr = context.getString(R.string.text_body_move_above_average);
        } else {
            //M70以上为"频繁翻身"
            moveStr = context.getString(R.string.text_body_move_frequently);
        }
        return context.getString(R.string.text_body_move_score, moveStr);
    }


    /**
     * ButterKnife fills the annotated fields in the constructor. onBindViewHolder uses
     * defaultBackground to undo the placeholder background.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_bottom)
        TextView tvBottom;
        @BindView(R.id.tv_defeat_users)
        TextView tvBodyMove;
        @BindView(R.id.tv_evaluate_score)
        TextView tvEvaluateScore;
        @BindView(R.id.tv_score)
        TextView tvScore;
        @BindView(R.id.ev_user_evaluate)
        EvaluateView evUserEvaluate;
        @BindView(R.id.aiv_mark)
        AppCompatImageView aivMark;
        @BindView(R.id.aiv_sync_sub)
        AppCompatImageView aivSyncSub;
        Drawable defaultBackground;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
            // Captured right after inflation, before any bind has changed the row's background.
            defaultBackground = view.getBackground();
        }
    }

    public void setScoreType(int scoreType) {
        mScoreType = scoreType;
    }

}
