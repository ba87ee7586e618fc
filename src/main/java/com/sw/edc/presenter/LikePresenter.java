/*
 * Handles one item's detail screen through EdcDetailClient. setTargetId stores the id and loads
 * the item at once, passing the EdcResponse to the ResultCallback's onResult. favorite calls
 * favoriteEdc and reports the returned flag through showCollected. addLike calls likeEdc, stores
 * the returned attitude in the local like table for the stored user, and posts a NamedFlag with
 * the id and new state on the shared bus. loadEdc reads targetId, so calling it before setTargetId
 * sends a null id.
 */
package com.sw.edc.presenter;

import android.content.Context;

import com.sw.edc.activities.ResultCallback;
import com.sw.edc.api.EdcDetailApi;
import com.sw.edc.api.EdcDetailClient;
import com.sw.edc.common.ClientHolder;
import com.sw.edc.common.model.NamedFlag;
import com.sw.edc.db.Like;
import com.sw.edc.model.Attitude;
import com.sw.edc.model.EdcResponse;
import com.sw.edc.model.Favorite;
import com.sw.edc.utils.AppConfig;
import com.sw.edc.utils.DbHelper;
import com.sw.edc.utils.Logger;
import com.sw.edc.utils.PrefsUtil;

public class LikePresenter implements LikeContract {

    private final String tag = LikePresenter.class.getSimpleName();
    private Context context;
    /**
     * Set only by setTargetId and read only by loadEdc. favorite and addLike use their own id
     * argument.
     */
    private String targetId;
    private EdcDetailApi dataSource;
    private ResultCallback view;
    private DbHelper dbHelper;

    public LikePresenter(ResultCallback callback, Context context) {
        view = callback;
        this.context = context;
        initDb(context);
        dataSource = new EdcDetailClient(this.context);
    }

    private void initDb(Context context) {
        this.dbHelper = DbHelper.getInstance(context);
    }

    @Override
    public void setTargetId(String id) {
        this.targetId = id;
        loadEdc();
    }

    @Override
    public void favorite(final String id) {
        dataSource.favoriteEdc(id, new EdcDetailApi.EdcDetailCallback() {
            @Override
            public void onEdc(EdcResponse edcResponse) {
            }

            @Override
            public void onFavorite(Favorite favorite) {
                view.showCollected(favorite.favorite);
            }

            @Override
            public void onLike(Attitude attitude) {
            }

            @Override
            public void onNoNetwork() {
            }
        });
    }

    @Override
    public void addLike(final String id) {
        dataSource.likeEdc(id, new EdcDetailApi.EdcDetailCallback() {

            @Override
            public void onFavorite(Favorite favorite) {
            }

            @Override
            public void onEdc(EdcResponse edcResponse) {
            }

            @Override
            public void onLike(Attitude attitude) {
                // attitude.attitude is the new boolean like state. It is written locally first,
                // then broadcast with the same id.
                saveLikeToDb(id, attitude.attitude);
                ClientHolder.getBus().post(new NamedFlag(id, attitude.attitude));
            }

            @Override
            public void onNoNetwork() {
            }
        });
    }

    public void loadEdc() {
        dataSource.loadEdc(targetId, new EdcDetailApi.EdcDetailCallback() {
            @Override
            public void onLike(Attitude attitude) {

            }

            @Override
            public void onEdc(EdcResponse edcResponse) {
                view.onResult(edcResponse);
            }

            @Override
            public void onFavorite(Favorite favorite) {
            }

            @Override
            public void onNoNetwork() {

            }
        });
    }

    private void saveLikeToDb(String app_data_id, boolean islike) {
        // The "-1" default lets a missing user id parse to -1, which the check below treats as no
        // user, so nothing is stored. A non-numeric id makes Long.valueOf throw.
        String useridStr = (String) PrefsUtil.getValue(context, "user_id", "-1");
        long userid = Long.valueOf(useridStr);
        if (userid != -1) {
            Like like = dbHelper.findLike(app_data_id, userid);

            // An existing row is reused, so only its type changes. A new row gets its user and
            // item ids before its type is set.
            if (like == null) {
                like = new Like();
                like.setUserId(userid);
                like.setEdcId(app_data_id);
                Logger.d(tag, "like isnull create  like.userid =" + like.getUserId() + " like.islike = " + like.getType());
            }

            if (islike)
                like.setType(AppConfig.LIKE_TYPE);
            else
                like.setType(AppConfig.CANCEL_TYPE);

            // Reached for both a found row and a new one, after the type has been set.
            dbHelper.insertLike(like);
        }
    }

}
