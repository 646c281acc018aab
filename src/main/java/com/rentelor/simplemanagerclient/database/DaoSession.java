/*
 * greenDAO session holding the single ChatDao. The constructor clones the shared ChatDao config so
 * that the identity scope it initialises belongs to this session alone. It then builds ChatDao on
 * that config and registers it for Chat.
 */
package com.rentelor.simplemanagerclient.database;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

/**
 * {@inheritDoc}
 * 
 * @see de.greenrobot.dao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig chatDaoConfig;

    private final ChatDao chatDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // daoConfigMap must contain an entry for ChatDao.class. Otherwise get returns null and
        // clone throws a NullPointerException.
        chatDaoConfig = daoConfigMap.get(ChatDao.class).clone();
        chatDaoConfig.initIdentityScope(type);

        chatDao = new ChatDao(chatDaoConfig, this);

        registerDao(Chat.class, chatDao);
    }
    
    /**
     * Empties this session's Chat identity scope, so cached entities are dropped and later loads
     * go to the database.
     */
    public void clear() {
        chatDaoConfig.getIdentityScope().clear();
    }

    public ChatDao getChatDao() {
        return chatDao;
    }

}
