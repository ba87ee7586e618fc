/*
 * Lists users in a RecyclerView with one extra footer row, always at the end. setUsers replaces
 * the internal list and addUsers appends to it, and both redraw everything. The footer's
 * visibility comes from the public showFooter flag at bind time. Clicks on a user row pass that
 * user's userId to the listener set by setClickListener.
 */
package com.sw.edc.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.sw.edc.R;
import com.sw.edc.fragments.UserGridFragment;
import com.sw.edc.model.User;
import com.sw.edc.utils.KeyboardUtils;
import com.sw.edc.utils.Logger;

import java.util.ArrayList;
import java.util.List;

public class OccupationUserAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final String tag = OccupationUserAdapter.class.getSimpleName();

    private final int typeUser = 0;//用户
    private final int typeFooter = 1;//底布局

    private LayoutInflater inflater;
    private Context context;
    private List<User> users = new ArrayList<>();
    /**
     * Read only in bindFooter, so a change shows once the footer row is bound again, for example
     * after a notify call.
     */
    public boolean showFooter = false;
    private UserGridFragment.OnUserClickListener clickListener;

    public OccupationUserAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        this.context = context;
    }

    /**
     * 设置用户
     *
     * @param userList
     */
    public void setUsers(List<User> userList) {
        // The given users are copied into the adapter's own list, so later changes to the caller's
        // list do not show here.
        users.clear();
        users.addAll(userList);
        notifyDataSetChanged();
        Logger.debug(tag, "  labeldetail data.size =" + users.size());
    }

    public void addUsers(List<User> userList) {
        // Appends after the existing users. The footer stays last because its position is derived
        // from the list size.
        users.addAll(userList);
        notifyDataSetChanged();
    }

    public void setClickListener(UserGridFragment.OnUserClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        View view;
        switch (viewType) {
            case typeUser:
                view = inflater.inflate(R.layout.item_discover_occupation_detail_user, parent, false);
                holder = new UserHolder(view);
                break;
            case typeFooter:
                view = inflater.inflate(R.layout.item_recyclerview_foot, parent, false);
                holder = new FooterHolder(view);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof UserHolder) {
            bindUser((UserHolder) viewHolder, position);
        } else if (viewHolder instanceof FooterHolder) {
            bindFooter((FooterHolder) viewHolder);
        }
    }

    private void bindUser(UserHolder holder, int position) {
        // Positions reaching this method are always below users.size(), because the last position
        // goes to the footer.
        final User user = users.get(position);
        if (user != null) {
            // With an empty avatar URL the image view is cleared, so a recycled row drops the
            // previous user's avatar.
            if (!TextUtils.isEmpty(user.avatar)) {
                Uri uri = Uri.parse(user.avatar);
                // An aspect ratio of 1 keeps the avatar square.
                holder.avatar.setAspectRatio(1);
                holder.avatar.setImageURI(uri);
            } else {
                holder.avatar.setImageURI((Uri) null);
            }
            holder.nickname.setText("" + user.nickname);
            holder.jobName.setText("" + user.jobName);
            // The seniority text is the discover_job_detail_user_seniority string filled with the
            // output of KeyboardUtils.formatSeniority.
            holder.seniority.setText(String.format(context.getResources().getString(R.string.discover_job_detail_user_seniority), KeyboardUtils.formatSeniority(user.seniority)));

            // The handler captures this row's user, so it keeps reporting that user until the row
            // is bound again.
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.onUserClick(user.userId);
                    }
                }
            });

        }
    }

    private void bindFooter(FooterHolder holder) {
        if (showFooter) {
            holder.footerLayout.setVisibility(View.VISIBLE);
        } else {
            holder.footerLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Example: with 3 users the count is 4, positions 0 to 2 are users and position 3 is the
        // footer. With no users, position 0 is the footer.
        return position == (getItemCount() - 1) ? typeFooter : typeUser;
    }

    @Override
    public int getItemCount() {
        return users.size() + 1;
    }

    /**
     * Uses the same test as getItemViewType, so both always agree on which position is the footer.
     */
    public boolean isFooter(int position) {
        return position == (getItemCount() - 1);
    }

    public static class UserHolder extends RecyclerView.ViewHolder {
        LinearLayout itemLayout;
        SimpleDraweeView avatar;
        TextView nickname, jobName, seniority;

        public UserHolder(View itemView) {
            super(itemView);
            itemLayout = (LinearLayout) itemView.findViewById(R.id.llItem);
            avatar = (SimpleDraweeView) itemView.findViewById(R.id.sdvAvatar);
            nickname = (TextView) itemView.findViewById(R.id.tvNickname);
            jobName = (TextView) itemView.findViewById(R.id.tvJobName);
            seniority = (TextView) itemView.findViewById(R.id.tvJobSen);
        }
    }

    public static class FooterHolder extends RecyclerView.ViewHolder {

        RelativeLayout footerLayout;

        public FooterHolder(View itemView) {
            super(itemView);

            footerLayout = (RelativeLayout) itemView.findViewById(R.id.rlFootMain);
        }
    }

}
