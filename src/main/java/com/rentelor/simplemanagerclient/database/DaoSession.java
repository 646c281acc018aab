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

    private final DaoConfig ChatDaoConfig;

    private final ChatDao ChatDao;

    /**
     * daoConfigMap must contain an entry for ChatDao.class. If it does not, get returns null and
     * clone throws a NullPointerException.
     */
    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // The shared config is cloned before initIdentityScope, so each session gets its own
        // identity scope.
        ChatDaoConfig = daoConfigMap.get(ChatDao.class).clone();
        ChatDaoConfig.initIdentityScope(type);

        ChatDao = new ChatDao(ChatDaoConfig, this);

        registerDao(Chat.class, ChatDao);
    }
    
    /**
     * This empties only the Chat identity cache. Rows in the database are untouched.
     */
    public void clear() {
        ChatDaoConfig.getIdentityScope().clear();
    }

    public ChatDao getChatDao() {
        return ChatDao;
    }

}
