/*
 * Keeps one local database, named "offline", open through generated DAO classes and exposes its
 * new-topic, like and sec-topic tables through a single shared instance. getInstance must run
 * before any instance method: on first call it saves the application context, builds the shared
 * DaoMaster and DaoSession via getDaoMaster and getDaoSession, and copies the three DAOs into the
 * instance. Save methods insert row by row with insertOrReplace, so a row whose key already exists
 * is overwritten. Count methods load every row and return the list size.
 */
package com.sw.edc.utils;

import android.content.Context;
import android.util.Log;

import com.sw.edc.db.DaoMaster;
import com.sw.edc.db.DaoSession;
import com.sw.edc.db.Like;
import com.sw.edc.db.LikeDao;
import com.sw.edc.db.NewTopicDao;
import com.sw.edc.db.SecTopic;
import com.sw.edc.db.SecTopicDao;

import java.util.List;

public class DbHelper {
    private static final String LOG_TAG = "DBHelper";

    private static void log(String msg) {
        Log.v(LOG_TAG, msg);
    }

    private static Context appContext;

    private static final String DB_NAME = "offline";

    private static DaoMaster daoMaster;
    private static DaoSession daoSession;
    private static DbHelper instance;

    public static DaoMaster getDaoMaster(Context context) {
        log("getDaoMaster");
        // The first caller's context opens the database; later calls return the cached master
        // whatever context they pass.
        if (daoMaster == null) {
            DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(context, DB_NAME, null);
            daoMaster = new DaoMaster(helper.getReadableDatabase());
        }
        return daoMaster;
    }

    public static DaoSession getDaoSession(Context context) {
        log("getDaoSession");
        if (daoSession == null) {
            if (daoMaster == null) {
                daoMaster = getDaoMaster(context);
            }
            // Created once, so every caller shares this one session.
            daoSession = daoMaster.newSession();
        }
        return daoSession;
    }

    public static DbHelper getInstance(Context ctx) {
        if (instance == null) {
            instance = new DbHelper();
            if (appContext == null) {
                // Keeping the application context rather than ctx means an Activity passed here is
                // not held by the static field; ctx is read only while appContext is still null.
                appContext = ctx.getApplicationContext();
            }
            DaoSession daoSession = getDaoSession(appContext);
            // The DAOs are bound once here; later getInstance calls reuse them without touching
            // ctx.
            instance.newTopicDao = daoSession.getNewTopicDao();
            instance.likeDao = daoSession.getLikeDao();
            instance.secTopicDao = daoSession.getSecTopicDao();
        }
        return instance;
    }

    private NewTopicDao newTopicDao;

    public void clearNewTopics() {
        newTopicDao.deleteAll();
    }

    public List<SecTopic> getNewTopics() {
        return newTopicDao.loadAll();
    }

    public void saveNewTopics(List<SecTopic> topics) {
        // A null list throws, and an empty one saves nothing.
        for (int i = 0, size = topics.size(); i < size; i++) {
            insertNewTopic(topics.get(i));
        }
    }

    public void insertNewTopic(SecTopic topic) {
        newTopicDao.insertOrReplace(topic);
    }

    public int countNewTopics() {
        // Loads every row into memory just to take the count.
        return newTopicDao.loadAll().size();
    }

    private LikeDao likeDao;

    public void saveLikes(List<Like> likes) {
        for (int i = 0, size =likes.size(); i < size; i++) {
            insertLike(likes.get(i));
        }
        
        // Logs every stored like after each batch, not only the ones just saved.
        printLikes();
    }

    public void insertLike(Like like) {
        likeDao.insertOrReplace(like);
    }

    /**
     * Only the first row returned decides; it counts as liked only when its type equals
     * "like", so any other type gives false.
     */
    public boolean isLiked(String edcId, long userId) {
        List<Like> likeResults = likeDao.queryBuilder()
                .where(LikeDao.Properties.EdcId.eq(edcId), LikeDao.Properties.UserId.eq(userId)).list();
        if (likeResults.size() > 0 && likeResults.get(0).getType().equals("like")) {
            return true;
        }
        return false;
    }

    /**
     * Runs the same query as isLiked but returns the first matching row itself, or null when no
     * row matches the edcId and userId pair.
     */
    public Like findLike(String edcId, long userId) {
        List<Like> likeResults = likeDao.queryBuilder()
                .where(LikeDao.Properties.EdcId.eq(edcId), LikeDao.Properties.UserId.eq(userId)).list();
        if (likeResults.size() > 0) {
            return likeResults.get(0);
        }
        return null;
    }
    public void printLikes(){
        List<Like> allLikes = likeDao.loadAll();
        for (int i = 0,size = allLikes.size(); i < size; i++) {
            Logger.v(LOG_TAG, " like type = "+allLikes.get(i).getType() +" edcid = " + allLikes.get(i).getEdcId()+"  userId ="+allLikes.get(i).getUserId());
        }
    }

    private SecTopicDao secTopicDao;

    public void clearSecTopics() {
        secTopicDao.deleteAll();
    }

    public List<SecTopic> getSecTopics() {
        return secTopicDao.loadAll();
    }

    public void saveSecTopics(List<SecTopic> secTopics) {
        for (int i = 0, size = secTopics.size(); i < size; i++) {
            insertSecTopic(secTopics.get(i));
        }
    }

    public void insertSecTopic(SecTopic topic) {
        secTopicDao.insertOrReplace(topic);
    }

    public int countSecTopics() {
        return secTopicDao.loadAll().size();
    }
}
