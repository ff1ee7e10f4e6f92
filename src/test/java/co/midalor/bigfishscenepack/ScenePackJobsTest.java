package co.midalor.bigfishscenepack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import co.midalor.bigfishscenepack.ui.scene.ModalWindowScene;
import co.midalor.game.GameScreen;
import co.midalor.bigfishscenepack.ui.scene.impl.ConnectThirdPartyScene;
import co.midalor.bigfishscenepack.ui.scene.impl.FindFriendsScene;
import co.midalor.bigfishscenepack.ui.scene.impl.LoginThirdPartyScene;
import co.midalor.bigfishscenepack.ui.scene.impl.RaveAccountInfoScene;
import co.midalor.bigfishscenepack.ui.scene.impl.RaveLoginScene;
import co.midalor.bigfishscenepack.ui.scene.impl.RaveSignUpEmailScene;
import co.midalor.sdk.MidaLor;
import co.midalor.sdk.RaveCallbackResult;
import co.midalor.sdk.RaveException;
import co.midalor.sdk.RaveSceneContext;
import co.midalor.sdk.PhoneBook;
import co.midalor.sdk.RaveUniversalActivity;
import co.midalor.sdk.SdkJobs;
import co.midalor.sdk.login.FacebookLoginProvider;
import co.midalor.sdk.login.GplusLoginProvider;
import co.midalor.sdk.ui.SceneContextView;
import co.midalor.sdk.ui.scenes.AppRecommendationsFragment;
import co.midalor.sdk.ui.scenes.LoggedInFragment;
import co.midalor.sdk.ui.scenes.LoginActivity;
import co.midalor.sdk.ui.scenes.SignUpActivity;
import co.midalor.sdk.ui.xmlscene.builder.widget.FacebookConnectWidget;
import co.midalor.sdk.ui.xmlscene.builder.widget.GPlusConnectWidget;
import co.midalor.sdk.ui.xmlscene.builder.widget.PhoneBookConnectWidget;
import co.midalor.xmlscene.util.XMLSceneUtils;
import stubs.server.GameServerStandIn;
import stubs.server.SusiServerStandIn;

