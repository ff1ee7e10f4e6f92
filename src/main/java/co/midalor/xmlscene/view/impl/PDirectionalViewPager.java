package co.midalor.xmlscene.view.impl;

import android.content.Context;
import android.view.View;

import co.midalor.xmlscene.view.BuildingResult;
import co.midalor.xmlscene.view.XMLSceneViewBuilder;

import com.directionalviewpager.DirectionalViewPager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Builds a horizontal DirectionalViewPager ("DirectionalViewPager", or a "scrollview" with
 * pagingEnabled). A pager shows the pages of its adapter, which the screen sets, so the node's
 * children are not built into it.
 */
public class PDirectionalViewPager extends AbsPConcreteViewBuilder<DirectionalViewPager> {

	@Override
	protected DirectionalViewPager createNewView(Context context) {
		DirectionalViewPager pager = new DirectionalViewPager(context);
		// Always horizontal, also when it stands in for a "scrollview" with pagingEnabled.
		pager.setOrientation(DirectionalViewPager.HORIZONTAL);
		return pager;
	}

	@Override
	protected List<BuildingResult> insertChildViews(View parent, Collection<XMLSceneViewBuilder> childViewBuilders) {
		// An empty result list: the node's children are neither built nor added.
		return new ArrayList<BuildingResult>();
	}

}
