/*
 * Forgot-password answer: a success flag and an optional validation message.
 */
package co.midalor.bigfishscenepack.susi.model;

public class ForgotPasswordResponse {
    public boolean success;
    public ValidationResponse forgotPassword;
}
