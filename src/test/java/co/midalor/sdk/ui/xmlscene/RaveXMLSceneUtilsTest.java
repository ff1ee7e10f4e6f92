/*
 * Checks that selectors put on a view through RaveXMLSceneUtils are the ones a CSSEngine matches.
 * The view is tagged with one class selector and one id selector, the stylesheet is applied from
 * the view's parent, and each rule is checked by its effect on the view.
 */
package co.midalor.sdk.ui.xmlscene;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.valrabex.cssengine.CSSEngine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Selectors that scenes put on their views are the ones the CSS engine styles. */
@RunWith(RobolectricTestRunner.class)
public class RaveXMLSceneUtilsTest {
	@Test
	public void selectorsAddedToAViewReachTheCssEngine() {
		Application app = RuntimeEnvironment.getApplication();
		CSSEngine engine = new CSSEngine();
		// Two rules, one per selector kind: ".red" sets the text color and "#big" hides the view.
		// The test expects "hidden" to map to View.INVISIBLE rather than GONE.
		engine.loadText(".red {\n color: #FF0000;\n}\n#big {\n visibility: hidden;\n}");
		FrameLayout parent = new FrameLayout(app);
		TextView view = new TextView(app);
		RaveXMLSceneUtils.addCssSelector(view, ".red");
		RaveXMLSceneUtils.addCssSelector(view, "#big");
		// The view is attached after tagging and before styling, so the later walk from the parent
		// reaches it.
		parent.addView(view, new FrameLayout.LayoutParams(100, 20));

		// The engine is given the parent, not the view, so passing assertions also show that the
		// walk reaches child views.
		engine.applyToHierarchy(parent);

		assertEquals(Color.RED, view.getCurrentTextColor());
		assertEquals(View.INVISIBLE, view.getVisibility());
	}
}
