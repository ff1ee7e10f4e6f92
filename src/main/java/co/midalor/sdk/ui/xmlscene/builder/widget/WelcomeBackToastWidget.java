/*
 * Shows a temporary toast-style overlay window. showWidget builds the widget view, applies the CSS
 * engine, fills the "toast-label" text and wraps the view in a FrameLayout. It adds that wrapper
 * to the window manager as a toast window at the bottom centre and animates the inner view sliding
 * up, holding, then sliding back down. When the animation ends, its listener removes the window.
 * The shared isAnimating flag stops showWidget from adding a second toast while one is animating.
 * Durations, the message and the CSS engine should be set before showWidget is called.
 */
package co.midalor.sdk.ui.xmlscene.builder.widget;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

import co.midalor.xmlscene.util.XMLSceneUtils;
import co.midalor.xmlscene.view.impl.AbsPWidgetBuilder;

import com.valrabex.cssengine.CSSEngine;

public class WelcomeBackToastWidget extends AbsPWidgetBuilder {
    public static final String PEGASUS_XML_TAG = "welcome-back-toast-widget";
    public static final String XML_RESOURCE_NAME = "WelcomeBackToastWidget.xml";
    public static final String CSS_RESOURCE_NAME = "WelcomeBackToastWidget.css";
    private static final float VERTICAL_MARGIN = 0.0F;
    private static final String TAG = "WelcomeBackToastWidget";

    private CSSEngine mCssEngine;
    private long mAnimationDuration;
    private long mPresentationDuration;
    private String message;
    private boolean isUserName;
    private boolean isAnimating;

    private View currentToastView;

