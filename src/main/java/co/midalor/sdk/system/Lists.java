/*
 * Holds two contact lists, popular and recent, with value equality and hashing over both.
 */
package co.midalor.sdk.system;

import co.midalor.sdk.system.net.action.v2.me.pojo.Contact;

import java.util.List;

public class Lists {

    private List<Contact> popular;
    private List<Contact> recent;

    @Override
    public boolean equals(Object o) {
        // Equality requires the exact same class, so a subclass instance never equals a Lists, and
        // a null list equals only another null list.
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Lists lists = (Lists) o;

        if (popular != null ? !popular.equals(lists.popular) : lists.popular != null) return false;
        if (recent != null ? !recent.equals(lists.recent) : lists.recent != null) return false;

        return true;
    }

    public List<Contact> getPopular() {
        return popular;
    }

    public List<Contact> getRecent() {
        return recent;
    }

    @Override
    public int hashCode() {
        // A null list hashes as 0, so two null lists give 0, and a popular hash of 5 with a null
        // recent gives 31 * 5 + 0 = 155.
        int result = popular != null ? popular.hashCode() : 0;
        result = 31 * result + (recent != null ? recent.hashCode() : 0);
        return result;
    }

    /**
     * Stores the caller's list itself, so later changes to that list show up in equals and
     * hashCode.
     */
    public void setPopular(List<Contact> popular) {
        this.popular = popular;
    }

    public void setRecent(List<Contact> recent) {
        this.recent = recent;
    }

    @Override
    public String toString() {
        return "Lists{" +
                "popular=" + popular +
                ", recent=" + recent +
                '}';
    }
}
