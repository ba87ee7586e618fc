/*
 * Runs the main page's tasks: switching fragments, checking for a newer app version, and syncing
 * the stored user's server data into local storage. showFragment drives the view's icon, hide and
 * show steps on one FragmentTransaction. checkVersion asks AppInitClient for init data and alerts
 * the view only when the server's versionCode is higher than the installed one. syncUserInfo runs
 * only when a user id is stored; it saves the server's likes locally, may open the profile editor
 * or log out on a forced sync, and records the server time. logout clears the stored session only
 * when the server answers with code 1000.
 */
package com.sw.edc.presenter;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import com.sw.edc.activities.PageView;
import com.sw.edc.activities.UserEditActivity_;
import com.sw.edc.api.AppInitApi;
import com.sw.edc.api.AppInitClient;
import com.sw.edc.model.LikeResponse;
import com.sw.edc.model.User;
import com.sw.edc.model.VersionResult;
import com.sw.edc.model.Like;
import com.sw.edc.utils.DbHelper;
import com.sw.edc.utils.DeviceInfoUtil;
import com.sw.edc.utils.JPushAliasManager;
import com.sw.edc.utils.Logger;
import com.sw.edc.utils.PrefsUtil;
import com.sw.edc.utils.http.ReinforcedHttpClient;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoPresenter implements UserInfoContract {
    private final String TAG =UserInfoPresenter.class.getSimpleName();
    private AppInitApi dataSource;
    private PageView view;
    private FragmentManager fragmentManager;
    private Context context;
    private DbHelper dbHelper;
    private ReinforcedHttpClient httpClient;

    public UserInfoPresenter(PageView pageView, Context context) {
        this.context = context;
        this.view = pageView;
        dataSource = new AppInitClient(this.context);
        // The context must be a FragmentActivity. Any other Context makes this cast throw
        // ClassCastException while the presenter is built.
        fragmentManager = ((FragmentActivity) this.context).getSupportFragmentManager();
        dbHelper = DbHelper.getInstance(this.context);
        httpClient = ReinforcedHttpClient.getInstance(context);
    }

    @Override
    public void showFragment(int pageIndex) {
        if (this.view != null) {
            // The three view calls share this transaction, and the presenter itself never commits
            // it. With a null view, no transaction is begun.
            FragmentTransaction ft = fragmentManager.beginTransaction();
            this.view.selectMenuIcon(pageIndex);
            this.view.hideFragments(ft);
            this.view.showPageFragment(pageIndex, ft);
        }
    }


    @Override
    public void checkVersion(){
        dataSource.loadInit(new AppInitApi.AppInitCallback() {
            @Override
            public void onNoNetwork() {

            }

            @Override
            public void onUserInfo(LikeResponse likeResponse) {

            }

            @Override
            public void onInit(VersionResult versionResult) {
                if (isNewerVersion(versionResult)) {
                        view.showNewVersion(versionResult.version);
                }
            }
        });


    }

    @Override
    public void syncUserInfo(final boolean isForce) {
        // With no stored user id no request is sent, so likes, profile and sync time stay as they
        // were.
        String userid = PrefsUtil.getString(context, "user_id", "");
        if(!TextUtils.isEmpty(userid)){
            dataSource.loadUserInfo(new AppInitApi.AppInitCallback() {
                @Override
                public void onInit(VersionResult versionResult) {

                }

                @Override
                public void onUserInfo(LikeResponse likeResponse) {
                    Logger.d(TAG,""+" get  synUserInfo systemTime = "+likeResponse.serverTime);
                    if(likeResponse!=null) {
                        saveLikesToDb(likeResponse.likes);
                        // Profile handling runs only when the caller forced the sync and the
                        // server reports the user as modified. Likes are saved either way.
                        if (isForce && likeResponse.modify) {
                            User user = likeResponse.user;
                            // A nickname that is empty or the literal text "null" leads to logout.
                            // With a real nickname, the editor opens only when the job name is
                            // empty, prefilled from the server's user data.
                            if (!TextUtils.isEmpty(user.nickname) && !"null".equals(user.nickname)) {
                                if (!TextUtils.isEmpty(user.nickname) && TextUtils.isEmpty(user.jobName))
                                    UserEditActivity_.intentBuilder(context)
                                            .withUserName(user.nickname)
                                            .withJobId(user.jobId)
                                            .withImgUrl(user.avatar).withJobName(user.jobName)
                                            .withWorkingAge(user.seniority)
                                            .start();
                            } else {
                                logout();
                            }

                        }
                    }
                    // A server time of 0 is not stored, so the last recorded sync time is kept.
                    if(likeResponse.serverTime!=0)
                    PrefsUtil.putValue(context, "syn_user_info_time", likeResponse.serverTime);
                }

                @Override
                public void onNoNetwork() {

                }
            });
        }
    }
    private  void logout() {
        String url = "/api/user/logout";

        httpClient.get(url, null, new ReinforcedHttpClient.EmptyCallback() {

            @Override
            public String onSuccess(String response) {
                try {
                    // The response body is parsed as JSON.
                    JSONObject json = new JSONObject(response);

                    // Only code 1000 clears the user id, token and user info and resets the push
                    // alias to empty with no tags. Any other code leaves the session in place, and
                    // an unparsable body only prints its stack trace.
                    if (json.optInt("code") == 1000) {
                        PrefsUtil.putString(context, "user_id", "");
                        PrefsUtil.putString(context, "token", "");
                        PrefsUtil.putString(context, "user_info", "");
                        HashSet<String> set = new HashSet<String>();
                        JPushAliasManager jPushAliasManager = new JPushAliasManager(context);

                        jPushAliasManager.setAlias("")
                                .setTags(set);

                    }

                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                // The base callback's result is returned for every response, whatever its code.
                return super.onSuccess(response);
            }

            @Override
            public void onFailure(int status) {

                super.onFailure(status);
            }

            @Override
            public void onNetworkUnavailable() {
                super.onNetworkUnavailable();
            }
        });
    }


    private boolean isNewerVersion(VersionResult versionResult) {
        if(versionResult.version!=null){
            // Example: a server versionCode of 12 against an installed 11 returns true, while 11
            // against 11, or a null version, returns false.
            if(versionResult.version.versionCode>DeviceInfoUtil.getVersionCode(context)){
                return true;
            }else{
                return false;
            }
        }
        return false;
    }

    private void saveLikesToDb(List<Like> likeList) {
        Logger.d(TAG," saveLikes2DB likelist.size  = "+(likeList==null?0:likeList.size()));
        // A null or empty list returns before any lookup, so existing local likes are left as they
        // are.
        if(likeList==null||likeList.size()==0) return;
        // The "0" default would file the rows under user 0. In the shown flow, syncUserInfo has
        // already required a stored id.
        String useridStr = (String) PrefsUtil.getValue(context, "user_id", "0");
        final List<com.sw.edc.db.Like> likes = new ArrayList<com.sw.edc.db.Like>();
        for(int i=0;i<likeList.size();i++){
            // An existing row for this item and user is reused, since lookups read the first row.
            com.sw.edc.db.Like like = dbHelper.findLike(likeList.get(i).id, Long.valueOf(useridStr));
            if (like == null) {
                like = new com.sw.edc.db.Like();
            }
            like.setUserId(Long.valueOf(useridStr));
            like.setEdcId(likeList.get(i).id);
            // The server's type value is stored as given, overwriting the reused row's previous
            // type.
            like.setType(likeList.get(i).type);
            likes.add(like);
        }

        if(dbHelper!=null){
            // All rows are written in one saveLikes call after the loop, not one write per like.
            dbHelper.saveLikes(likes);
        }

    }

}
