/*
 * Holds the fields of a sign-in result, including separate validation results for email and
 * password; getValidationText joins their messages, skipping whichever is null.
 */
package co.midalor.bigfishscenepack.susi.model;

public class SignInResponse {
    public String username;
    public String useremail;
    public String usertoken;
    public boolean success;
    public String redirect;
    public ValidationResponse email_login;
    public ValidationResponse pass;

    public String getValidationText() {
        StringBuilder sb = new StringBuilder();
        if (email_login != null) sb.append(email_login.msg);
        if (pass != null) sb.append(pass.msg);
        return sb.toString();
    }
}
