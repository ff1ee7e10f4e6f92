/*
 * Sign-up answer: a success flag and an error message under errors.
 */
package co.midalor.bigfishscenepack.susi.model;

public class SignUpResponse {
    public boolean success;
    public Errors errors;

    public static class Errors {
        public String message;
    }
}
