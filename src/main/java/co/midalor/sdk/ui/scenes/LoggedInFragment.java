package co.midalor.sdk.ui.scenes;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import co.midalor.sdk.RaveCompatFragment;
import co.midalor.sdk.RaveCompletionListener;
import co.midalor.sdk.RaveException;
import co.midalor.sdk.MidaLor;
import co.midalor.sdk.core.RaveUser;
import co.midalor.sdk.ui.RaveProgressDisplay;

/**
 * Shows the current user's Rave id, login and email. It closes its activity when no session is
 * active.
 */
public class LoggedInFragment extends RaveCompatFragment {
	private static final String TAG = "LoggedInActivity";

	@Override
	public void onStart() {
		super.onStart();
		// Finishing in onStart ensures the screen is never shown without an active session,
		// including on return from the background.
		if (!MidaLor.getManager().getAuthManager().isSessionActive()) {
			getActivity().finish();
		}
	}

	private void updateDynamicFields(RaveUser user) {
		String raveId = user.getRaveId();
		TextView raveIdView = (TextView) findViewByXMLId("raveid-text");
		if (raveIdView != null) {
			raveIdView.setText(getLocalizedString("Rave ID") + ": " + raveId);
		}

		TextView loginView = (TextView) findViewByXMLId("login-text");
		if (loginView != null) {
			loginView.setText(getLocalizedString("Login") + ": "
					+ user.getUsername());
		}

		TextView emailView = (TextView) findViewByXMLId("email-text");
		if (emailView != null) {
			emailView.setText(getLocalizedString("Email") + ": " + user.getEmail());
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        addOnTapListener("showMoreGames", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                // A fragment, so it takes this fragment's place rather than being started as an activity.
                getFragmentManager().beginTransaction().replace(getId(), new AppRecommendationsFragment()).addToBackStack(null).commit();
			}
		});

		// When no user is cached, details are fetched behind a progress display. Fields are filled
		// only after the fetch returns.
		RaveUser cUser = MidaLor.getCurrentUser();
		if (cUser == null) {
			MidaLor
					.getProgress()
					.show(getLocalizedString("Getting user details"),
							new RaveProgressDisplay.CancelHandler() {

								// The cancel handler does nothing, so the progress display stays
								// until the fetch completes.
								@Override
								public void onCancel() {
								}
							});
			MidaLor.usersManager.updateCurrent(new RaveCompletionListener() {
				@Override
				public void onComplete(RaveException exception) {
					// The display is dismissed whether the fetch succeeded or failed; the fields
					// are updated only when a user is present. A failure leaves the current user possibly null.
					MidaLor.getProgress().dismiss();
					RaveUser cUser = MidaLor.getCurrentUser();
					if (cUser != null) {
						updateDynamicFields(cUser);
					}
				}
			});
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Create default XMLScene root view
		ViewGroup rootView = createDefaultRootView();
		// Load XMLScene UI from XML resource
		loadSceneXML("LoggedInScene.xml", rootView);
		// Apply CSS
		applyCSS("LoginScene.css", rootView);
		// A cached user is shown at once; onCreate fetches one only when none is cached.
		if (MidaLor.getCurrentUser() != null) {
			updateDynamicFields(MidaLor.getCurrentUser());
		}

		return rootView;
	}
}
