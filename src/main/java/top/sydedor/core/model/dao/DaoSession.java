/*
 * Ties the model's four greenDAO DAOs to one database, giving each its own clone of the shared
 * configuration and its own identity scope of the given type. The constructor builds and registers
 * every DAO before any getter can return one. clear() empties the cached entity instances of all
 * four without touching stored rows.
 */
package top.sydedor.core.model.dao;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import top.sydedor.core.model.pojo.Download;
import top.sydedor.core.model.pojo.Downloaded;
import top.sydedor.core.model.pojo.Downloading;
import top.sydedor.core.model.pojo.UserPersistence;

public class DaoSession extends AbstractDaoSession {

    private final DaoConfig userPersistenceDaoConfig;
    private final DaoConfig downloadDaoConfig;
    private final DaoConfig downloadedDaoConfig;
    private final DaoConfig downloadingDaoConfig;

    private final UserPersistenceDao userPersistenceDao;
    private final DownloadDao downloadDao;
    private final DownloadedDao downloadedDao;
    private final DownloadingDao downloadingDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning keeps this session's identity scope apart from other sessions built from the
        // same map. If the map lacks any of the four DAO classes, get returns null and the
        // constructor fails with a NullPointerException.
        userPersistenceDaoConfig = daoConfigMap.get(UserPersistenceDao.class).clone();
        userPersistenceDaoConfig.initIdentityScope(type);

        downloadDaoConfig = daoConfigMap.get(DownloadDao.class).clone();
        downloadDaoConfig.initIdentityScope(type);

        downloadedDaoConfig = daoConfigMap.get(DownloadedDao.class).clone();
        downloadedDaoConfig.initIdentityScope(type);

        downloadingDaoConfig = daoConfigMap.get(DownloadingDao.class).clone();
        downloadingDaoConfig.initIdentityScope(type);

        // Each DAO is built only after its config has an identity scope, and each is handed this
        // session.
        userPersistenceDao = new UserPersistenceDao(userPersistenceDaoConfig, this);
        downloadDao = new DownloadDao(downloadDaoConfig, this);
        downloadedDao = new DownloadedDao(downloadedDaoConfig, this);
        downloadingDao = new DownloadingDao(downloadingDaoConfig, this);

        // Registering by entity class lets the session's generic insert, load and delete calls
        // find the matching DAO from an entity object's class.
        registerDao(UserPersistence.class, userPersistenceDao);
        registerDao(Download.class, downloadDao);
        registerDao(Downloaded.class, downloadedDao);
        registerDao(Downloading.class, downloadingDao);
    }
    
    /**
     * Only cached objects are dropped. Later loads read the rows again and build new instances.
     */
    public void clear() {
        userPersistenceDaoConfig.clearIdentityScope();
        downloadDaoConfig.clearIdentityScope();
        downloadedDaoConfig.clearIdentityScope();
        downloadingDaoConfig.clearIdentityScope();
    }

    public UserPersistenceDao getUserPersistenceDao() {
        return userPersistenceDao;
    }

    public DownloadDao getDownloadDao() {
        return downloadDao;
    }

    public DownloadedDao getDownloadedDao() {
        return downloadedDao;
    }

    public DownloadingDao getDownloadingDao() {
        return downloadingDao;
    }

}
