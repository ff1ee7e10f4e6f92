/*
 * A modal sign-up scene that gathers an email, a password and, depending on the locale's region, a
 * newsletter choice or a birth year, checks them locally, and then starts a BigFish login that
 * falls back to creating an account. While the scene is resumed it registers itself as a listener
 * on the BigFish login provider and installs an authenticator; that authenticator calls SusiAPI
 * signUp and then signIn and passes the result to the provider's handler. The provider's result
 * arrives in onLoginResult, or in a connectTo callback when the merge method is on, and either
 * path ends in doPostLogin. The outcome reaches the BigFishSignUpListener through doCallback,
 * which the callbackDone flag limits to one call per scene. onPause stores the typed email and
 * password so that onSceneViewCreated can put them back when the view is rebuilt.
 */
package co.midalor.bigfishscenepack.ui.scene.impl;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import co.midalor.bigfishscenepack.BigFishLoginProvider;
import co.midalor.bigfishscenepack.BigFishLoginProvider.Authenticator;
import co.midalor.bigfishscenepack.BigFishLoginProvider.Authenticator.ResultHandler;
import co.midalor.bigfishscenepack.BigFishSignUpData;
import co.midalor.bigfishscenepack.BigFishSignUpListener;
import co.midalor.bigfishscenepack.susi.SusiAPI;
import co.midalor.bigfishscenepack.susi.listener.SignInListener;
import co.midalor.bigfishscenepack.susi.listener.SignUpListener;
import co.midalor.bigfishscenepack.susi.model.SignInResponse;
import co.midalor.bigfishscenepack.susi.model.SignUpResponse;
import co.midalor.bigfishscenepack.ui.scene.BigFishDialogScene;
import co.midalor.bigfishscenepack.ui.scene.BigFishDialogScene.DismissHandler;
import co.midalor.bigfishscenepack.ui.scene.ModalWindowScene;
import co.midalor.sdk.RaveCallbackResult;
import co.midalor.sdk.RaveException;
import co.midalor.sdk.MidaLor;
import co.midalor.sdk.core.RaveLocale;
import co.midalor.sdk.login.LoginProvider;
import co.midalor.sdk.login.LoginProvider.LoginResult;
import co.midalor.sdk.login.LoginProvider.PostLoginAction;
import co.midalor.sdk.login.LoginProvider.PostLoginResult;
import co.midalor.sdk.login.LoginProviderCallbackListener;
import co.midalor.sdk.login.LoginProviderProfile;
import co.midalor.sdk.ui.RaveSceneListener;
import co.midalor.sdk.ui.adapter.GGYearSpinnerAdapter;
import co.midalor.util.logger.RaveLog;

import java.util.ArrayList;
import java.util.Calendar;

public class RaveSignUpEmailScene extends ModalWindowScene implements AdapterView.OnItemSelectedListener, LoginProviderCallbackListener
{
  public static final String SCENE_NAME = "SignUp";

  /**
   * A spinner position above this value passes the COPPA check, so position 14 passes and position
   * 13 does not.
   */
  private static final int COPPA_AGE_FLOOR = 13;
  private static final String TAG = RaveSignUpEmailScene.class.getSimpleName();

  // XML element ids
  private static final String NEWSLETTER_ON_ID = "newsletter-checkbox-on";
  private static final String NEWSLETTER_OFF_ID = "newsletter-checkbox-off";

  // Member variables
  private boolean acceptedNewsletter;
  /**
   * Set once the sign-up listener has been told the outcome, so later completion paths do not
   * notify it again.
   */
  private boolean callbackDone;
  private int currentYear;
  private String email;
  /**
   * Both flags are reset and then set from the locale's region every time the view is built: "ca"
   * turns on the newsletter check and "us" turns on the COPPA check.
   */
  private boolean checkCOPPA;
  private boolean checkNewsletter;
  /**
   * Static, so the value is shared by every instance of this scene. It holds the typed password
   * between onPause and the next onSceneViewCreated, and it is cleared in the constructor, in
   * doPostLogin and when the COPPA dialog is dismissed.
   */
  private static String pw1 = null;

  /**
   * These error flags outlive the view, so onSceneViewCreated can highlight the same errors again
   * after the view is rebuilt.
   */
  private boolean emailError;

  private boolean passwordError;

  /**
   * When true, connectBigFish uses MidaLor.connectTo with its own callback instead of the
   * provider's login and onLoginResult.
   */
  private boolean useMergeConnectMethod = false;

