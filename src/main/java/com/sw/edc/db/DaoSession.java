package com.sw.edc.db;

import android.database.sqlite.SQLiteDatabase;

import java.util.Map;

public class DaoSession extends c.a.a.c_2 {

    private final c.a.a.d.a_2 newTopicDaoConfig;
    private final c.a.a.d.a_2 likeDaoConfig;
    private final c.a.a.d.a_2 secTopicDaoConfig;

    private final NewTopicDao newTopicDao;
    private final LikeDao likeDao;
    private final SecTopicDao secTopicDao;

    public DaoSession(SQLiteDatabase db, c.a.a.c.d_2 type, Map<Class<? extends c.a.a.a_2<?,?>>, c.a.a.d.a_2> daoConfigMap) {
        super(db);

        // Each config is fetched from the map and given the session type before its DAO is built.
        // A DAO class missing from the map throws a NullPointerException here.
        newTopicDaoConfig = daoConfigMap.get(NewTopicDao.class).a();
        newTopicDaoConfig.a(type);

        likeDaoConfig = daoConfigMap.get(LikeDao.class).a();
        likeDaoConfig.a(type);

        secTopicDaoConfig = daoConfigMap.get(SecTopicDao.class).a();
        secTopicDaoConfig.a(type);

        // DAOs are created only after all three configs are set up, and each one receives this
        // session.
        newTopicDao = new NewTopicDao(newTopicDaoConfig, this);
        likeDao = new LikeDao(likeDaoConfig, this);
        secTopicDao = new SecTopicDao(secTopicDaoConfig, this);

        a(SecTopic.class, newTopicDao);
        a(Like.class, likeDao);
        a(SecTopic.class, secTopicDao);
    }
    
    public void clearCaches() {
        newTopicDaoConfig.b().a();
        likeDaoConfig.b().a();
    }

    public NewTopicDao getNewTopicDao() {
        return newTopicDao;
    }

    public LikeDao getLikeDao() {
        return likeDao;
    }

    public SecTopicDao getSecTopicDao() {
        return secTopicDao;
    }

}
