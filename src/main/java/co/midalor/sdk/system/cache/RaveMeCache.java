/*
 * Keeps a local database cache of the signed-in user's data through greenDAO DAOs taken from the
 * mediator's session on every call: users and contacts, contact sources, achievements,
 * leaderboards, cached leaderboard score pages, apps, gifts and gift requests. Most save methods
 * reconcile an incoming server list with the stored rows. Rows are matched by a natural key such
 * as uuid or leaderboard key, then updated or inserted, and stored rows absent from the list are
 * deleted. Contact sources link to users by user uuid rather than row id, so each contact loader
 * fetches them with a second query per user. Leaderboard views are keyed by the full set of query
 * parameters, so loadLeaderboardView finds a page only when called with the same values
 * saveLeaderboardView stored, with NOT_SPECIFIED for absent ones.
 */
package co.midalor.sdk.system.cache;

import co.midalor.sdk.RaveCompletionListener;
import co.midalor.sdk.RaveException;
import co.midalor.sdk.core.RaveContact;
import co.midalor.sdk.core.RaveLeaderboards;
import co.midalor.sdk.system.RaveSessionMediator;
import co.midalor.sdk.system.dao.Achievement;
import co.midalor.sdk.system.dao.AchievementDao;
import co.midalor.sdk.system.dao.Application;
import co.midalor.sdk.system.dao.ApplicationDao;
import co.midalor.sdk.system.dao.ContactSource;
import co.midalor.sdk.system.dao.ContactSourceDao;
import co.midalor.sdk.system.dao.DaoSession;
import co.midalor.sdk.system.dao.Gift;
import co.midalor.sdk.system.dao.GiftDao;
import co.midalor.sdk.system.dao.GiftRequest;
import co.midalor.sdk.system.dao.GiftRequestDao;
import co.midalor.sdk.system.dao.Leaderboard;
import co.midalor.sdk.system.dao.LeaderboardDao;
import co.midalor.sdk.system.dao.LeaderboardView;
import co.midalor.sdk.system.dao.LeaderboardViewDao;
import co.midalor.sdk.system.dao.ResourcesDao;
import co.midalor.sdk.system.dao.Score;
import co.midalor.sdk.system.dao.ScoreDao;
import co.midalor.sdk.system.dao.User;
import co.midalor.sdk.system.dao.UserApplication;
import co.midalor.sdk.system.dao.UserApplicationDao;
import co.midalor.sdk.system.dao.UserDao;
import co.midalor.sdk.system.net.action.v2.enums.UserKind;
import co.midalor.sdk.system.net.action.v2.me.GetLeaderboardScores;
import co.midalor.sdk.system.net.action.v2.me.pojo.Contact;
import co.midalor.sdk.system.net.action.v2.me.pojo.FacebookContact;
import co.midalor.sdk.system.net.action.v2.me.pojo.GetLeaderboardScoresResponseEntity;
import co.midalor.util.logger.RaveLog;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class RaveMeCache {

    /**
     * Stored in a leaderboard view's page, page size, adjacent and score columns when the request
     * had no such parameter; lookups must pass the same value to match those rows.
     */
    public static final int NOT_SPECIFIED = -1;
    private static final String TAG = "RaveMeCache";
    /**
     * Supplies the DaoSession; each DAO getter below asks it again on every call rather than
     * holding a DAO reference.
     */
    private RaveSessionMediator mMediator;

    public RaveMeCache(RaveSessionMediator mediator) {
        mMediator = mediator;
    }

    /**
     * Removes every cached view for this leaderboard key together with their scores; each view's
     * scores are deleted first through getScoreList, then all the views in one transaction.
     */
    private void deleteLeaderboardViews(String leaderboardKey) {
        RaveLog.d(TAG, "Deleting Leaderboard Views for key " + leaderboardKey);
        List<LeaderboardView> lbViews = getLeaderboardViewDao().queryBuilder().where(LeaderboardViewDao.Properties.LeaderboardKey.eq(leaderboardKey)).build().list();
        for (LeaderboardView lbView : lbViews) {
            getScoreDao().deleteInTx(lbView.getScoreList());
        }
        getLeaderboardViewDao().deleteInTx(lbViews);
    }

    private AchievementDao getAchievementDao() {
        return mMediator.getDaoSession().getAchievementDao();
    }

    private ApplicationDao getApplicationDao() {
        return mMediator.getDaoSession().getApplicationDao();
    }

    private ContactSourceDao getContactSourceDao() {
        return mMediator.getDaoSession().getContactSourceDao();
    }

    private GiftDao getGiftDao() {
        return mMediator.getDaoSession().getGiftDao();
    }


    private GiftRequestDao getGiftRequestDao() {
        return mMediator.getDaoSession().getGiftRequestDao();
    }

    /**
     * Joins the first limit ids with commas for a SQL IN list and ignores entries past limit, e.g.
     * list {7, 9, 12} with limit 2 gives "7,9". limit must not exceed list.length, or the loop
     * throws ArrayIndexOutOfBoundsException.
     */
    private String getIdSQLList(long[] list, int limit) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < limit; ++i) {
            if (i != 0) {
                sb.append(',');
            }
            sb.append(list[i]);
        }
        return sb.toString();
    }

    private LeaderboardDao getLeaderboardDao() {
        return mMediator.getDaoSession().getLeaderboardDao();
    }

    private LeaderboardViewDao getLeaderboardViewDao() {
        return mMediator.getDaoSession().getLeaderboardViewDao();
    }

    private ScoreDao getScoreDao() {
        return mMediator.getDaoSession().getScoreDao();
    }

    /**
     * Maps source rows to their source names in query order; duplicate names are kept.
     */
    private List<String> getSourceStrings(List<ContactSource> cSources) {
        List<String> sourceStrings = new ArrayList<>();
        for (ContactSource s : cSources) {
            sourceStrings.add(s.getSource());
        }
        return sourceStrings;
    }

    private UserApplicationDao getUserApplicationDao() {
        return mMediator.getDaoSession().getUserApplicationDao();
    }

    private UserDao getUserDao() {
        return mMediator.getDaoSession().getUserDao();
    }

    /**
     * Returns the row id of the first user with this uuid, or null when none is cached. Save
     * methods set this id on incoming users so that insertOrReplace overwrites the existing row
     * instead of adding a second one.
     */
    private Long getUserIdByUuid(String userUuid) {
        List<User> existingUsers = getUserDao().queryBuilder().where(UserDao.Properties.Uuid.eq(userUuid)).build().list();
        if (existingUsers.size() > 0) {
            return existingUsers.get(0).getId();
        } else {
            return null;
        }
    }

    /**
     * A null uuid returns null without running a query, and loadUserByUuid treats that as not
     * found.
     */
    private List<User> loadUserListByUuid(String uuid) {

        return ((uuid == null)
                ? null
                : getUserDao().queryBuilder()
                    .where(UserDao.Properties.Uuid.eq(uuid))
                    .build().list());
    }

    /**
     * Returns true when the submitted score is better than or equal to the comparison score. With
     * ascSort true, 40 against 50 gives true and 50 against 40 gives false; with ascSort false the
     * reverse holds. Equal scores always give true.
     */
    private boolean scoreIsBetter(boolean ascSort, int submittedScore, int comparisonScore) {
        if (ascSort) { //smaller is better
            if (comparisonScore < submittedScore) return false;
        } else { // larger is better
            if (submittedScore < comparisonScore) return false;
        }
        return true;
    }

    /**
     * Empties the user, contact source, achievement, leaderboard, leaderboard view, application,
     * gift and gift request tables, each with its own deleteAll call.
     */
    public void clear() {
        getUserDao().deleteAll();
        getContactSourceDao().deleteAll();
        getAchievementDao().deleteAll();
        getLeaderboardDao().deleteAll();
        getLeaderboardViewDao().deleteAll();
        getApplicationDao().deleteAll();
        getGiftDao().deleteAll();
        getGiftRequestDao().deleteAll();
        RaveLog.v(TAG, "Me Cache cleared");
    }

    public long countGifts() {
        return getGiftDao().count();
    }
    /**
     * Looks the row up by uuid first; an unknown uuid does nothing.
     */
    public void deleteAchievement(String achievementUuid) {
        Achievement achievement = loadAchievementByUuid(achievementUuid);
        if (achievement != null) {
            getAchievementDao().delete(achievement);
        }
    }

    /**
     * Deletes by the entity held in contact.user, which must be non-null.
     */
    public void deleteContact(Contact contact) {
        getUserDao().delete(contact.user);
    }

    public void deleteContact(String contactUuid) {
        User contact = loadUserByUuid(contactUuid);
        if (contact != null) {
            getUserDao().delete(contact);
        }
    }

    public void deleteGift(String giftUuid) {
        Gift gift = loadGiftByUuid(giftUuid);
        if (gift != null) {
            getGiftDao().delete(gift);
        }
    }

    public void deleteGiftRequest(String requestUuid) {
        GiftRequest request = loadGiftRequestByUuid(requestUuid);
        if (request != null) {
            getGiftRequestDao().delete(request);
        }
    }

    /**
     * Expects a cached user with this uuid. If none exists, user is null and getUuid throws.
     */
    public RaveContact getContactByRaveId(String uuid) {
        User user = loadUserByUuid(uuid);
        Contact contact = new Contact();
        contact.user = user;
        // Sources are matched on the user's uuid, because ContactSource.userId holds the uuid, as
        // saveContacts writes it.
        contact.source = getSourceStrings(getContactSourceDao().queryBuilder().where(ContactSourceDao.Properties.UserId.eq(user.getUuid())).build().list());
        contact.third_party_source = user.getThirdPartySource();
        return new RaveContact(contact);
    }

    /**
     * Returns the first matching leaderboard's stored high score, or null when the key is not
     * cached or no high score is stored.
     */
    public Integer getHighScore(String leaderboardKey) {
        List<Leaderboard> lbs = getLeaderboardDao().queryBuilder().where(LeaderboardDao.Properties.Key.eq(leaderboardKey)).build().list();
        if (lbs.size() > 0) {
            return lbs.get(0).getHighScore();
        } else {
            return null;
        }
    }

    /**
     * Returns the first achievement with this key, or null when none is cached.
     */
    public Achievement loadAchievementByKey(String key) {
        List<Achievement> list = getAchievementDao().queryBuilder().where(AchievementDao.Properties.Key.eq(key)).list();
        if ((list == null) || (list.size() < 1)) {
            return null;
        } else {
            return list.get(0);
        }
    }

    public Achievement loadAchievementByUuid(String uuid) {
        List<Achievement> list = getAchievementDao().queryBuilder().where(AchievementDao.Properties.Uuid.eq(uuid)).list();
        if ((list == null) || (list.size() < 1)) {
            return null;
        } else {
            return list.get(0);
        }
    }

    public List<Achievement> loadAchievements() {
        return getAchievementDao().queryBuilder().build().list();
    }

    /**
     * Filters on the stored unlocked flag: true returns only unlocked achievements, false only
     * locked ones.
     */
    public List<Achievement> loadAchievements(boolean unlocked) {
        return getAchievementDao().queryBuilder().where(AchievementDao.Properties.Unlocked.eq(unlocked)).build().list();
    }

    /**
     * No ordering is set, so the offset and limit page through rows in whatever order the database
     * returns them.
     */
    public List<Application> loadApps(int offset, int limit) {
        return getApplicationDao().queryBuilder().offset(offset).limit(limit).list();
    }

    public List<Contact> loadContacts() {
        // Only users stored with the FRIEND kind count as contacts; users saved with another kind,
        // such as the ACTIVE user written by saveUserThirdPartyToken, are left out.
        List<User> users = getUserDao().queryBuilder().where(UserDao.Properties.Kind.eq(UserKind.FRIEND.ordinal())).list();
        List<Contact> contacts = new ArrayList<>(users.size());
        for (User user : users) {
            Contact c = new Contact();
            c.user = user;
            c.source = getSourceStrings(getContactSourceDao().queryBuilder().where(ContactSourceDao.Properties.UserId.eq(user.getUuid())).build().list());
            c.third_party_source = user.getThirdPartySource();
            contacts.add(c);
        }
        return contacts;
    }

    /**
     * Same as loadContacts() but paged in SQL; the arguments come as limit then offset, the
     * reverse of loadApps.
     */
    public List<Contact> loadContacts(int limit, int offset) {
        List<User> users = getUserDao()
                .queryBuilder()
                .where(UserDao.Properties.Kind.eq(UserKind.FRIEND.ordinal()))
                .offset(offset)
                .limit(limit)
                .list();
        List<Contact> contacts = new ArrayList<>(users.size());
        for (User user : users) {
            Contact c = new Contact();
            c.user = user;
            c.source = getSourceStrings(getContactSourceDao().queryBuilder().where(ContactSourceDao.Properties.UserId.eq(user.getUuid())).build().list());
            c.third_party_source = user.getThirdPartySource();
            contacts.add(c);
        }
        return contacts;
    }

    public List<FacebookContact> loadFacebookContacts() {
        // Uses the same FRIEND filter as loadContacts. A user is kept only when one of its source
        // rows is exactly "facebook", and its single source is then set to that string.
        List<User> users = getUserDao().queryBuilder().where(UserDao.Properties.Kind.eq(UserKind.FRIEND.ordinal())).list();
        List<FacebookContact> contacts = new ArrayList<>(users.size());
        for (User user : users) {
            FacebookContact c = new FacebookContact();
            c.user = user;
            List<ContactSource> cSources =getContactSourceDao().queryBuilder().where(ContactSourceDao.Properties.UserId.eq(user.getUuid())).build().list();
            List<String> sourceStrings = getSourceStrings(cSources);
            if ((cSources != null) && sourceStrings.contains("facebook")) {
                c.source = "facebook";
                contacts.add(c);
            }
        }
        return contacts;
    }

    public List<Contact> loadFriends(String appUuid) {
        // greenDAO's queryRaw generates the SELECT of user columns with table alias T, so this
        // text adds USER_APPLICATION to the FROM list and joins on its user id; only FRIEND users
        // linked to appUuid come back. appUuid is bound as a parameter, and String.valueOf turns
        // null into the text "null".
        List<User> users = getUserDao().queryRaw(
                ", USER_APPLICATION" +
                        " WHERE " +
                        "T." +UserDao.Properties.Kind.columnName + " = " + UserKind.FRIEND.ordinal()+
                        " AND T._id = "
                        +"USER_APPLICATION."+ UserApplicationDao.Properties.UserId.columnName +
                        " AND USER_APPLICATION." + UserApplicationDao.Properties.ApplicationUuid.columnName +
                        " = ?", String.valueOf(appUuid)
        );
        List<Contact> contacts = new ArrayList<>(users.size());
        for (User user : users) {
            Contact c = new Contact();
            c.user = user;
            c.source = getSourceStrings(getContactSourceDao().queryBuilder().where(ContactSourceDao.Properties.UserId.eq(user.getUuid())).build().list());
            c.third_party_source = user.getThirdPartySource();
            contacts.add(c);
        }
        return contacts;
    }

    /**
     * Returns the first gift with this uuid, or null when none is cached.
     */
    public Gift loadGiftByUuid(String uuid) {
        List<Gift> list = getGiftDao().queryBuilder().where(GiftDao.Properties.Uuid.eq(uuid)).build().list();
        if ((list != null) && (list.size() > 0)) {
            return list.get(0);
        }
        return null;
    }

    public GiftRequest loadGiftRequestByUuid(String requestUuid) {
        List<GiftRequest> list = getGiftRequestDao().queryBuilder().where(GiftRequestDao.Properties.Uuid.eq(requestUuid)).build().list();
        if ((list != null) && (list.size() > 0)) {
            return list.get(0);
        }
        return null;
    }

    public List<GiftRequest> loadGiftRequests() {
        return getGiftRequestDao().loadAll();
    }

    public List<Gift> loadGifts() {
        return getGiftDao().loadAll();
    }

    /**
     * Returns the first leaderboard with this key, or null when none is cached.
     */
    public Leaderboard loadLeaderboardByKey(String key) {
        List<Leaderboard> list = getLeaderboardDao().queryBuilder().where(LeaderboardDao.Properties.Key.eq(key)).build().list();
        if ((list != null) && (list.size() > 0)) {
            return list.get(0);
        }
        return null;
    }

    /**
     * Finds the cached page of scores stored for exactly this query. Every parameter is part of
     * the key, so an absent parameter must be passed as NOT_SPECIFIED, and a null key or user uuid
     * matches only rows where that column is null. Returns null when nothing matches.
     */
    public LeaderboardView loadLeaderboardView(String leaderboardKey, int qPage, int qPageSize, String qUserUuid, int qScore,int qAdjacent, boolean qIsFriends) {
        RaveLog.d(TAG, "Attempting to load leaderboard view for key=" + leaderboardKey +
                " page=" + qPage +
                " pageSize=" + qPageSize +
                " useruuid=" + qUserUuid +
                " score=" + qScore +
                " adjacent=" + qAdjacent +
                " isFriends="+qIsFriends );

        QueryBuilder<LeaderboardView> queryBuilder = getLeaderboardViewDao().queryBuilder();
        // isNull is used for a null value because an SQL equality test against NULL never matches.
        queryBuilder = (leaderboardKey == null)
                ? queryBuilder.where(LeaderboardViewDao.Properties.LeaderboardKey.isNull())
                : queryBuilder.where(LeaderboardViewDao.Properties.LeaderboardKey.eq(leaderboardKey));
        queryBuilder = queryBuilder.where(LeaderboardViewDao.Properties.QPage.eq(qPage));
        queryBuilder = queryBuilder.where(LeaderboardViewDao.Properties.QPageSize.eq(qPageSize));
        queryBuilder = (qUserUuid == null)
                ? queryBuilder.where(LeaderboardViewDao.Properties.QUserUuid.isNull())
                : queryBuilder.where(LeaderboardViewDao.Properties.QUserUuid.eq(qUserUuid));
        queryBuilder = queryBuilder.where(LeaderboardViewDao.Properties.QScore.eq(qScore));
        queryBuilder = queryBuilder.where(LeaderboardViewDao.Properties.QAdjacent.eq(qAdjacent));
        queryBuilder = queryBuilder.where(LeaderboardViewDao.Properties.QIsFriends.eq(qIsFriends));
        List<LeaderboardView> list = queryBuilder.build().list();
        LeaderboardView leaderboardView = null;
        if ((list != null) && (list.size() > 0)) {
            // When duplicates exist the first row is returned; saveLeaderboardView removes the
            // extras the next time this page is saved.
            if (list.size() > 1) {
                RaveLog.w(TAG, "Multiple leaderboard views found matching criteria!");
            }
            leaderboardView = list.get(0);
            RaveLog.d(TAG, "Found view with " + leaderboardView.getScoreList().size() + " scores");
            RaveLog.d(TAG, "LB View ID is " + leaderboardView.getId());
        } else {
            RaveLog.d(TAG, "No leaderboard view found for key=" + leaderboardKey +
                    " page=" + qPage +
                    " pageSize=" + qPageSize +
                    " useruuid=" + qUserUuid +
                    " score=" + qScore +
                    " adjacent=" + qAdjacent +
                    " isFriends="+qIsFriends);
        }
        return leaderboardView;

    }

    public List<Leaderboard> loadLeaderboards() {
        return getLeaderboardDao().loadAll();
    }


    /**
     * gets the list of scores stored for a leaderboard view
     *
     * @param leaderboardViewId id of the leaderboard view.
     * @return list of scores.
     */
    public List<Score> loadScoresByLeaderboardViewId(Long leaderboardViewId) {
        return getScoreDao().queryBuilder().where(ScoreDao.Properties.LeaderboardViewId.eq(leaderboardViewId)).build().list();
    }

    /**
     * Returns the first user with this uuid, or null when uuid is null or no such user is cached.
     */
    public User loadUserByUuid(String uuid) {
        List<User> list = loadUserListByUuid(uuid);
        if ((list == null) || (list.size() < 1)) {
            return null;
        } else {
            return list.get(0);
        }
    }

    /**
     * Reconciles cached achievements with the list by key. chievons is read once before any
     * deletes, so the update pass still iterates rows deleted above; only keys absent from the
     * list were deleted, so none of those rows is matched again.
     */
    public void saveAchievements(List<Achievement> achievements, boolean delete) {
        List<Achievement> chievons = getAchievementDao().loadAll();
        Achievement a = null;
        if (delete) {
            // With delete true, each cached achievement whose key is absent from the new list is
            // removed; with false, those rows stay cached.
            for (Achievement chievon : chievons) {
                boolean foundit = false;
                for (Achievement achievement : achievements) {
                    if (chievon.getKey().equals(achievement.getKey())) {
                        foundit = true;
                        break;
                    }
                }
                if (!foundit) {
                    //the achievement does not come down in the list so we delete it from the cache
                    RaveLog.d(TAG, "Deleting achievement from cache " + chievon.getKey());
                    getAchievementDao().delete(chievon);
                }
            }
        }
        for (Achievement achievement : achievements) {
            a = null;
            for (Achievement chievon : chievons) {
                if (achievement.getKey().equals(chievon.getKey())) {
                    a =  chievon;
                    break;
                }
            }
            // A cached row keeps its row id and receives the incoming fields; a key not yet cached
            // inserts the incoming object itself.
            if (a != null) {
                // we have the achievement in the db so we update it
                a.setName(achievement.getName());
                a.setDescription(achievement.getDescription());
                a.setSorter(achievement.getSorter());
                a.setUnlocked(achievement.getUnlocked());
                a.setImageUrl(achievement.getImageUrl());
                a.setUuid(achievement.getUuid());
                getAchievementDao().update(a);
            } else {
                // this is a new one
                getAchievementDao().insert(achievement);
            }
        }
    }

    /**
     * Each app's resources are inserted or replaced first, so the returned row id can be set as
     * the app's resId before the app row is written. Apps are never deleted here.
     */
    public void saveApps(List<Application> apps) {
        ResourcesDao resourcesDao = mMediator.getDaoSession().getResourcesDao();
        ApplicationDao applicationDao = mMediator.getDaoSession().getApplicationDao();

        // iterate through the list.
        for (Application app : apps) {
            Long resId = resourcesDao.insertOrReplace(app.getResources());
            app.setResId(resId);
            applicationDao.insertOrReplace(app);
        }
    }

    /**
     * Upserts every contact as a FRIEND user, replaces its source rows with the incoming ones,
     * then deletes every FRIEND user not in the list. userIds is sized for every contact, but only
     * the first userIdsArrayLength slots are filled.
     */
    public void saveContacts(List<Contact> contacts) {
        long[] userIds = new long[contacts.size()];
        int userIdsArrayLength = 0;
        for (Contact contact : contacts) {
            Long existingUserId = getUserIdByUuid(contact.user.getUuid());
            // A null id from getUserIdByUuid lets insertOrReplace assign a new row id, which
            // greenDAO writes back into the entity that is read a few lines below.
            contact.user.setId(existingUserId);
            contact.user.setKind(UserKind.FRIEND.ordinal());
            contact.user.setThirdPartySource(contact.third_party_source);
            getUserDao().insertOrReplaceInTx(contact.user);
            Long userId = contact.user.getId();
            if (userId != null) {
                userIds[userIdsArrayLength] = userId;
                ++userIdsArrayLength;
            } else {
                RaveLog.e(TAG, "Expected user " + contact.user.getUuid() + " to have ID after insert into db");
            }
            // This user's old sources are deleted before the new ones are inserted, so the stored
            // sources equal contact.source exactly; a null source list leaves the user with none.
            List<ContactSource> oldSources = getContactSourceDao().queryBuilder().where(ContactSourceDao.Properties.UserId.eq(contact.user.getUuid())).build().list();
            getContactSourceDao().deleteInTx(oldSources);
            List<String> sources = contact.source;
            if (sources != null) {
                for (String source : sources) {
                    ContactSource cs = new ContactSource();
                    cs.setSource(source);
                    cs.setUserId(contact.user.getUuid());
                    getContactSourceDao().insert(cs);
                }
            }
        }

        // Delete contacts not in the list
        String contactsIdInClause = getIdSQLList(userIds, userIdsArrayLength);
        // Raw delete on the USER table. Users of other kinds are untouched, and FRIEND users whose
        // ids were collected above are kept.
        getUserDao().getDatabase().delete("USER", UserDao.Properties.Kind.columnName + "=" + UserKind.FRIEND.ordinal() + " AND " + UserDao.Properties.Id.columnName + " NOT IN (" + contactsIdInClause + ")", null);
    }

    /**
     * Upserts each received contact as a FRIEND user and adds its source row if that user lacks
     * it, then deletes cached facebook contacts that were not received. fbFromDb is read before
     * the upserts, so it holds only the facebook contacts that existed before this call.
     */
    public void saveFacebookContacts(List<FacebookContact> fbContacts) {
        HashSet<Long> ids = new HashSet<>();

        // look for facebook fbContacts that are not in the current set
        List<FacebookContact> fbFromDb= loadFacebookContacts();

        for (FacebookContact contact : fbContacts) {
            Long existingUserId = getUserIdByUuid(contact.user.getUuid());
            contact.user.setId(existingUserId);
            contact.user.setKind(UserKind.FRIEND.ordinal());
            getUserDao().insertOrReplaceInTx(contact.user);
            Long userId = contact.user.getId();
            if (userId != null) {
                ids.add(userId);
            } else {
                RaveLog.e(TAG, "Expected user " + contact.user.getUuid() + " to have ID after insert into db");
            }

            // add the source if it isn't stored for this user yet
            String source = contact.source;
            if (source != null) {
                // Existing source rows are kept, so a user already cached with other sources keeps
                // them and gains this one.
                List<ContactSource> contactSources = getContactSourceDao().queryBuilder().where(ContactSourceDao.Properties.UserId.eq(contact.user.getUuid()), ContactSourceDao.Properties.Source.eq(source)).build().list();
                if (contactSources.size() == 0) {
                    ContactSource cs = new ContactSource();
                    cs.setSource(source);
                    cs.setUserId(contact.user.getUuid());
                    getContactSourceDao().insert(cs);
                }
            }
        }


        // delete all facebook fb contacts that are in the database but not in the current list of fbContacts
        Long[] toDelete = new Long[fbFromDb.size()];
        int count = 0;
        // loop through what we found in db and compare it against what we got received
        for(FacebookContact f : fbFromDb){
            // ids holds the row ids of the received contacts; any earlier facebook contact missing
            // from it is queued, and Arrays.copyOf trims toDelete to the queued count.
            if(!ids.contains(f.user.getId())){
                toDelete[count] = f.user.getId();
                count ++;
            }
        }

        //if we have facebook fbContacts in db that are not in the received fbContacts then delete them
        if(count > 0){
            // Deletes whole user rows by primary key in one transaction.
            getUserDao().deleteByKeyInTx(Arrays.copyOf(toDelete, count));
        }

    }

    /**
     * Links each received friend to appUuid and unlinks previously linked friends that were not
     * received. User rows are upserted as FRIEND but never deleted here; only USER_APPLICATION
     * links are removed. dbFriends is read first, so it reflects the links that existed before
     * this call.
     */
    public void saveFriends(List<Contact> friends, String appUuid) {
        List<Contact> dbFriends = loadFriends(appUuid);
        HashSet<Long> ids = new HashSet<>();
        for (Contact c : friends) {
            c.user.setKind(UserKind.FRIEND.ordinal());
            Long existingUserId = getUserIdByUuid(c.user.getUuid());
            // The id is set only when a cached user is found; otherwise the id already on the
            // incoming entity is passed to insertOrReplace.
            if (existingUserId != null) {
                c.user.setId(existingUserId);
            }
            getUserDao().insertOrReplaceInTx(c.user);
            Long userId = c.user.getId();
            ids.add(userId);
            // A link row is inserted only when none exists for this user and app, so repeated
            // saves do not duplicate links.
            List<UserApplication> userApplications = getUserApplicationDao().queryBuilder().where(UserApplicationDao.Properties.UserId.eq(userId), UserApplicationDao.Properties.ApplicationUuid.eq(appUuid)).build().list();
            if (userApplications.size() == 0) {
                userApplications = c.user.getUserApplications();
                UserApplication ua = new UserApplication();
                ua.setUserId(c.user.getId());
                ua.setApplicationUuid(appUuid);
                getUserApplicationDao().insert(ua);
                userApplications.add(ua);
            }

        }
        Long[] toDelete = new Long [dbFriends.size()];
        int count = 0;
        for (Contact contact : dbFriends) {
            if (!ids.contains(contact.user.getId())) {
                toDelete[count] = contact.user.getId();
                count ++;
            }
        }

        // For each queued friend, deletes its link rows for this app only; links to other apps and
        // the user row stay.
        for (int i = 0; i < count; i++) {
            Long userId = toDelete[i];
            List<UserApplication> userApplications = getUserApplicationDao().queryBuilder().where(UserApplicationDao.Properties.UserId.eq(userId), UserApplicationDao.Properties.ApplicationUuid.eq(appUuid)).build().list();
            getUserApplicationDao().deleteInTx(userApplications);
        }
    }

    /**
     * insertOrReplace matches on the gift's row id, not on its uuid.
     */
    public void saveGift(Gift gift) {
        getGiftDao().insertOrReplaceInTx(gift);
    }

    /**
     * Replaces the whole table with the list: all rows are deleted first, then the list is
     * inserted in one transaction.
     */
    public void saveGiftRequests(List<GiftRequest> requestList) {
        getGiftRequestDao().deleteAll();
        getGiftRequestDao().insertInTx(requestList);
    }

    /**
     * Same replace-all as saveGiftRequests: the gift table afterwards holds exactly giftList.
     */
    public void saveGifts(List<Gift> giftList) {
        getGiftDao().deleteAll();
        getGiftDao().insertInTx(giftList);
    }

    /**
     * Merges a leaderboard into the cached row with the same key, or inserts it whole when no row
     * exists. Name, description, sorter and sort order are always overwritten; positions and
     * entries change only when the incoming value is non-null.
     */
    public void saveLeaderboard(Leaderboard leaderboard) {
        List<Leaderboard> lbs = getLeaderboardDao().queryBuilder().where(LeaderboardDao.Properties.Key.eq(leaderboard.getKey())).build().list();
        Leaderboard lb = null;
        if (lbs.size() > 0) {
            lb = lbs.get(0);
            lb.setName(leaderboard.getName());
            lb.setDescription(leaderboard.getDescription());
            lb.setSorter(leaderboard.getSorter());
            lb.setIsAsc(leaderboard.getIsAsc());

            // Update the high score
            boolean ascSort = lb.getIsAsc();
            // The better of the two high scores is kept by the scoreIsBetter rule. If the incoming
            // score is better or equal it is stored; otherwise the cached score is the better one
            // and is posted with submitScore, whose result is only logged. E.g. with isAsc false,
            // incoming 80 and cached 100 leaves 100 stored and posts 100.
            if (leaderboard.getHighScore() != null) {
                if (lb.getHighScore() != null) {
                    if (scoreIsBetter(ascSort,leaderboard.getHighScore(),lb.getHighScore())){
                        lb.setHighScore(leaderboard.getHighScore());
                    } else if (!scoreIsBetter(ascSort, leaderboard.getHighScore(),lb.getHighScore())) {
                        // Post the high score
                        RaveLeaderboards.submitScore(leaderboard.getKey(), lb.getHighScore(), new RaveCompletionListener() {
                            @Override
                            public void onComplete(RaveException e) {
                                if (e == null ) {
                                    RaveLog.d(TAG, "Successfully posted score");
                                } else {
                                    RaveLog.w(TAG, "Error posting the score to the server - " + e.getMessage());
                                }
                            }
                        });

                    }
                } else {
                    lb.setHighScore(leaderboard.getHighScore());
                }
            }

            // Update user specific info - leave the rest as-is
            if (leaderboard.getGlobalPosition() != null) {
                lb.setGlobalPosition(leaderboard.getGlobalPosition());
            }

            if (leaderboard.getContactsPosition() != null) {
                lb.setContactsPosition(leaderboard.getContactsPosition());
            }

            if (leaderboard.getEntries() != null) {
                lb.setEntries(leaderboard.getEntries());
            }

            getLeaderboardDao().update(lb);
        } else {
            getLeaderboardDao().insert(leaderboard);
        }
    }

    /**
     * Stores a leaderboard scores response as the cached page for the request that produced it;
     * nothing is saved unless baseRequest is a GetLeaderboardScores. Numeric query parameters
     * missing from the map become NOT_SPECIFIED, and a present but non-numeric one makes
     * Integer.parseInt throw NumberFormatException.
     */
    public void saveLeaderboardView(GetLeaderboardScoresResponseEntity response, Object baseRequest) {
        GetLeaderboardScoresResponseEntity.ContainerForLeaderboardScores container = response.getData();

        if (baseRequest instanceof GetLeaderboardScores) {
            GetLeaderboardScores request = (GetLeaderboardScores) baseRequest;
            Map<String, String> qParams = request.getQueryMap();
            String leaderboardKey = request.getLeaderboardKey();
            String qUserUuid = qParams.get("user_uuid");
            String qPage = qParams.get("page");
            String qPageSize = qParams.get("page_size");
            String qAdjacent = qParams.get("adjacent");
            String qScore = qParams.get("score");

            int pageNum = NOT_SPECIFIED;
            int pageSize = NOT_SPECIFIED;
            int adjacentScoresRequestedFromMe = NOT_SPECIFIED;
            int score = NOT_SPECIFIED;
            if (qPage != null) {
                pageNum = Integer.parseInt(qPage);
            }
            if (qPageSize != null) {
                pageSize = Integer.parseInt(qPageSize);
            }
            if (qAdjacent != null) {
                adjacentScoresRequestedFromMe = Integer.parseInt(qAdjacent);
            }
            if (qScore != null) {
                score = Integer.parseInt(qScore);
            }
            boolean isFriends = request.getWithFriends();

            DaoSession daoSession = mMediator.getDaoSession();

            // First, we create/replace the leaderboard view
            LeaderboardView lbView;

            LeaderboardViewDao lbViewDao = daoSession.getLeaderboardViewDao();

            // Uses the same criteria as loadLeaderboardView, so a later load with these values
            // finds this row.
            QueryBuilder<LeaderboardView> qBuilder = lbViewDao.queryBuilder();
            qBuilder = (leaderboardKey == null)
                    ? qBuilder.where(LeaderboardViewDao.Properties.LeaderboardKey.isNull())
                    : qBuilder.where(LeaderboardViewDao.Properties.LeaderboardKey.eq(leaderboardKey));
            qBuilder = qBuilder.where(LeaderboardViewDao.Properties.QPage.eq(pageNum));
            qBuilder = qBuilder.where(LeaderboardViewDao.Properties.QPageSize.eq(pageSize));
            qBuilder = (qUserUuid == null)
                    ? qBuilder.where(LeaderboardViewDao.Properties.QUserUuid.isNull())
                    : qBuilder.where(LeaderboardViewDao.Properties.QUserUuid.eq(qUserUuid));
            qBuilder = qBuilder.where(LeaderboardViewDao.Properties.QScore.eq(score));
            qBuilder = qBuilder.where(LeaderboardViewDao.Properties.QAdjacent.eq(adjacentScoresRequestedFromMe));
            qBuilder = qBuilder.where(LeaderboardViewDao.Properties.QIsFriends.eq(isFriends));
            List<LeaderboardView> list = qBuilder.build().list();
            // Reuses the first match and deletes the rest, leaving one view for these criteria;
            // with no match a new view is inserted so it has a row id for the scores below.
            if (list.size() == 1) {
                lbView = list.get(0);
            } else if (list.size() > 1) {
                lbView = list.get(0);
                RaveLog.d(TAG, "Deleting " + (list.size() - 1) + " extra leaderboard views");
                for (int i = 1; i < list.size(); i++) {
                    getLeaderboardViewDao().delete(list.get(i));
                }
            } else {
                lbView = new LeaderboardView();
                lbView.setLeaderboardKey(leaderboardKey);
                lbView.setQPage(pageNum);
                lbView.setQPageSize(pageSize);
                lbView.setQUserUuid(qUserUuid);
                lbView.setQScore(score);
                lbView.setQAdjacent(adjacentScoresRequestedFromMe);
                lbView.setQIsFriends(isFriends);
                lbViewDao.insert(lbView);
            }
            RaveLog.d(TAG, "Saving leaderboard view for key=" + leaderboardKey +
                    " page=" + pageNum +
                    " pageSize=" + pageSize +
                    " useruuid=" + qUserUuid +
                    " score=" + score +
                    " adjacent=" + adjacentScoresRequestedFromMe +
                    " isFriends="+isFriends);
            RaveLog.d(TAG, "LB View ID is " + lbView.getId());

            // Delete existing scores
            ScoreDao scoreDao = daoSession.getScoreDao();
            // Removes the view's old scores, then resetScoreList clears greenDAO's cached to-many
            // list so the next getScoreList reads from the database again.
            scoreDao.deleteInTx(lbView.getScoreList());
            lbView.resetScoreList();

            List<Score> scores = container.getScores();
            // Each score is tied to this view's id. A user row with only uuid, display name and
            // image is inserted for any score owner not yet cached, so every score owner has a
            // user row; no kind is set on these users.
            for (Score s : scores) {
                s.setLeaderboardViewId(lbView.getId());
                if (loadUserByUuid(s.getUserUuid()) == null) {
                    User aUser = new User();
                    aUser.setUuid(s.getUserUuid());
                    aUser.setDisplayName(s.getUserDisplayName());
                    aUser.setPImageUrl(s.getUserProfileImageUrl());
                    getUserDao().insert(aUser);
                }
            }
            RaveLog.d(TAG, "Saving " + scores.size() + " scores");
            scoreDao.insertInTx(scores);
        }
    }

    /**
     * Reconciles leaderboards by key. Cached ones absent from the list are deleted along with
     * their views and scores. Matching ones get name, description, sorter and sort order updated
     * while keeping the cached high score, positions and entries. New keys are inserted whole.
     */
    public void saveLeaderboards(List<Leaderboard> leaderboards) {
        List<Leaderboard> lbs = getLeaderboardDao().loadAll();
        Leaderboard existing;
        for (Leaderboard lbToCheck : lbs) {
            boolean found = false;
            for (Leaderboard leaderboard : leaderboards) {
                if (lbToCheck.getKey().equals(leaderboard.getKey())) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                RaveLog.d(TAG, "Deleting Leaderboard from cache " + lbToCheck.getKey());
                deleteLeaderboardViews(lbToCheck.getKey());
                getLeaderboardDao().delete(lbToCheck);
            }
        }
        for (Leaderboard leaderboard : leaderboards) {
            existing = null;
            for (Leaderboard lb : lbs) {
                if (leaderboard.getKey().equals(lb.getKey())) {
                    existing = lb;
                    break;

                }
            }
            if (existing != null) {
                existing.setName(leaderboard.getName());
                existing.setDescription(leaderboard.getDescription());
                existing.setSorter(leaderboard.getSorter());
                existing.setIsAsc(leaderboard.getIsAsc());
                getLeaderboardDao().update(existing);
            } else {
                getLeaderboardDao().insert(leaderboard);
            }
        }
    }

    /**
     * Changes and stores the high score of the cached Leaderboard only when the new score is better or
     * equal, by the same rule as scoreIsBetter. Nothing happens if the key is not cached.
     */
    public void saveScoreToLocalLB(String leaderboardKey, Integer score) {

        // Save Score To Local Leaderboard
        List<Leaderboard> lbs = getLeaderboardDao().queryBuilder().where(LeaderboardDao.Properties.Key.eq(leaderboardKey)).build().list();
        if (lbs.size() > 0) {
            Leaderboard leaderboard = lbs.get(0);
            boolean ascSort = leaderboard.getIsAsc();

            // Only save score if it's better or equal
            if (leaderboard.getHighScore() != null) {
                if (scoreIsBetter(ascSort, score, leaderboard.getHighScore())) {
                    leaderboard.setHighScore(score);
                }
            } else {
                leaderboard.setHighScore(score);
            }
            // The row is written back even when the score was not better, leaving its stored
            // values unchanged in that case.
            getLeaderboardDao().update(leaderboard);
        }
    }

    /**
     * Writes the user with the given kind. An existing row with this uuid lends its row id, so
     * insertOrReplace overwrites that row, and its stored third-party id, which replaces whatever
     * the incoming user carries.
     */
    public void saveUser(UserKind type, User user) {
        RaveLog.d(TAG, "Saving user " + user.getUuid());

        User existing = loadUserByUuid(user.getUuid());
        if (existing != null) {
            user.setId(existing.getId());
            user.setThirdPartyId(existing.getThirdPartyId());
        }

        user.setKind(type.ordinal());
        getUserDao().insertOrReplace(user);
    }
    /**
     * Copies only the profile fields onto an existing row, leaving its kind, id and third-party
     * fields as stored; an unknown uuid inserts the incoming user as it is.
     */
    public void saveUserPartial(User user) {
        RaveLog.d(TAG, "Saving user (partial) " + user.getUuid());

        User existing = loadUserByUuid(user.getUuid());
        if (existing != null) {
            existing.setUuid(user.getUuid());
            existing.setUsername(user.getUsername());
            existing.setName(user.getName());
            existing.setDisplayName(user.getDisplayName());
            existing.setUsernameState(user.getUsernameState());
            existing.setPImageUrl(user.getPImageUrl());
            existing.update();
        } else {
            getUserDao().insert(user);
        }
    }

    /**
     * Sets the third-party id on the cached user and writes it back as ACTIVE through saveUser; an
     * unknown uuid only logs a warning.
     */
    public void saveUserThirdPartyToken(String userUuid, String thirdPartyToken) {
        User user = loadUserByUuid(userUuid);
        if (user == null) {
            RaveLog.w(TAG, "No user found for " + userUuid);

        } else {
            user.setThirdPartyId(thirdPartyToken);
            saveUser(UserKind.ACTIVE, user);
        }
    }

    /**
     * Unlike saveAchievements, this matches on row id rather than key, so an achievement with no
     * id is inserted as a new row.
     */
    public void updateAchievement(Achievement a){
        getAchievementDao().insertOrReplace(a);
    }
}