/**
 * The scene pack's scenes, each shown from its public constructor on an activity that has
 * called MidaLor.onStart, against the game server and account server stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScenePackJobsTest {
    /**
     * Static because the class-level startServers and stopServer set them up and take them down
     * once for all tests.
     */
    private static GameServerStandIn game;
    private static SusiServerStandIn susi;

    private ActivityController<FragmentActivity> controller;
    private FragmentActivity activity;
    /**
     * Each result a recorder listener received, in arrival order. JUnit builds a new instance per
     * test method, so every test starts with an empty list and indexes results by the order its
     * scenes finish.
     */
    private final List<RaveCallbackResult> results = new ArrayList<RaveCallbackResult>();
    /**
     * Filled in the same callback as results, so index i of each list belongs to the same scene
     * completion.
     */
    private final List<BigFishSignUpData> signUpData = new ArrayList<BigFishSignUpData>();

    @BeforeClass
    public static void startServers() throws Exception {
        game = SdkJobs.server();
        susi = new SusiServerStandIn();
        susi.start(0);
        // This registration under "susi" is what the ThirdPartySource setting in start's config
        // refers to.
        game.addAccountDirectory("susi", susi);
    }

    @AfterClass
    public static void stopServer() {
        susi.stop();
    }

    @Before
    public void setUp() throws Exception {
        // The SDK init must complete with await returning null before the activity is built; any
        // other value fails every test at setup.
        assertNull(start().await());
        controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        activity = controller.get();
        // Scenes are shown on this activity after onStart; tearDown pairs it with MidaLor.onStop
        // before destroying the activity.
        MidaLor.onStart(activity);
        idle();
    }

    /** The app's start: the login providers and the scene pack, which initializes the SDK; the init's listener. */
    private static SdkJobs.Done start() throws Exception {
        Application app = SdkJobs.prepare(true);
        String config = "{\"RaveSettings.General.ThirdPartySource\": \"susi\","
                + " \"" + BigFishScenePack.SUSI_SERVER_URL + "\": \"" + susi.getUrl() + "\","
                + " \"" + BigFishScenePack.NEWSLETTER_NAME + "\": \"players\","
                + " \"RaveSettings.Facebook.ApplicationId\": \"1234567890\", \"RaveSettings.Facebook.ReadPermissions\": \"email\"}";
        // The Facebook and Google+ providers registered here are what the connect widgets and
        // slots in s5 and s6 go through.
        MidaLor.addLoginProvider(new FacebookLoginProvider(app));
        MidaLor.addLoginProvider(new GplusLoginProvider(app));
        SdkJobs.Done init = new SdkJobs.Done();
        // The init listener is returned unawaited, so callers choose when to block: setUp waits at
        // once, while s9 steps the looper first.
        BigFishScenePack.initializeScenePackWithConfig(app, new ByteArrayInputStream(config.getBytes("UTF-8")), init);
        return init;
    }

    @After
    public void tearDown() {
        // Releasing first undoes any hold a test left in place before the SDK is settled and shut
        // down.
        susi.release();
        SdkJobs.settle();
        // Null only when setUp failed before building the activity; then only the SDK is shut
        // down.
        if (controller != null) {
            MidaLor.onStop();
            // Pause, stop and destroy run in lifecycle order after MidaLor.onStop has been told.
            controller.pause().stop().destroy();
        }
        SdkJobs.shutDown();
    }

    // ---- helpers ---------------------------------------------------------------------------------

    private static void idle() {
        // Runs the tasks already queued on the main looper, including callbacks posted by
        // background work that has finished; work posted later needs another call, which is why
        // waitFor loops it.
        ShadowLooper.idleMainLooper();
    }

    private static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        // A 20-second deadline; the condition is checked before the deadline each round, so a
        // condition already true returns at once.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            // Idling lets posted callbacks run, and the 5 ms sleep gives background threads time
            // to post theirs.
            ShadowLooper.idleMainLooper();
            Thread.sleep(5);
        }
    }

    /** The texts of the shown text views on the activity's window, in drawing order, joined by "|". */
    private String screenTexts() {
        return GameScreen.texts(activity);
    }

    /** Draws the activity's window to target/screenshots/<name>.png, to look at. */
    private void snapshot(String name) throws Exception {
        snapshot(activity.getWindow().getDecorView(), name);
    }

    private static void snapshot(View root, String name) throws Exception {
        // A width of 0 means the view was never laid out, as with a toast window. It is measured
        // to at most 320 by 470 pixels and laid out so createBitmap, which refuses a zero size,
        // gets a real one.
        if (root.getWidth() == 0) {
            root.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(470, View.MeasureSpec.AT_MOST));
            root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
        }
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The screenshot.dir system property overrides the folder; mkdirs failing on an existing
        // folder is harmless.
        File dir = new File(System.getProperty("screenshot.dir", "target/screenshots"));
        dir.mkdirs();
        GameScreen.png(bitmap, new File(dir, name + ".png"));
    }

    private BigFishSignUpListener recorder() {
        return new BigFishSignUpListener() {
            @Override
            public void onSceneComplete(RaveCallbackResult result, BigFishSignUpData data, RaveException exception) {
                // The exception is not kept; tests see failures only through the result value and
                // data.
                results.add(result);
                signUpData.add(data);
            }
        };
    }

    /**
     * The view must be a TextView; a missing id or another view type makes the test throw here.
     */
    private static void type(RaveSceneContext scene, String id, String text) {
        ((TextView) scene.findViewByXMLId(id)).setText(text);
    }

    private static void tap(RaveSceneContext scene, String id) {
        View view = scene.findViewByXMLId(id);
        // performClick returns true only if a click listener ran, so a view that ignores taps
        // fails the test instead of passing silently.
        assertNotNull(id, view);
        assertTrue(id + " clicked", view.performClick());
        idle();
    }

    /** Taps the view with the XML id inside the widget with the given id. */
    private static void tapInWidget(ModalWindowScene scene, String widgetId, Class<?> widgetClass, String id) {
        // The lookup is done inside the widget because ids such as switch-off repeat in the
        // Facebook, Google+ and phone-book widgets.
        View widget = scene.findWidgetById(widgetId, widgetClass).getBuildingResultResult().view;
        View view = XMLSceneUtils.findXMLViewById(widget, id);
        assertTrue(widgetId + "/" + id + " clicked", view.performClick());
        idle();
    }

    private static AlertDialog shownAlert() {
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        // A dismissed dialog stays the latest one, so only a showing dialog counts; this is what
        // lets alertShown wait for a new alert after pressAlert closed the old one.
        return alert != null && alert.isShowing() ? alert : null;
    }

    /** The shown alert's text(s), joined by "|". */
    private static String alertText() {
        AlertDialog alert = shownAlert();
        assertNotNull("an alert is shown", alert);
        // Message alerts expose a TextView; list alerts have items instead, and those are joined
        // below.
        View view = shadowOf(alert).getView();
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder sb = new StringBuilder();
        for (CharSequence item : shadowOf(alert).getItems()) {
            // The separator goes in only once text is present, so items "A" and "B" give "A|B".
            sb.append(sb.length() > 0 ? "|" : "").append(item);
        }
        return sb.toString();
    }

    private static void pressAlert(int which) {
        // which is a DialogInterface button constant; with no alert showing, shownAlert is null
        // and this throws.
        shownAlert().getButton(which).performClick();
        idle();
    }

    private static RaveSceneContext topScene() {
        // Only non-dialog views count, so an alert shown over a scene still leaves that scene as
        // the top one.
        SceneContextView view = MidaLor.getManager().getSceneViewManager().getTopNonDialogView();
        return view == null ? null : view.getSceneContext();
    }

    private static int visibility(RaveSceneContext scene, String id) {
        return scene.findViewByXMLId(id).getVisibility();
    }

    private Callable<Boolean> resultCount(final int n) {
        return new Callable<Boolean>() {
            public Boolean call() {
                // At least n, so a result beyond the expected count ends the wait rather than
                // hanging until the timeout.
                return results.size() >= n;
            }
        };
    }

    private static Callable<Boolean> alertShown() {
        return new Callable<Boolean>() {
            public Boolean call() {
                return shownAlert() != null;
            }
        };
    }

    @Test
    public void s2SignInWithAccountServerAccounts() throws Exception {
        // Two accounts so the test can sign in twice and compare the rave ids.
        susi.addAccount("lee.one@example.com", "annpass1");
        susi.addAccount("lee.two@example.com", "bobpass2");

        RaveLoginScene login = new RaveLoginScene(activity);
        login.setListener(recorder());
        login.show();
        idle();

        snapshot("LoginScene");
        type(login, "login-email-field", "lee.one@example.com");
        // "abc" has 3 characters, below the 5 to 12 the scene accepts, so no request is made.
        type(login, "login-password-field", "abc");
        tap(login, "signup-button");
        assertEquals("The password must be 5 to 12 characters long.", alertText());
        assertEquals(View.VISIBLE, login.findViewByXMLId("login-password-warning").getVisibility());
        // Closing the alert before retyping keeps later alert checks from seeing this one.
        pressAlert(DialogInterface.BUTTON_POSITIVE);

        type(login, "login-password-field", "annpass1");
        tap(login, "signup-button");
        waitFor("lee.one signed in", resultCount(1));
        assertEquals(RaveCallbackResult.RESULT_SUCCESSFUL, results.get(0));
        assertTrue(login.isFinished());
        // Kept to show that the second sign-in switches to another user.
        String ann = MidaLor.getCurrentUser().getRaveId();
        assertFalse(MidaLor.isLoggedInAsGuest());

        RaveLoginScene second = new RaveLoginScene(activity);
        second.setListener(recorder());
        second.show();
        idle();
        // A new login scene fills in the last address used to sign in.
        assertEquals("lee.one@example.com", ((TextView) second.findViewByXMLId("login-email-field")).getText().toString());
        type(second, "login-email-field", "lee.two@example.com");
        type(second, "login-password-field", "bobpass2");
        tap(second, "signup-button");
        waitFor("lee.two signed in", resultCount(2));
        assertEquals(RaveCallbackResult.RESULT_SUCCESSFUL, results.get(1));
        assertFalse(ann.equals(MidaLor.getCurrentUser().getRaveId()));
    }

    @Test
    public void s3PasswordReset() throws Exception {
        susi.addAccount("cat@example.com", "catpass1");
        RaveLoginScene login = new RaveLoginScene(activity);
        login.show();
        idle();

        // With an empty address the forgot-password link only asks for one; no confirm is shown.
        type(login, "login-email-field", "");
        tap(login, "forgot-password-label");
        assertEquals("Please enter your email address.", alertText());
        pressAlert(DialogInterface.BUTTON_POSITIVE);

        type(login, "login-email-field", "nobody@example.com");
        tap(login, "forgot-password-label");
        // The reset is only asked for after the player confirms.
        assertEquals("Send a password reset link to this email address?", alertText());
        pressAlert(DialogInterface.BUTTON_POSITIVE);
        waitFor("answer for an unknown address", alertShown());
        assertEquals("Error: No account exists for this email address.", alertText());
        pressAlert(DialogInterface.BUTTON_POSITIVE);

        type(login, "login-email-field", "cat@example.com");
        type(login, "login-password-field", "typo");
        tap(login, "forgot-password-label");
        // Held before confirming, so the "Sending email..." progress can be asserted while the
        // request waits.
        susi.hold();
        pressAlert(DialogInterface.BUTTON_POSITIVE);
        assertTrue(screenTexts(), screenTexts().contains("Sending email..."));
        susi.release();
        waitFor("reset mail", alertShown());
        assertEquals("We have sent you an email with a link to reset your password.", alertText());
        assertEquals("[cat@example.com]", susi.getResetMailsSent().toString());
        // After a sent mail the typed password is cleared and the link hidden.
        assertEquals("", ((TextView) login.findViewByXMLId("login-password-field")).getText().toString());
        assertEquals(View.INVISIBLE, login.findViewByXMLId("forgot-password-label").getVisibility());
        assertFalse(screenTexts(), screenTexts().contains("Sending email..."));
    }

    private RaveSignUpEmailScene showSignUp(String qualifiers) {
        // The "+" qualifiers apply the given locale on top of the current config; its region picks
        // the form layout and the locale sent in the sign-up.
        RuntimeEnvironment.setQualifiers(qualifiers);
        RaveSignUpEmailScene scene = new RaveSignUpEmailScene(activity, null);
        scene.setListener(recorder());
        scene.show();
        idle();
        return scene;
    }

    @Test
    public void s4CreateAccountInEachRegionLayout() throws Exception {
        susi.addAccount("dan@example.com", "danpass1");
        // Read once so the birth years expected below match the spinner, where index n gives the
        // current year minus n.
        int year = Calendar.getInstance().get(Calendar.YEAR);

        // us: birth year spinner, age check
        RaveSignUpEmailScene us = showSignUp("+en-rUS");
        snapshot("SignUpEmailScene-us");
        assertEquals(View.VISIBLE, visibility(us, "coppa-appearance"));
        assertEquals(View.INVISIBLE, visibility(us, "normal-appearance"));
        // The birth-year spinner is the second child of birthday-host.
        Spinner years = (Spinner) ((ViewGroup) us.findViewByXMLId("birthday-host")).getChildAt(1);
        type(us, "signup-password-field", "evapass1");
        // Password without an address: the scene stops at the missing-email alert.
        tap(us, "signup-button");
        assertEquals("Please enter your email address.", alertText());
        pressAlert(DialogInterface.BUTTON_POSITIVE);
        type(us, "signup-email-field", "eva@example.com");
        // Index 10 gives a birth year 10 years back, which the scene refuses: the result is
        // RESULT_CANCELED, passedCoppaCheck is false and no account is made.
        years.setSelection(10);
        idle();
        tap(us, "signup-button");
        assertEquals("Sorry, you are not old enough to create an account.", alertText());
        pressAlert(DialogInterface.BUTTON_POSITIVE);
        assertEquals(RaveCallbackResult.RESULT_CANCELED, results.get(0));
        assertEquals("" + (year - 10), signUpData.get(0).birthYear);
        assertFalse(signUpData.get(0).passedCoppaCheck);
        assertNull(susi.getAccount("eva@example.com"));

        // A new scene, because the refused one finished with its result.
        us = showSignUp("+en-rUS");
        years = (Spinner) ((ViewGroup) us.findViewByXMLId("birthday-host")).getChildAt(1);
        type(us, "signup-email-field", "eva@example.com");
        type(us, "signup-password-field", "evapass1");
        // Index 30 gives a birth year 30 years back, which passes the age check and signs up.
        years.setSelection(30);
        idle();
        tap(us, "signup-button");
        waitFor("eva signed up", resultCount(2));
        assertEquals(RaveCallbackResult.RESULT_SUCCESSFUL, results.get(1));
        assertEquals("" + (year - 30), signUpData.get(1).birthYear);
        assertTrue(signUpData.get(1).passedCoppaCheck);
        // Locale en_US comes from the qualifiers and newsletter players from start's config; no
        // optIn key is present in this region's body.
        assertEquals("{email=eva@example.com, locale=en_US, newsletter=players, pass=evapass1}",
                susi.getSignUpBodies().get(0).toString());
        assertNotNull(susi.getAccount("eva@example.com"));
        assertFalse(MidaLor.isLoggedInAsGuest());

        // ca: newsletter box
        RaveSignUpEmailScene ca = showSignUp("+en-rCA");
        assertEquals(View.VISIBLE, visibility(ca, "newsletter-appearance"));
        // Tapping the off box swaps it for the on box, which sends optIn "yes" below.
        tap(ca, "newsletter-checkbox-off");
        assertEquals(View.VISIBLE, visibility(ca, "newsletter-checkbox-on"));
        assertEquals(View.INVISIBLE, visibility(ca, "newsletter-checkbox-off"));
        type(ca, "signup-email-field", "fay@example.com");
        type(ca, "signup-password-field", "faypass1");
        tap(ca, "signup-button");
        waitFor("fay signed up", resultCount(3));
        assertEquals(RaveCallbackResult.RESULT_SUCCESSFUL, results.get(2));
        assertTrue(signUpData.get(2).acceptedNewsletter);
        assertEquals("yes", susi.getSignUpBodies().get(1).get("optIn"));
        assertEquals("en_CA", susi.getSignUpBodies().get(1).get("locale"));

        // elsewhere: plain form; an address the account server knows leads to sign-in
        RaveSignUpEmailScene gb = showSignUp("+en-rGB");
        assertEquals(View.VISIBLE, visibility(gb, "normal-appearance"));
        type(gb, "signup-email-field", "dan@example.com");
        type(gb, "signup-password-field", "danpass1");
        tap(gb, "signup-button");
        waitFor("answer for a known address", alertShown());
        // An address the account server already has is not signed up again; the scene shows this
        // alert instead.
        assertEquals("EMAIL ALREADY IN SYSTEM", alertText());
        pressAlert(DialogInterface.BUTTON_POSITIVE);
        // Confirming the alert opens the sign-in scene over the form with the address filled in.
        assertTrue(topScene() instanceof RaveLoginScene);
        assertEquals("dan@example.com", ((TextView) topScene().findViewByXMLId("login-email-field")).getText().toString());
        // back from sign-in to the form, a new address signs up, and that is the result
        topScene().onBackPressed();
        idle();
        type(gb, "signup-email-field", "gus@example.com");
        type(gb, "signup-password-field", "guspass1");
        tap(gb, "signup-button");
        waitFor("gus signed up", resultCount(4));
        // Index 3: backing out of the sign-in scene added no result here, unlike the sign-in
        // opened from account info in s5.
        assertEquals(RaveCallbackResult.RESULT_SUCCESSFUL, results.get(3));
        assertNotNull(susi.getAccount("gus@example.com"));
    }

    @Test
    public void s5AccountInfoEditConnectSignInAndOut() throws Exception {
        RaveAccountInfoScene info = new RaveAccountInfoScene(activity);
        info.setListener(recorder());
        info.show();
        idle();
        snapshot("AccountInfoScene");
        // The guest starts with a sign-in button on the account screen.
        assertEquals(View.VISIBLE, visibility(info, "signin-button"));
        tap(info, "signin-button");
        assertTrue(topScene() instanceof RaveLoginScene);
        topScene().onBackPressed();
        idle();
        // the sign-in scene's result reaches this scene's listener
        assertEquals("[RESULT_CANCELED]", results.toString());

        // "Abc" has 3 characters, below the 4 to 16 a screen name needs, so nothing is saved.
        type(info, "display-name-label", "Abc");
        tap(info, "save-button");
        assertEquals("The screen name must be 4 to 16 characters long.", alertText());
        pressAlert(DialogInterface.BUTTON_POSITIVE);
        type(info, "display-name-label", "Gil the Great");
        tap(info, "save-button");
        waitFor("profile saved", resultCount(2));
        assertEquals(RaveCallbackResult.RESULT_SUCCESSFUL, results.get(1));
        assertEquals("Gil the Great", MidaLor.getCurrentUser().getDisplayName());
        assertTrue(info.isFinished());

        info = new RaveAccountInfoScene(activity);
        info.setListener(recorder());
        info.show();
        // The scene first shows "Getting user info" and fills its fields only after that text is
        // gone.
        waitFor("user info", new Callable<Boolean>() {
            public Boolean call() {
                return !screenTexts().contains("Getting user info");
            }
        });
        assertEquals("Gil the Great", ((TextView) info.findViewByXMLId("display-name-label")).getText().toString());
        // The sign-out label is built from the saved display name.
        assertEquals("Not Gil the Great? Sign out", ((TextView) info.findViewByXMLId("signout-button")).getText().toString());
        // The Facebook connect is started from the off switch inside its widget.
        tapInWidget(info, "facebook-connect-widget", FacebookConnectWidget.class, "switch-off");
        waitFor("Facebook connected", alertShown());
        assertEquals("Your Facebook account is connected.", alertText());
        pressAlert(DialogInterface.BUTTON_POSITIVE);
        // Google+ asks for the device's accounts; the player allows it
        tapInWidget(info, "gplus-connect-widget", GPlusConnectWidget.class, "switch-off");
        // Google+ waits on a permission answer before connecting.
        SdkJobs.answerPermissionRequest(true);
        waitFor("Google+ connected", alertShown());
        assertEquals("Your Google+ account is connected.", alertText());
        pressAlert(DialogInterface.BUTTON_POSITIVE);
        // Read back from the game server: both connections are stored on the user.
        JSONObject me = SdkJobs.call("GET", "/v5/me", SdkJobs.sid(), null).getJSONObject("data").getJSONObject("user");
        assertTrue(me.toString(), me.has("fb_uid") && me.has("gplus_uid"));

        // the screen turns while the request is up; the player allows it then
        tapInWidget(info, "phone-book-connect-widget", PhoneBookConnectWidget.class, "switch-off");
        // The second argument makes the screen turn while the request is up, as the comment above
        // says.
        SdkJobs.answerPermissionRequest(true, true);
        waitFor("phone book sent", alertShown());
        assertEquals("Your phone contacts were added.", alertText());
        pressAlert(DialogInterface.BUTTON_POSITIVE);
        View phoneBook = info.findWidgetById("phone-book-connect-widget", PhoneBookConnectWidget.class).getBuildingResultResult().view;
        // After the contacts are sent the widget shows its on switch.
        assertEquals(View.VISIBLE, XMLSceneUtils.findXMLViewById(phoneBook, "switch-on").getVisibility());

        // a picture picked from the gallery is uploaded on save, and the scene closes
        tap(info, "add-picture-button");
        // The tap starts a RaveUniversalActivity; it is built from that intent so the activity it
        // starts for a result can be inspected.
        Activity proxy = Robolectric.buildActivity(RaveUniversalActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        Intent pick = shadowOf(proxy).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // A real red image file in the cache, so there is a picture to upload.
        File picture = GameScreen.picture(new File(activity.getCacheDir(), "gil.png"), Color.RED);
        // The picked file's Uri is handed back as RESULT_OK, as a gallery would do.
        shadowOf(proxy).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        final RaveAccountInfoScene edited = info;
        // The save button only appears once the picture has been taken in.
        waitFor("picture taken", new Callable<Boolean>() {
            public Boolean call() {
                return edited.findViewByXMLId("save-button").getVisibility() == View.VISIBLE;
            }
        });
        tap(info, "save-button");
        waitFor("picture saved", resultCount(3));
        assertEquals(RaveCallbackResult.RESULT_SUCCESSFUL, results.get(2));
        assertTrue(info.isFinished());
        // The uploaded picture's URL ends with /images/ and the user's rave id.
        assertTrue(SdkJobs.call("GET", "/v5/me", SdkJobs.sid(), null).getJSONObject("data").getJSONObject("user")
                .getString("profile_image_url").endsWith("/images/" + MidaLor.getCurrentUser().getRaveId()));

        info = new RaveAccountInfoScene(activity);
        info.setListener(recorder());
        info.show();
        idle();

        // Signing out succeeds and closes the scene.
        tap(info, "signout-button");
        waitFor("signed out", resultCount(4));
        assertEquals(RaveCallbackResult.RESULT_SUCCESSFUL, results.get(3));
        assertTrue(info.isFinished());

        // closed with nothing saved: canceled, not an error
        info = new RaveAccountInfoScene(activity);
        info.setListener(recorder());
        info.show();
        idle();
        info.onBackPressed();
        idle();
        // Only results after the first four are checked: closing with nothing changed gives
        // exactly one RESULT_CANCELED.
        assertEquals("[RESULT_CANCELED]", results.subList(4, results.size()).toString());
    }

    @Test
    public void s6FindFriendsOffersWhatIsNotConnectedYet() throws Exception {
        // The player's name from index 2 is put into the phone book; index 0 is what the server's
        // contact list must then hold.
        String[] kay = SdkJobs.otherPlayer("Kay");
        PhoneBook.install(kay[2] + "@example.org");
        FindFriendsScene friends = new FindFriendsScene(activity);
        friends.show();
        idle();
        snapshot("FindFriendsScene");
        // Slot 1 holds the Facebook connect button, slot 3 a single child for the phone book.
        assertTrue(XMLSceneUtils.findXMLViewById(friends.findViewByXMLId("slot1"), "connect-facebook") != null);
        assertEquals(1, ((ViewGroup) friends.findViewByXMLId("slot3")).getChildCount());
        assertTrue(screenTexts(), screenTexts().contains("Facebook|Connect|Google+|Connect|Phone book|Connect"));

        // the phone book is read once the player allows it, and goes up to the server
        tap(friends, "connect-phone-book");
        // The phone book is read only after this permission answer.
        SdkJobs.answerPermissionRequest(true);
        waitFor("phone book sent", alertShown());
        assertEquals("Your phone contacts were added.", alertText());
        pressAlert(DialogInterface.BUTTON_POSITIVE);
        // Once connected, the phone-book slot is emptied and its label leaves the screen.
        assertEquals(0, ((ViewGroup) friends.findViewByXMLId("slot3")).getChildCount());
        assertFalse(screenTexts().contains("Phone book"));
        assertTrue(SdkJobs.call("GET", "/v5/me/contacts", SdkJobs.sid(), null).toString().contains(kay[0]));

        assertTrue(XMLSceneUtils.findXMLViewById(friends.findViewByXMLId("slot1"), "connect-facebook").performClick());
        waitFor("Facebook connected", alertShown());
        assertEquals("Your Facebook account is connected.", alertText());
        pressAlert(DialogInterface.BUTTON_POSITIVE);
        assertFalse(screenTexts(), screenTexts().contains("Facebook"));
        // Connecting both leaves the scene and the activity open.
        assertFalse(friends.isFinished());
        assertFalse(activity.isFinishing());
    }

    /**
     * Shows the scene with a recorder and submits the credentials without waiting; callers wait on
     * the result count.
     */
    private RaveLoginScene signIn(RaveLoginScene scene, String email, String password) {
        scene.setListener(recorder());
        scene.show();
        idle();
        type(scene, "login-email-field", email);
        type(scene, "login-password-field", password);
        tap(scene, "signup-button");
        return scene;
    }

    @Test
    public void s7ThirdPartyConnectAndLoginScenes() throws Exception {
        susi.addAccount("hal@example.com", "halpass1");
        susi.addAccount("ida@example.com", "idapass1");
        // The guest's rave id, to tell connecting from signing in.
        String guest = MidaLor.getCurrentUser().getRaveId();

        RaveLoginScene connect = signIn(new ConnectThirdPartyScene(activity), "hal@example.com", "halpass1");
        waitFor("hal connected", resultCount(1));
        assertEquals(RaveCallbackResult.RESULT_SUCCESSFUL, results.get(0));
        assertTrue(connect.isFinished());
        // the scene's Back does nothing here, so it is not shown
        assertEquals(View.GONE, connect.findViewByXMLId("back-button").getVisibility());
        // the account is connected to the player's own (guest) account
        assertEquals(guest, MidaLor.getCurrentUser().getRaveId());
        assertFalse(MidaLor.getCurrentUser().getThirdPartyId().isEmpty());

        RaveLoginScene login = signIn(new LoginThirdPartyScene(activity), "ida@example.com", "idapass1");
        waitFor("ida signed in", resultCount(2));
        assertEquals(RaveCallbackResult.RESULT_SUCCESSFUL, results.get(1));
        assertTrue(login.isFinished());
        assertEquals(View.GONE, login.findViewByXMLId("back-button").getVisibility());
        // Signing in through the third-party login scene switches to another user.
        assertFalse(guest.equals(MidaLor.getCurrentUser().getRaveId()));
    }

    @Test
    public void s8ProgressAndAlerts() throws Exception {
        susi.addAccount("joy@example.com", "joypass1");
        RaveLoginScene login = new RaveLoginScene(activity);
        login.setListener(recorder());
        login.show();
        idle();
        type(login, "login-email-field", "");
        tap(login, "signup-button");
        // With both fields empty the alert lists two items, joined as shown.
        assertEquals("Please enter your email address.|Please enter your password.", alertText());
        pressAlert(DialogInterface.BUTTON_POSITIVE);

        // account server unreachable: the answer is null
        int port = Integer.parseInt(susi.getUrl().substring(susi.getUrl().lastIndexOf(':') + 1));
        susi.stop();
        try {
            type(login, "login-email-field", "joy@example.com");
            type(login, "login-password-field", "joypass1");
            tap(login, "signup-button");
            waitFor("no-connection alert", alertShown());
            assertEquals("No internet connection. Please check your connection and try again.", alertText());
            pressAlert(DialogInterface.BUTTON_POSITIVE);
            assertFalse(screenTexts(), screenTexts().contains("Signing in with BigFish"));
            // A failed connection closes the progress and leaves the scene open with no result.
            assertTrue(results.isEmpty());
        } finally {
            susi.start(port);
        }

        susi.hold();
        tap(login, "signup-button");
        waitFor("progress shown", new Callable<Boolean>() {
            public Boolean call() {
                return screenTexts().contains("Signing in with BigFish");
            }
        });
        snapshot("ProgressWidget");
        susi.release();
        waitFor("joy signed in", resultCount(1));
        assertEquals(RaveCallbackResult.RESULT_SUCCESSFUL, results.get(0));
        assertFalse(screenTexts(), screenTexts().contains("Signing in with BigFish"));
    }

    /** The window of the toast that welcomes the player, if the window manager holds one, or null. */
    private static View welcomeToast(WindowManager windows) {
        // Checks every window the window manager holds and returns the first whose text views
        // include one starting with "Welcome".
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(windows)).getViews()) {
            for (TextView text : textViews(view)) {
                if (text.getText().toString().startsWith("Welcome")) {
                    return view;
                }
            }
        }
        return null;
    }

    /**
     * Depth first, a view before its children, so index 0 is the topmost text view.
     */
    private static List<TextView> textViews(View view) {
        List<TextView> found = new ArrayList<TextView>();
        if (view instanceof TextView) {
            found.add((TextView) view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found.addAll(textViews(((ViewGroup) view).getChildAt(i)));
            }
        }
        return found;
    }

    @Test
    public void s9WelcomeBackToast() throws Exception {
        // The player gets the name Kim, and then the SDK is stopped and started again as on a new
        // launch.
        SdkJobs.becomeNamed("Kim");
        // the named player's next start
        MidaLor.onStop();
        SdkJobs.shutDown();
        SdkJobs.Done init = start();
        final WindowManager windows = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.WINDOW_SERVICE);
        // one main-looper task at a time: the toast slides out again soon after
        long end = System.currentTimeMillis() + 20000;
        while (welcomeToast(windows) == null) {
            assertTrue("the welcome toast is shown", System.currentTimeMillis() < end);
            // One task at a time rather than idleMainLooper, which would also run the toast's
            // later removal before the loop could see it.
            if (!shadowOf(android.os.Looper.getMainLooper()).isIdle()) {
                shadowOf(android.os.Looper.getMainLooper()).runOneTask();
            } else {
                Thread.sleep(5);
            }
        }
        View toast = welcomeToast(windows);
        assertEquals("Welcome back, Kim", textViews(toast).get(0).getText().toString());
        // drawn where it stops sliding in
        ((ViewGroup) toast).getChildAt(0).clearAnimation();
        snapshot(toast, "WelcomeBackToastWidget");
        // The init is awaited only after the toast was caught.
        assertNull(init.await());
    }

    @Test
    public void s10OlderScreens() throws Exception {
        // an address with no account: the sign-in screen opens the sign-up screen with it
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        idle();
        // only what this screen handles: no Back, no forgot-password link or its help text
        assertEquals("Sign In|Email|Password|Sign In|New here?|Create Account|MidaLor", GameScreen.texts(login));
        final View screen = login.getWindow().getDecorView();
        ((TextView) XMLSceneUtils.findXMLViewById(screen, "login-email-field")).setText("nora@example.org");
        // An address with no account sends the player on to the sign-up screen.
        XMLSceneUtils.findXMLViewById(screen, "signup-button").performClick();
        final ShadowActivity loginShadow = shadowOf(login);
        waitFor("sign-up opened", new Callable<Boolean>() {
            public Boolean call() {
                return loginShadow.peekNextStartedActivity() != null;
            }
        });
        // The sign-up activity is built from the intent the sign-in screen started, so it receives
        // the address.
        final SignUpActivity signUp = Robolectric.buildActivity(SignUpActivity.class,
                loginShadow.getNextStartedActivity()).setup().get();
        idle();
        View form = signUp.getWindow().getDecorView();
        // the address and a name field; no Back, no sign-in link
        assertEquals("Create Account|Email|nora@example.org|Name|Your account works in all our games.|Create Account|MidaLor",
                GameScreen.texts(signUp));
        // a name the server has already
        TextView name = (TextView) XMLSceneUtils.findXMLViewById(form, "custom-name-textfield");
        // Another player's name, which the server already has, so registering is refused with a
        // toast.
        name.setText(SdkJobs.otherPlayer("Olga")[2]);
        XMLSceneUtils.findXMLViewById(form, "signup-button").performClick();
        waitFor("refused", new Callable<Boolean>() {
            public Boolean call() {
                // String.valueOf turns a missing toast into "null", so the wait keeps going
                // instead of throwing.
                return String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Error Registering");
            }
        });
        name.setText("Nora");
        XMLSceneUtils.findXMLViewById(form, "signup-button").performClick();
        waitFor("signed up", new Callable<Boolean>() {
            public Boolean call() {
                // The current user can be null while the user changes, hence the check before
                // reading the name.
                return MidaLor.getCurrentUser() != null && "Nora".equals(MidaLor.getCurrentUser().getUsername());
            }
        });
        assertTrue(signUp.isFinishing());
        JSONObject nora = SdkJobs.call("GET", "/v5/users?username=Nora", SdkJobs.sid(), null).getJSONObject("data")
                .getJSONArray("users").getJSONObject(0);
        JSONObject me = SdkJobs.call("GET", "/v5/me", SdkJobs.sid(), null).getJSONObject("data").getJSONObject("user");
        // The user found by the name Nora is the one now signed in.
        assertEquals(nora.getString("uuid"), me.getString("uuid"));
        // the address from the sign-in screen is the new account's
        assertEquals("nora@example.org", me.optString("email"));

        // an address with an account signs that player in
        String[] lee = SdkJobs.otherPlayer("Lee");
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        idle();
        View again = login.getWindow().getDecorView();
        ((TextView) XMLSceneUtils.findXMLViewById(again, "login-email-field")).setText(lee[2] + "@example.org");
        XMLSceneUtils.findXMLViewById(again, "signup-button").performClick();
        waitFor("logged in", new Callable<Boolean>() {
            public Boolean call() {
                // Comparing from the literal side keeps a missing toast from throwing.
                return "Logged In!".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertEquals(lee[0], SdkJobs.call("GET", "/v5/me", SdkJobs.sid(), null).getJSONObject("data")
                .getJSONObject("user").getString("uuid"));

        LoggedInFragment loggedIn = new LoggedInFragment();
        // executePendingTransactions attaches the fragment at once so its view exists for the
        // checks below.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, loggedIn).commit();
        activity.getSupportFragmentManager().executePendingTransactions();
        idle();
        snapshot("LoggedInScene");
        assertEquals("Rave ID: " + lee[0],
                ((TextView) XMLSceneUtils.findXMLViewById(loggedIn.getView(), "raveid-text")).getText().toString());
        assertEquals("Login: " + lee[2],
                ((TextView) XMLSceneUtils.findXMLViewById(loggedIn.getView(), "login-text")).getText().toString());

        // The more-games button replaces the content with the recommendations fragment, read back
        // below.
        XMLSceneUtils.findXMLViewById(loggedIn.getView(), "more-games-button").performClick();
        activity.getSupportFragmentManager().executePendingTransactions();
        final AppRecommendationsFragment games = (AppRecommendationsFragment) activity.getSupportFragmentManager()
                .findFragmentById(android.R.id.content);
        final ListView rows = (ListView) XMLSceneUtils.findXMLViewById(games.getView(), "tableview");
        waitFor("recommended apps", new Callable<Boolean>() {
            public Boolean call() {
                // Rows are filled on the main looper, so it is idled before counting; exactly
                // three rows end the wait.
                idle();
                return rows.getChildCount() == 3;
            }
        });
        snapshot("GamesScene");
        // the maker's other apps, this game left out
        assertEquals("Harbour Hidden Objects|Orchard Match|Lantern Mahjong", gameNames(rows));
    }

    /**
     * Joins each row's game-name-label with "|", in row order.
     */
    private static String gameNames(ListView rows) {
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < rows.getChildCount(); i++) {
            names.append(i > 0 ? "|" : "").append(
                    ((TextView) XMLSceneUtils.findXMLViewById(rows.getChildAt(i), "game-name-label")).getText());
        }
        return names.toString();
    }
}
