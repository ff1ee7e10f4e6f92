/*
 * Plain holder that a login provider fills and the game reads. Each field has its own getter and
 * setter with no checks, so any field may stay null.
 */
package co.midalor.sdk.login;

/**
 * A user's profile as a login provider reports it; the getters are for the game that receives it
 * through {@link LoginProviderCallbackListener#onProfileRetrieved}. The raw object is the provider's
 * own profile object.
 */
public class LoginProviderProfile {

    private String id;
    /**
     * The full name is stored apart from its parts; nothing here joins or splits them.
     */
    private String name;
    private String firstName;
    private String middleName;
    private String lastName;
    /**
     * The birthday is kept as the string given, with no date parsing or format check.
     */
    private String birthday;
    private String email;
    /**
     * This is typed as Object, so a reader has to cast it to the provider's own profile class.
     */
    private Object rawProviderProfileObject;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getMiddleName() {
        return middleName;
    }

    public void setMiddleName(String middleName) {
        this.middleName = middleName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public Object getRawProviderProfileObject() {
        return rawProviderProfileObject;
    }

    public void setRawProviderProfileObject(Object rawProviderProfileObject) {
        this.rawProviderProfileObject = rawProviderProfileObject;
    }
}
