package co.midalor.sdk.system.dao;

/**
 * One entry of an activity feed. The feed's entries are passed along as they come; nothing reads their fields, so
 * none are kept. Not stored: it has no table and no DAO.
 */
public class Activity implements java.io.Serializable {

    public Activity() {
    }

}
