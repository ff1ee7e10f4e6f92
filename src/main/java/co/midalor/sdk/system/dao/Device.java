package co.midalor.sdk.system.dao;

/**
 * The device a request comes from (auth register, sessions, device). Not stored: it has no table and no DAO.
 */
public class Device implements java.io.Serializable {

    /**
     * The setters store values as given, with no checks.
     */
    private String identifier;
    private String name;
    private String salt;
    private String verifier;

    /**
     * Every field starts null and stays null until its setter is called.
     */
    public Device() {
    }

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSalt() {
        return salt;
    }

    public void setSalt(String salt) {
        this.salt = salt;
    }

    public String getVerifier() {
        return verifier;
    }

    public void setVerifier(String verifier) {
        this.verifier = verifier;
    }

}