  /**
   * The email field's original text color, captured before any highlighting, so that a field that
   * has been corrected goes back from red to this color.
   */
  private int fieldColor;

  /**
   * A value of -1 means no year has been chosen yet; otherwise it holds currentYear minus the
   * chosen spinner position.
   */
  private int selectedYear;

  private BigFishSignUpListener signUpListener;

  /**
   * Created lazily by whichever happens first: a newsletter toggle, a year selection or
   * connectBigFish. It can stay null when neither the newsletter check nor the COPPA check
   * applies.
   */
  private BigFishSignUpData signUpData;

  private ImageView emailBackground;
  private TextView emailLabel;
  private View emailWarning;
  private EditText emailField;
  private TextView passwordLabel;
  private View passwordWarning;
  private EditText passwordField;
  private ImageView passwordBackground;

  private View newsletterOn;
  private View newsletterOff;

  public RaveSignUpEmailScene(Activity activity, String email)
  {
    super(activity);
    pw1 = null;
    this.email = email;
    addOnTapListeners();
    Calendar now = Calendar.getInstance();
    this.currentYear = now.get(Calendar.YEAR);
    this.selectedYear = -1;
    this.acceptedNewsletter = false;
  }

  private void addOnTapListeners()
  {
    // Validates both fields and shows every error in a single dialog. Only when the list is empty
    // does it save the email and start the connection. Without a network it only shows the
    // no-connection dialog.
    addOnTapListener("continueSignUp", new OnClickListener()
    {
      public void onClick(View v)
      {
        if (MidaLor.isNetworkAvailable(getActivity()))
        {
          RaveLog.i(TAG, "Logging in with email");

          if (passwordField == null)
          {
            RaveLog.e(TAG, "No password field with XML ID password-field found");
          }
          else
          {
            ArrayList errorList = new ArrayList();
            String email = emailField.getText().toString();

            // Cleared first, so that errors from an earlier attempt do not stay highlighted once
            // the input is fixed.
            emailError = false;
            passwordError = false;

            if (email.length() == 0)
            {
              emailError = true;
              errorList.add(getLocalizedString("RSNoEmailErrorStr"));
            }
            else if (!BigFishLoginProvider.isValidEmail(email))
            {
              emailError = true;
              errorList.add(getLocalizedString("RSEmailAddressErrorStr"));
            }

            String password = passwordField.getText().toString();

            if (password.length() == 0)
            {
              passwordError = true;
              errorList.add(getLocalizedString("RSNoPasswordErrorStr"));
            }
            else if (password.length() < 5 || password.length() > 12)
            {
              passwordError = true;
              errorList.add(getLocalizedString("RSPasswordErrorStr"));
            }

            // Runs before the dialog is shown, so the fields are already red or back to normal
            // while the alert is up.
            highlightErrors();

            if (errorList.size() > 0)
            {
              showErrorAlertDialog((CharSequence[]) errorList.toArray(new CharSequence[errorList.size()]));
            }
            else
            {
              setLastUsedEmailAddress(email);

              connectBigFish();
            }
          }
        }
        else
        {
          showNoConnectionDialog();
        }
      }
    });

    addOnTapListener("handleSignIn", new OnClickListener()
    {
      public void onClick(View view)
      {
        handleSignIn();
      }
    });

    // The newsletterOn and newsletterOff views are only looked up in the "ca" layout branch of
    // onSceneViewCreated.
    addOnTapListener("toggleNewsletter", new OnClickListener()
    {
      public void onClick(View view)
      {
        acceptedNewsletter = !acceptedNewsletter;
        newsletterOn.setVisibility(acceptedNewsletter ? View.VISIBLE : View.INVISIBLE);
        newsletterOff.setVisibility(acceptedNewsletter ? View.INVISIBLE : View.VISIBLE);
        if (signUpData == null)
        {
          signUpData = new BigFishSignUpData();
        }
        signUpData.acceptedNewsletter = acceptedNewsletter;
      }
    });
  }

  /**
   * Notifies the sign-up listener at most once, guarded by callbackDone.
   * callbackSceneComplete(false) still runs on every call, including repeats.
   */
  private void doCallback(final RaveCallbackResult resultCode, RaveException e)
  {
    if (!callbackDone && signUpListener != null)
    {
      callbackDone = true;

      try
      {
        signUpListener.onSceneComplete(resultCode, signUpData, null);
      }
      catch (Throwable t)
      {
        RaveLog.e(
          TAG,
          "An error occured inside the onSceneComplete() callback of " + signUpListener.getClass().getName() + " listening to " + TAG,
          t);
      }
    }

    callbackSceneComplete(false);
  }

