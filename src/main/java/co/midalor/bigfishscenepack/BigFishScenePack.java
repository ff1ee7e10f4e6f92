package co.midalor.bigfishscenepack;

import android.content.Context;

import java.io.InputStream;

import co.midalor.bigfishscenepack.susi.SusiServer;
import co.midalor.bigfishscenepack.ui.scene.impl.dialog.BigFishProgressDialog;
import co.midalor.sdk.MidaLor;
import co.midalor.sdk.RaveCompletionListener;
import co.midalor.sdk.RaveSettings;
import co.midalor.sdk.RaveSettings.RaveSetting;
import co.midalor.sdk.RaveSettings.SettingType;
import co.midalor.sdk.RaveSettings.URLValidator;

/**
 * Starts the scene pack: registers its login provider, settings and widgets, then initializes the
 * SDK. Apps call this instead of MidaLor.initializeRave.
 */
public class BigFishScenePack {
    /** Newsletter the sign-up form subscribes the player to. */
    public static final String NEWSLETTER_NAME = "BigFishSettings.General.NewsletterName";
    /** Base URL of the account server, e.g. https://host:port. */
    public static final String SUSI_SERVER_URL = "BigFishSettings.General.SusiServerURL";

    /**
     * These are the screen name bounds used by getDisplayNameFromEmail.
     */
    private static final int SCREEN_NAME_MIN_LENGTH = 4;
    private static final int SCREEN_NAME_MAX_LENGTH = 16;

    private static boolean scenePackInitialized = false;

    public static void initializeScenePack(Context context, RaveCompletionListener listener) {
        initializeScenePackWithConfig(context, null, listener);
    }

    /**
     * As initializeScenePack, with a JSON settings stream as MidaLor.initializeRaveWithConfig takes
     * (it may also set the scene pack's settings).
     */
    public static void initializeScenePackWithConfig(Context context, InputStream config, RaveCompletionListener listener) {
        // The provider and settings are registered before the SDK initializes, so the
        // configuration stream can set these keys instead of skipping them as unknown.
        MidaLor.addLoginProvider(new BigFishLoginProvider(context));
        RaveSettings.addSetting(NEWSLETTER_NAME, null, new RaveSetting(SettingType.STRING, false, null));
        RaveSettings.addSetting(SUSI_SERVER_URL, null, new RaveSetting(SettingType.STRING, false, SusiServer.HOST,
                new URLValidator(false, false)));
        MidaLor.addCustomViewBuilder(BigFishProgressDialog.Builder.PEGASUS_XML_TAG_NAME, BigFishProgressDialog.Builder.class);
        BigFishProgressDialog.initializeProgressDialog(context);
        // This is set before the SDK's own initialization, so it stays true even if that
        // initialization fails.
        scenePackInitialized = true;
        MidaLor.initializeRaveWithConfig(context, config, listener);
    }

    public static boolean isScenePackInitialized() {
        return scenePackInitialized;
    }

    /**
     * The part of the address before "@", cut to the longest screen name; null when there is no
     * address or that part is shorter than a screen name may be.
     */
    public static String getDisplayNameFromEmail(String email) {
        if (email == null || email.indexOf('@') < SCREEN_NAME_MIN_LENGTH) {
            return null;
        }
        String name = email.substring(0, email.indexOf('@'));
        return name.length() > SCREEN_NAME_MAX_LENGTH ? name.substring(0, SCREEN_NAME_MAX_LENGTH) : name;
    }
}
