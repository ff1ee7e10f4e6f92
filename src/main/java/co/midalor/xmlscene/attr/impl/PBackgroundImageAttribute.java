/*
 * Sets a view's background from an image loaded through the scene's assets context. The value
 * string is stored as the image path, and the assets context is captured during the builder-level
 * apply. The image is loaded only once the view exists, in the building-result apply, so both
 * apply calls must happen in that order for anything to be drawn.
 */
package co.midalor.xmlscene.attr.impl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.text.TextUtils;

import co.midalor.xmlscene.IAssetsContext;
import co.midalor.xmlscene.attr.AttrUtil;
import co.midalor.xmlscene.attr.IXMLSceneAttribute;
import co.midalor.xmlscene.view.BuildingResult;
import co.midalor.xmlscene.view.IXMLSceneConcreteViewBuilder;
import co.midalor.xmlscene.view.XMLSceneViewBuilder;

public class PBackgroundImageAttribute implements IXMLSceneAttribute {

    private String imagePath;
    private IAssetsContext assetsContext;

    @Override
    public void onPreBuildView(Context context, IXMLSceneConcreteViewBuilder parentBuilder, IXMLSceneConcreteViewBuilder viewBuilder) {
    }

    @Override
    public void setupValue(String value) {
        imagePath = value;
    }

    @Override
    public void apply(Context context, XMLSceneViewBuilder xmlSceneViewBuilder) {
        assetsContext = xmlSceneViewBuilder.getAssetsContext();
    }

    @Override
    public void apply(BuildingResult buildingResult) {
        // If the view, the assets context or the path is missing, the background is left
        // untouched.
        if (buildingResult != null && buildingResult.view != null && assetsContext != null && !TextUtils.isEmpty(imagePath)) {
            Context context = buildingResult.view.getContext();
            Bitmap bitmap = assetsContext.getImage(context, imagePath);
            Drawable backgroundDrawable = null;
            if (bitmap != null) {
                byte[] chunk = bitmap.getNinePatchChunk();
                // A bitmap that carries a valid nine-patch chunk becomes a stretchable
                // NinePatchDrawable with zero padding; any other bitmap is wrapped by the plain
                // BitmapDrawable fallback below.
                if (NinePatch.isNinePatchChunk(chunk)) {
                	backgroundDrawable = new NinePatchDrawable(context.getResources(), bitmap, chunk, new Rect(), null);
                }
            }
            if (backgroundDrawable == null) {
            	backgroundDrawable = new BitmapDrawable(context.getResources(), bitmap);
            }
            AttrUtil.setViewBackground(buildingResult.view, backgroundDrawable);
        }
    }
}