    /**
     * Ties the isAnimating flag to the animation's lifetime. At the end the listener removes the
     * wrapper window, which frees showWidget to show another toast.
     */
    private Animation.AnimationListener createNewAnimationListener(final WindowManager windowManager, final View view) {
        return new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                isAnimating = false;

                windowManager.removeView(view);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationStart(Animation animation) {
                isAnimating = true;
            }
        };
    }

    private WindowManager.LayoutParams createWindowManagerLayoutParams(Context context) {
        // The window is not focusable or touchable, so input goes to the app underneath. It also
        // keeps the screen on while shown.
        int flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_TOAST, flags, PixelFormat.TRANSLUCENT);

        // With bottom-centre gravity and a vertical margin of 0, the toast sits flush against the
        // bottom edge.
        params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        params.packageName = context.getPackageName();
        params.verticalMargin = VERTICAL_MARGIN;
        params.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;

        return params;
    }

    private Animation getViewAnimation() {
        TranslateAnimation translateAnimation = getViewTranslateInAnimation();
        // The whole toast runs as one animation: slide in, hold, slide out. For example, with
        // animation 300 and presentation 2000, the total is 2600 and animationPercentage is about
        // 0.115.
        final long totalDuration = mAnimationDuration * 2 + mPresentationDuration;
        final float animationPercentage = (float) mAnimationDuration / (float) totalDuration;
        translateAnimation.setDuration(totalDuration);
        // slide in, hold, then slide back out over the total duration
        translateAnimation.setInterpolator(new Interpolator() {
            @Override
            public float getInterpolation(float v) {
                float interpolation = 1.0f;
                // Continuing that example, at v=0.0577 the interpolation is 0.5. It then holds at
                // 1 until v is about 0.885 and falls back to 0 at v=1.
                if (v <= animationPercentage) {
                    interpolation = v / animationPercentage;
                } else if (v <= (1 - animationPercentage)) {
                    interpolation = 1.0f;
                } else {
                    interpolation = (1.0f - v) / animationPercentage;
                }
                return interpolation;
            }
        });
        return translateAnimation;
    }

    private TranslateAnimation getViewTranslateInAnimation() {
        // The view starts one parent height below its place (Y offset 1.0 relative to the parent)
        // and moves to offset 0. Because of this, an interpolation of 0 means off-screen and 1
        // means fully shown.
        TranslateAnimation animation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_PARENT, 0.0f, TranslateAnimation.RELATIVE_TO_PARENT, 0.0f,
                TranslateAnimation.RELATIVE_TO_PARENT, 1.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
        // getViewAnimation replaces this duration with the total duration.
        animation.setDuration(mAnimationDuration);
        return animation;
    }

    private void setupTextViewInsideWidget(View widgetView) {
        View toastLabelView = XMLSceneUtils.findXMLViewById(widgetView, "toast-label");

        if (toastLabelView instanceof TextView) {
            TextView labelView = (TextView) toastLabelView;

            // make sure the text label is a single line.
            int inputType = labelView.getInputType();
            // The text-class and no-suggestions flags are added with OR, so input-type bits that
            // were already set are kept.
            inputType |= InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS;
            labelView.setInputType(inputType);

            labelView.setEllipsize(TextUtils.TruncateAt.END);
            if (isUserName) {
                // The label text uses a "%@" placeholder, which is turned into "%s" before
                // formatting. For example, "Welcome back, %@!" with message "player1" becomes
                // "Welcome back, player1!".
                String titleWithPercentS = labelView.getText().toString().replace("%@", "%s");
                labelView.setText(String.format(titleWithPercentS, message));
            } else {
                labelView.setText(message);
            }
        }

    }


    /**
     * This stops the running animation on the current toast view. The window itself is only
     * removed by the animation listener's onAnimationEnd.
     */
    public void dismissWidget() {
        if (currentToastView != null) {
            currentToastView.clearAnimation();
        }
    }


    public void setAnimationDuration(long animationDuration) {
        mAnimationDuration = animationDuration;
    }

    public void setCssEngine(CSSEngine cssEngine) {
        mCssEngine = cssEngine;
    }

    public void setMessage(String message, boolean isUserName) {
        // If the message changes while a toast is animating, the flag is cleared. The next
        // showWidget then shows a new toast at once instead of being ignored.
        if (isAnimating && !message.equals(this.message)) {
            isAnimating = false;
        }
        this.message = message;
        this.isUserName = isUserName;
    }

    public void setPresentationDuration(long presentationDuration) {
        // A negative value is clamped to 0, which leaves the total duration at twice the animation
        // duration.
        if (presentationDuration < 0) {
            mPresentationDuration = 0;
        } else {
            mPresentationDuration = presentationDuration;
        }
    }

    public void showWidget(Context context) {
        // While a toast is animating, this call does nothing.
        if (!isAnimating) {
            Context applicationContext = context.getApplicationContext();
            Object objectWindowService = applicationContext.getSystemService(Context.WINDOW_SERVICE);
            if (objectWindowService instanceof WindowManager) {
                WindowManager windowManager = (WindowManager) objectWindowService;
                WindowManager.LayoutParams windowManagerParams = createWindowManagerLayoutParams(applicationContext);

                // resetPreviousBuildingResult runs afterwards whether or not a view was built.
                currentToastView = createNewView(applicationContext);
                if (currentToastView != null) {
                    if (mCssEngine != null) {
                        mCssEngine.applyToHierarchy(currentToastView);
                    }
                    setupTextViewInsideWidget(currentToastView);



                    // The wrapper is what gets added to and removed from the window. The animation
                    // runs on the inner view, so the parent-relative offset is measured against
                    // this FrameLayout.
                    FrameLayout rootView = new FrameLayout(applicationContext);
                    rootView.addView(currentToastView);

                    windowManager.addView(rootView, windowManagerParams);

                    Animation animation = getViewAnimation();
                    // The listener receives the wrapper, so onAnimationEnd removes the whole toast
                    // window.
                    animation.setAnimationListener(createNewAnimationListener(windowManager, rootView));
                    currentToastView.startAnimation(animation);

                }
                resetPreviousBuildingResult();
            }
        }
    }
}