  /**
   * The shared success path for both connect methods. It dismisses the progress indicator, reports
   * success, closes the scene without cancelling and clears the stored password.
   */
  private void doPostLogin()
  {
    MidaLor.getProgress().dismiss();
    doCallback(RaveCallbackResult.RESULT_SUCCESSFUL, null);
    finish(false);
    pw1 = null;
  }

  /**
   * Opens the login scene with the current email and passes only its successful result on to this
   * scene's listener. Failures and cancellations keep this scene open.
   */
  private void handleSignIn()
  {
    RaveLoginScene loginScene = new RaveLoginScene(getActivity(), email);
    loginScene.setListener(new BigFishSignUpListener()
    {
      @Override
      public void onSceneComplete(RaveCallbackResult resultCode, BigFishSignUpData signUpData, RaveException exception)
      {
        if (signUpListener != null && resultCode == RaveCallbackResult.RESULT_SUCCESSFUL)
        {
          signUpListener.onSceneComplete(resultCode, signUpData, exception);
          // The flag is set only after forwarding the login scene's success, so a later completion
          // of this scene does not call the listener a second time.
          callbackDone = true;
        }

        if (resultCode == RaveCallbackResult.RESULT_SUCCESSFUL)
        {
          finish(false);
        }
      }
    });
    loginScene.show();
  }

  /**
   * For each field with an error, it hides the label and background, shows the warning view and
   * turns the text red. Fields without an error get the reverse and their original color.
   */
  private void highlightErrors()
  {
    int color = emailError ? Color.RED : fieldColor;
    emailField.setTextColor(color);

    emailLabel.setVisibility(emailError ? View.INVISIBLE : View.VISIBLE);
    emailBackground.setVisibility(emailError ? View.INVISIBLE : View.VISIBLE);
    emailWarning.setVisibility(emailError ? View.VISIBLE : View.INVISIBLE);

    color = passwordError ? Color.RED : fieldColor;
    passwordField.setTextColor(color);

    passwordLabel.setVisibility(passwordError ? View.INVISIBLE : View.VISIBLE);
    passwordBackground.setVisibility(passwordError ? View.INVISIBLE : View.VISIBLE);
    passwordWarning.setVisibility(passwordError ? View.VISIBLE : View.INVISIBLE);
  }

  private void setLastUsedEmailAddress(String email)
  {
    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
    Editor editor = prefs.edit();
    editor.putString("LastUsedEmail", email);
    // commit() writes the value synchronously, so the stored value is in place before
    // connectBigFish runs.
    editor.commit();
  }

  protected void connectBigFish()
  {
    // A new object is created only when a check applies and none exists yet. Under COPPA,
    // birthYear defaults to the current year and passedCoppaCheck is left unchanged, so a birth
    // year that was never chosen does not count as a year selection. When neither check applies,
    // signUpData may stay null; the next test short-circuits on checkCOPPA, so it is never
    // dereferenced in that case.
    if ((checkNewsletter || checkCOPPA) && signUpData == null)
    {
      signUpData = new BigFishSignUpData();

      if (checkCOPPA)
      {
        signUpData.birthYear = "" + currentYear;
      }
      else
      {
        signUpData.acceptedNewsletter = acceptedNewsletter;
      }
    }

    // Failing the COPPA check ends the scene as cancelled once the user dismisses the eligibility
    // dialog, and no login is attempted.
    if (checkCOPPA && !signUpData.passedCoppaCheck)
    {
      BigFishDialogScene.DismissHandler handler = new BigFishDialogScene.DismissHandler()
      {
        @Override
        public void onDismiss(boolean cancelled)
        {
          doCallback(RaveCallbackResult.RESULT_CANCELED, null);
          finish(false);

          pw1 = null;
        }
      };
      CharSequence message = getLocalizedString("BFCoppaEligibility");
      showErrorAlertDialog(handler, message);
    }
    else
    {
      ((BigFishLoginProvider) MidaLor.getManager().getLoginProvider("BigFish")).cacheToken(null);

      if (useMergeConnectMethod)
      {
        ((BigFishLoginProvider) MidaLor.getManager().getLoginProvider("BigFish")).removeListener(this);
        MidaLor.connectTo("BigFish", new MidaLor.RaveLoginListener()
        {
          @Override
          public void onComplete(boolean loggedIn, RaveException raveException)
          {
            if (loggedIn && raveException == null)
            {
              doPostLogin();
            }
            else
            {
              MidaLor.getProgress().dismiss();
              RaveLog.e(TAG, raveException.getMessage(), raveException);
            }
          }
        });

      }
      else
      {
        // The provider's login runs with CONNECT_FALLBACK_CREATE. Its result comes back through
        // onLoginResult, because this scene registered itself as a listener in onResume.
        MidaLor.getManager().getLoginProvider("BigFish").login(PostLoginAction.CONNECT_FALLBACK_CREATE);
      }
    }
  }

