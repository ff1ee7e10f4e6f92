package co.midalor.bigfishscenepack;

/**
 * What the player chose on the sign-up scene: the birth year and whether it passed the age check
 * (COPPA layout), and the newsletter choice (newsletter layout).
 */
public class BigFishSignUpData {
    /**
     * These are plain public fields; this class checks nothing and has no defaults beyond Java's.
     */
    public String birthYear;
    public boolean passedCoppaCheck;
    public boolean acceptedNewsletter;
}
