/*
 * Holds one unit of work over the database. Each session clones the three DAO configs from
 * DaoMaster's map, gives each clone its own identity scope of the requested type, and builds a DAO
 * on that clone. Entities loaded through one session are cached in that session's scopes and are
 * not shared with other sessions; clearCaches empties them.
 */
package com.sw.edc.db;

import android.database.sqlite.SQLiteDatabase;

import java.util.Map;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {

    private final DaoConfig newTopicDaoConfig;
    private final DaoConfig likeDaoConfig;
    private final DaoConfig secTopicDaoConfig;

    private final NewTopicDao newTopicDao;
    private final LikeDao likeDao;
    private final SecTopicDao secTopicDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?,?>>, DaoConfig> daoConfigMap) {
        super(db);

        // Cloning keeps the identity scope per session. Initialising the scope on the shared
        // config would let separate sessions share cached entities.
        newTopicDaoConfig = daoConfigMap.get(NewTopicDao.class).clone();
        newTopicDaoConfig.initIdentityScope(type);

        likeDaoConfig = daoConfigMap.get(LikeDao.class).clone();
        likeDaoConfig.initIdentityScope(type);

        secTopicDaoConfig = daoConfigMap.get(SecTopicDao.class).clone();
        secTopicDaoConfig.initIdentityScope(type);

        newTopicDao = new NewTopicDao(newTopicDaoConfig, this);
        likeDao = new LikeDao(likeDaoConfig, this);
        secTopicDao = new SecTopicDao(secTopicDaoConfig, this);

        registerDao(SecTopic.class, newTopicDao);
        registerDao(Like.class, likeDao);
        registerDao(SecTopic.class, secTopicDao);
    }
    
    /**
     * After this, loads through the three DAOs read rows again instead of returning instances
     * already held in memory.
     */
    public void clearCaches() {
        newTopicDaoConfig.getIdentityScope().clear();
        likeDaoConfig.getIdentityScope().clear();
        secTopicDaoConfig.getIdentityScope().clear();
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