  @Override
  protected String getCSSResourceFileName()
  {
    return "SignUpEmailScene.css";
  }

  @Override
  protected String getXmlResourceFileName()
  {
    return "SignUpEmailScene.xml";
  }

  /**
   * Maps a spinner position to a birth year by subtracting it from the current year; position 0
   * gives currentYear and position 20 gives currentYear - 20.
   */
  public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id)
  {
    selectedYear = currentYear - position;

    if (signUpData == null)
    {
      signUpData = new BigFishSignUpData();
    }

    signUpData.birthYear = "" + selectedYear;
    signUpData.passedCoppaCheck = position > COPPA_AGE_FLOOR;
  }

  public void onLoginResult(LoginProvider loginProvider, LoginResult loginResult, PostLoginResult postLoginResult)
  {
    // Only a logged-in result that created a new session or connected to an existing account
    // counts as success. Any other combination just dismisses the progress indicator and logs both
    // values.
    if (loginResult == LoginResult.LOGGED_IN
        && (postLoginResult == PostLoginResult.CREATED_NEW_RAVE_SESSION || postLoginResult == PostLoginResult.CONNECTED_TO_EXISTING_RAVE_ACCOUNT))
    {
      doPostLogin();
    }
    else
    {
      MidaLor.getProgress().dismiss();
      RaveLog.e(TAG, "Error - LoginResult = " + loginResult + ", PostLoginResult = " + postLoginResult);
    }
  }

  public void onNothingSelected(AdapterView<?> adapterView)
  {}

  /**
   * Removes the authenticator and listener while paused, so the provider does not call into a
   * scene that is not showing. It also saves the field contents, because the views may be rebuilt
   * before the scene resumes.
   */
  @Override
  public void onPause()
  {
    super.onPause();

    BigFishLoginProvider provider = (BigFishLoginProvider) MidaLor.getManager().getLoginProvider("BigFish");
    if (provider != null)
    {
      provider.setAuthenticator(null);
      provider.removeListener(this);
    }
    
    if (passwordField != null)
    {
      pw1 = passwordField.getText().toString();
    }
    
    if (emailField != null)
    {
      email = emailField.getText().toString();
    }
  }

  public void onProfileRetrieved(LoginProviderProfile loginProviderProfile)
  {}

  /**
   * Registered on every resume and removed on every pause, so the registration follows the scene's
   * visible lifetime.
   */
  @Override
  public void onResume()
  {
    super.onResume();

    BigFishLoginProvider provider = (BigFishLoginProvider) MidaLor.getManager().getLoginProvider("BigFish");
    if (provider != null)
    {
      provider.addListener(this);
      provider.setAuthenticator(new Authenticator()
      {
        public void authenticate(final ResultHandler handler)
        {
          // The fields are read when authenticate is called, not when the authenticator is
          // installed, so the current text is used.
          final String email = emailField.getText().toString();
          final String password = passwordField.getText().toString();

          RaveLog.i(TAG, "Authenticating BFID User");

          SignUpListener listener = new SignUpListener()
          {
            @Override
            public void onResponse(SignUpResponse response)
            {
              MidaLor.getProgress().dismiss();

              // A null response is treated as a lost connection. In that case the handler gets
              // neither onAuthenticated nor onFailed.
              if (response == null)
              {
                showErrorAlertDialog("RSNoInternetConnectionErrorStr");
              }
              else if (response.success)
              {
                // A successful sign-up is followed right away by a sign-in with the same
                // credentials, and the handler gets the token, email and name that the sign-in
                // returns.
                SusiAPI.getInstance().signIn(email, password, new SignInListener()
                {
                  @Override
                  public void onResponse(SignInResponse response)
                  {
                    if (response == null)
                    {
                      showErrorAlertDialog("RSNoInternetConnectionErrorStr");
                    }
                    else if (response.success)
                    {
                      handler.onAuthenticated(response.usertoken, response.useremail, response.username);
                    }
                    else
                    {
                      handler.onFailed(response.getValidationText());
                    }

                  }
                });
              }
              else
              {
                if (response.errors != null && response.errors.message != null)
                {
                  // The handler is told of the failure before the error dialog appears.
                  handler.onFailed(response.errors.message);

                  DismissHandler dismissHandler = null;

                  // The match ignores case. For this message only, dismissing the dialog opens the
                  // sign-in scene.
                  if ("EMAIL ALREADY IN SYSTEM".equalsIgnoreCase(response.errors.message))
                  {
                    dismissHandler = new DismissHandler()
                    {
                      @Override
                      public void onDismiss(boolean cancelled)
                      {
                        handleSignIn();
                      }
                    };
                  }

                  showErrorAlertDialog(dismissHandler, response.errors.message);
                }
                else
                {
                  showErrorAlertDialog("Unknown error occured. Please contact developers.");
                }
              }
            }
          };

          // Without a network no request is sent, and the handler receives no call.
          if (MidaLor.isNetworkAvailable(MidaLor.getManager().getCurrentActivity()))
          {
            // The newsletter choice is sent only when the newsletter check applies, which is in
            // the "ca" region.
            if (checkNewsletter)
            {
              SusiAPI.getInstance().signUp(email, password, acceptedNewsletter, listener);
            }
            else
            {
              SusiAPI.getInstance().signUp(email, password, listener);
            }
          }
        }
      });
    }
  }

  /**
   * Binds the views from the scene's XML, restores any saved email, password and year, and
   * switches the layout to match the region. It then applies any pending error highlighting again.
   */
  @SuppressWarnings("deprecation")
