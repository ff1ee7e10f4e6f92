/*
 * Turns a loaded image into a stretchable border background by building a nine-patch bitmap at
 * runtime. The image is loaded in the builder-level apply. In the building-result apply, the
 * insets are read from the view's builder when that builder implements the edge-insets provider
 * interface, which the edge-insets attribute fills in before the view is built. The image is
 * copied into a bitmap one pixel larger on every side, whose top row and left column mark the
 * stretchable span, and that bitmap is handed to the NinePatchChunk library to make the drawable.
 */
package co.midalor.xmlscene.attr.impl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import co.midalor.xmlscene.IAssetsContext;
import co.midalor.xmlscene.attr.AttrUtil;
import co.midalor.xmlscene.attr.IXMLSceneAttribute;
import co.midalor.xmlscene.view.BuildingResult;
import co.midalor.xmlscene.view.IXMLSceneConcreteViewBuilder;
import co.midalor.xmlscene.view.XMLSceneViewBuilder;

import ua.anatolii.graphics.ninepatch.NinePatchChunk;

public class PBorderImageAttribute implements IXMLSceneAttribute {

	/**
	 * Black, non-antialiased pixels in the border row and column mark a stretchable span, so each
	 * marker covers exactly one whole pixel.
	 */
	private static final Paint paintBlack;
	static {
		paintBlack = new Paint();
		paintBlack.setColor(Color.BLACK);
		paintBlack.setAntiAlias(false);
		paintBlack.setStrokeWidth(1.0f);
	}
	private static final Paint paintTransparent;
	static {
		paintTransparent = new Paint();
		paintTransparent.setColor(Color.TRANSPARENT);
		paintTransparent.setStrokeWidth(1.0f);
	}

	/**
	 * Marks the columns in [start, end) of row 0 as stretchable and paints every other column of
	 * that row transparent.
	 */
	private static void setupXStretchArea(Canvas canvas, int start, int end) {
		for (int i = 0; i < canvas.getWidth(); i++) {
			if (i >= start && i < end) {
				canvas.drawPoint(i, 0, paintBlack);
			} else {
				canvas.drawPoint(i, 0, paintTransparent);
			}
		}
	}

	private static void setupYStretchArea(Canvas canvas, int start, int end) {
		for (int i = 0; i < canvas.getHeight(); i++) {
			if (i >= start && i < end) {
				canvas.drawPoint(0, i, paintBlack);
			} else {
				canvas.drawPoint(0, i, paintTransparent);
			}
		}
	}

	private static void applyBorderImage(View view, Bitmap inputImage, Rect insets) {
		if (insets == null) {
			insets = new Rect();
		}

		Bitmap ninePatchBitmap = Bitmap.createBitmap(inputImage.getWidth() + 2,
				inputImage.getHeight() + 2, Bitmap.Config.ARGB_8888);
		// Example: a 100x40 image with insets left 10, right 10, top 5 and bottom 5 gives a 102x42
		// bitmap, stretch columns [11, 91) and stretch rows [6, 36). The outer pixel is the marker
		// border, so the inset edges stay unstretched. With null insets the whole image stretches.
		int stretchXStart = insets.left + 1;
		int stretchXEnd = ninePatchBitmap.getWidth() - insets.right - 1;
		int stretchYStart = insets.top + 1;
		int stretchYEnd = ninePatchBitmap.getHeight() - insets.bottom - 1;
		Canvas canvas = new Canvas(ninePatchBitmap);
		setupXStretchArea(canvas, stretchXStart, stretchXEnd);
		setupYStretchArea(canvas, stretchYStart, stretchYEnd);

		// The image is scaled into the inner area, which leaves the one-pixel marker border
		// untouched.
		Rect sRect = new Rect(1, 1, (ninePatchBitmap.getWidth() - 1), (ninePatchBitmap.getHeight() - 1));

		canvas.drawBitmap(inputImage, null, sRect, null);
		canvas.save();

		Drawable drawable = NinePatchChunk.create9PatchDrawable(view.getContext().getResources(), ninePatchBitmap, null);
		AttrUtil.setViewBackground(view, drawable);
	}

	private String imagePath;
	private Bitmap borderImage;

	@SuppressWarnings("unused")
	@Override
	public void onPreBuildView(Context context, IXMLSceneConcreteViewBuilder sender, IXMLSceneConcreteViewBuilder attributeOwner) {
	}

	@Override
	public void setupValue(String value) {
		imagePath = value;
	}

	@Override
	public void apply(Context context, XMLSceneViewBuilder xmlSceneViewBuilder) {
		IAssetsContext assetsContext = xmlSceneViewBuilder.getAssetsContext();
		if (assetsContext != null) {
			borderImage = assetsContext.getImage(context, imagePath);
		}
	}

	@Override
	public void apply(BuildingResult buildingResult) {
		if (buildingResult != null && buildingResult.view != null && borderImage != null) {
			Rect edgeInsets = null;
			// Insets are only available when the builder that made the view provides them;
			// otherwise they stay null, which means the image is fully stretchable.
			if (buildingResult.builder instanceof PEdgeInsetsAttribute.IEdgeInsetsProvider) {
				edgeInsets = ((PEdgeInsetsAttribute.IEdgeInsetsProvider)buildingResult.builder).getEdgeInsets();
			}
			applyBorderImage(buildingResult.view, borderImage, edgeInsets);
		}
	}
}
