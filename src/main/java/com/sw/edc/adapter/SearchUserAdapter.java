/*
 * Lists User records in a RecyclerView, each row showing avatar, nickname and a job line. setItems
 * replaces the owned list and appendItems extends it, and both refresh the whole list. Clicking a
 * row passes that user's userId to the listener given to setOnUserClickListener and logs it.
 */
package com.sw.edc.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.sw.edc.R;
import com.sw.edc.fragments.SearchFragment;
import com.sw.edc.model.User;
import com.sw.edc.utils.KeyboardUtils;
import com.sw.edc.utils.Logger;

import java.util.ArrayList;
import java.util.List;

public class SearchUserAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final String tag = SearchUserAdapter.class.getSimpleName();
    private LayoutInflater inflater;
    /**
     * Owned list; entries from callers are copied in.
     */
    private List<User> items = new ArrayList<User>();
    private SearchFragment.ItemClickListener userClickListener;
    private Context context;

    public SearchUserAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        this.context = context;
    }


    public void setItems(List<User> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
        // Debug log of the size after the refresh.
        Logger.d(tag, "  labeldetail data.size =" + this.items.size());
    }

    /**
     * Appends and refreshes every row.
     */
    public void appendItems(List<User> items) {
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public void setOnUserClickListener(SearchFragment.ItemClickListener userClickListener) {
        this.userClickListener = userClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // One layout for every row; viewType is not used.
        View view = inflater.inflate(R.layout.item_search_user, parent, false);
        return new SearchUserViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof SearchUserViewHolder) {
            bindItem((SearchUserViewHolder) holder, position);
        }
    }

    private void bindItem(SearchUserViewHolder holder, final int position) {
        final User user = items.get(position);
        // A null user skips binding, including the click listener.
        if (user != null) {
            // An empty avatar clears the image view.
            if (!TextUtils.isEmpty(user.avatar)) {
                Uri uri = Uri.parse(user.avatar);
                holder.avatar.setImageURI(uri);
            } else {
                holder.avatar.setImageURI((Uri) null);
            }
            // Concatenating with "" shows a null nickname as the text "null".
            holder.nickname.setText("" + user.nickname);
            // The job line fills occupation_info with the job name and the formatted seniority.
            holder.jobInfo.setText("" + String.format(context.getString(R.string.occupation_info), user.jobName, KeyboardUtils.formatSeniority(user.seniority)));
            // Each bind sets a new listener capturing this user, replacing the one left on a
            // recycled row.
            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (userClickListener != null) {
                        userClickListener.onItemClick(user.userId);
                        Logger.d(tag, "search userId = " + user.userId);

                    }
                }
            });
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Single view type; delegates to the default.
        return super.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class SearchUserViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout container;
        SimpleDraweeView avatar;
        TextView nickname;
        TextView jobInfo;

        /**
         * Child views are looked up once per holder.
         */
        public SearchUserViewHolder(View itemView) {
            super(itemView);
            container = (RelativeLayout) itemView.findViewById(R.id.rlItem);
            avatar = (SimpleDraweeView) itemView.findViewById(R.id.sdvAvatar);
            nickname = (TextView) itemView.findViewById(R.id.tvNickname);
            jobInfo = (TextView) itemView.findViewById(R.id.tvJobInfo);

        }
    }

}