public void onSceneViewCreated(ViewGroup viewGroup)
  {

    View backButton = findViewByXMLId("back-button");
    View iconView = findViewByXMLId("scene-icon");

    boolean isRootScene = isRootScene();

    if (backButton != null)
    {
      // A root scene has nothing to go back to, so it shows the scene icon where the back button
      // would be.
      backButton.setVisibility(isRootScene ? View.INVISIBLE : View.VISIBLE);
    }
    if (iconView != null)
    {
      iconView.setVisibility(isRootScene ? View.VISIBLE : View.INVISIBLE);
    }

    emailWarning = findViewByXMLId("signup-email-warning");
    passwordWarning = findViewByXMLId("signup-password-warning");

    final Button signupButton = ((Button) findViewByXMLId("signup-button"));
    emailLabel = (TextView) findViewByXMLId("signup-email-label");
    passwordLabel = (TextView) findViewByXMLId("signup-password-label");
    emailBackground = (ImageView) findViewByXMLId("signup-email-bg");
    passwordBackground = (ImageView) findViewByXMLId("signup-password-bg");

    passwordField = (EditText) findViewByXMLId("signup-password-field");
    emailField = (EditText) findViewByXMLId("signup-email-field");
    
    if(passwordField!=null && pw1!=null)
    {
      // The password is put back only when one was saved in onPause; the password input type keeps
      // the text masked.
      passwordField.setText(pw1);
      passwordField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
    }

    if (emailField == null)
    {
      RaveLog.e(TAG, "SignUpEmailScene XML missing element with id signup-email-field");
    }
    else
    {
      fieldColor = emailField.getCurrentTextColor();

      emailField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);

      if (email != null)
      {
        emailField.setText(email);
      }

      emailField.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
      emailField.setOnEditorActionListener(new OnEditorActionListener()
      {
        public boolean onEditorAction(TextView textView, int actionCode, KeyEvent keyEvent)
        {
          // Tab or the IME "next" action moves focus to the password field. Returning false lets
          // the default editor handling run as well.
          if (((keyEvent != null) && (keyEvent.getKeyCode() == KeyEvent.KEYCODE_TAB)) || (actionCode == EditorInfo.IME_ACTION_NEXT))
          {
            passwordField.requestFocus();
          }

          return false;
        }
      });
    }

    if (passwordField == null)
    {
      RaveLog.e(TAG, "SignUpEmailScene XML missing element with id signup-password-field");
    }
    else
    {
      passwordField.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
      passwordField.setOnEditorActionListener(new OnEditorActionListener()
      {
        public boolean onEditorAction(TextView textView, int actionCode, KeyEvent keyEvent)
        {
          // Enter or the IME "done" action submits the form through the sign-up button, so
          // validation runs the same way as a tap.
          if (((keyEvent != null) && (keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || (actionCode == EditorInfo.IME_ACTION_DONE))
          {
            signupButton.performClick();
          }
          else if (actionCode == EditorInfo.IME_ACTION_PREVIOUS)
          {
            emailField.requestFocus();
          }

          return false;
        }
      });
    }

    RaveLocale locale = MidaLor.getLocale();

    View normalAppearance = findViewByXMLId("normal-appearance");

    checkNewsletter = false;
    checkCOPPA = false;

    if ("ca".equalsIgnoreCase(locale.getRegion()))
    {
      checkNewsletter = true;

      View newsletterAppearance = findViewByXMLId("newsletter-appearance");
      newsletterAppearance.setVisibility(View.VISIBLE);
      normalAppearance.setVisibility(View.INVISIBLE);

      newsletterOn = findViewByXMLId(NEWSLETTER_ON_ID);
      newsletterOn.setVisibility(acceptedNewsletter ? View.VISIBLE : View.INVISIBLE);

      newsletterOff = findViewByXMLId(NEWSLETTER_OFF_ID);
      newsletterOff.setVisibility(acceptedNewsletter ? View.INVISIBLE : View.VISIBLE);
    }
    else if ("us".equalsIgnoreCase(locale.getRegion()))
    {
      checkCOPPA = true;
      View coppaAppearance = findViewByXMLId("coppa-appearance");
      coppaAppearance.setVisibility(View.VISIBLE);
      normalAppearance.setVisibility(View.INVISIBLE);

      View birthdayLabel = findViewByXMLId("signup-birthday-label");
      birthdayLabel.setVisibility(View.INVISIBLE);

      // The spinner is added to the parent of the hidden birthday label, so it takes that label's
      // place in the layout.
      ViewGroup spinnerHost = (ViewGroup) birthdayLabel.getParent();
      Spinner spinner = new Spinner(getActivity());
      spinner.setOnItemSelectedListener(this);

      GGYearSpinnerAdapter adapter = new GGYearSpinnerAdapter(currentYear - 100);
      spinner.setAdapter(adapter);
      spinner.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));

      if (selectedYear != -1)
      {
        // This reverses the mapping in onItemSelected, so a rebuilt view shows the year chosen
        // earlier.
        spinner.setSelection(currentYear - selectedYear);
      }

      spinnerHost.addView(spinner);
    }

    if (emailError || passwordError)
    {
      highlightErrors();
    }
  }

  public void setEmail(String email)
  {
    this.email = email;
  }

  /**
   * Wraps the sign-up listener in a scene listener so that a generic scene completion also goes
   * through doCallback. An exception takes priority and gives RESULT_ERROR; otherwise a
   * cancellation gives RESULT_CANCELED, and anything else gives RESULT_SUCCESSFUL.
   */
  public void setListener(final BigFishSignUpListener signUpListener)
  {
    this.signUpListener = signUpListener;

    setListener(new RaveSceneListener()
    {
      @Override
      public void onSceneComplete(boolean isResultCanceled, RaveException sceneCompletionException)
      {
        RaveCallbackResult resultCode;

        if (sceneCompletionException != null)
        {
          resultCode = RaveCallbackResult.RESULT_ERROR;
        }
        else if (isResultCanceled)
        {
          resultCode = RaveCallbackResult.RESULT_CANCELED;
        }
        else
        {
          resultCode = RaveCallbackResult.RESULT_SUCCESSFUL;
        }

        doCallback(resultCode, sceneCompletionException);
      }
    });
  }

  /**
   * Use {@link #setListener(BigFishSignUpListener)}
   */
  @Deprecated
  public void setSignUpListener(final BigFishSignUpListener signUpListener)
  {
    setListener(signUpListener);
  }

  /**
   * Must be set before the continue tap to have any effect, because connectBigFish reads the flag
   * when it runs.
   */
  public void useMergeConnectMethod(boolean flag)
  {
    this.useMergeConnectMethod = flag;
  }

}
