/*
 * Holds one CSS background, which is a color or an image path plus tile mode, size and position,
 * and turns it into an Android background drawable. setupValue fills the color or the path, and
 * the size, position and repeat attributes push their parts in through setWidth/setHeight,
 * setPositionX/Y and repeat. applyTo builds a ColorDrawable or a CSSBitmapDrawable, sets tiling
 * and installs the result with CSSUtil.setViewBackground.
 */
package com.valrabex.cssengine.attribute;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import com.valrabex.cssengine.CSSEngine;
import com.valrabex.cssengine.CSSUtil;
import com.valrabex.cssengine.ICSSAttribute;
import com.valrabex.cssengine.dimension.CSSMeasureParams;
import com.valrabex.cssengine.drawable.CSSBitmapDrawable;
import com.valrabex.cssengine.style.CSSStyle;

/**
 * 对应CSS background。
 */
public class CSSBackground implements ICSSAttribute {
	private static final String blankStr = "";

	/**
	 * COLOR_DEFAULT_VALUE marks "no color"; applyTo, override and clone test against it rather
	 * than against null.
	 */
	private Integer color = COLOR_DEFAULT_VALUE;

	private String path;

	private CSSBackgroundRepeat.TileMode tileMode;

	private CSSDimension width;
	private CSSDimension height;

	private CSSDimension positionX;
	private CSSDimension positionY;

	public final static int COLOR_DEFAULT_VALUE = Integer.MIN_VALUE;
	public final static CSSBackgroundRepeat.TileMode TILE_MODE_DEFAULT_VALUE = CSSBackgroundRepeat.TileMode.Repeat;

	public enum Repeat {

		BOTH,

		X,

		Y,

		NO
	};

	public CSSBackground() {
	}

	/*
	 * background: color | url('path')
	 */
	public void setupValue(String value) {
		// Null or empty input leaves color and path as they were.
		if (TextUtils.isEmpty(value)) {
			return;
		}

		try {
			// Here color and path stay exclusive: a parsable color clears the path, and any value
			// that Color.parseColor rejects with IllegalArgumentException becomes a path and
			// clears the color.
			color = Color.parseColor(value);
			this.path = null;
		} catch (IllegalArgumentException e) {
			// Every "url(", ")" and "../" is removed, so url(../img/bg.png) becomes img/bg.png.
			this.path = value.replace("url(", blankStr).replace(")", blankStr).replace("../", blankStr);
			this.color = COLOR_DEFAULT_VALUE;
		}
	}

	@Override
	public void applyTo(CSSStyle style, View view) {
		Drawable drawable = null;
		if (color != COLOR_DEFAULT_VALUE) {

			// In the layout editor the color is set directly on the view and no drawable is built.
			if (view.isInEditMode()) {
				view.setBackgroundColor(color);
				return;
			}
			drawable = new ColorDrawable(color);
		}
		// If both color and path are set, which override can produce, a loaded image replaces the
		// color drawable; a null image keeps the color.
		if (path != null) {
			// In edit mode a path-only background sets nothing, since a color would already have
			// returned above.
			if (view.isInEditMode()) {

				return;
			}
			Bitmap ima = CSSEngine.assetsContext().getImage(view.getContext(), path);
			if (ima != null) {
				CSSBitmapDrawable d = new CSSBitmapDrawable(view.getContext().getResources(), ima);

				drawable = d;
			}

		}

		// Tile modes only affect bitmap drawables; a plain ColorDrawable ignores them. An unset tile
		// mode tiles as TILE_MODE_DEFAULT_VALUE.
		if (drawable instanceof BitmapDrawable) {
			BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;

			// Repeat tiles both axes, RepeatX and RepeatY tile one axis, NoRepeat clears tiling,
			// and Fill keeps the drawable's own tiling.
			switch (tileMode != null ? tileMode : TILE_MODE_DEFAULT_VALUE) {
			case Repeat:
				bitmapDrawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
				break;
			case RepeatX:
				bitmapDrawable.setTileModeX(Shader.TileMode.REPEAT);
				break;
			case RepeatY:
				bitmapDrawable.setTileModeY(Shader.TileMode.REPEAT);
				break;
			case NoRepeat:
				bitmapDrawable.setTileModeXY(null, null);
				break;
			case Fill:
				break;
			default:
				bitmapDrawable.setGravity(Gravity.FILL);
				break;
			}

		}

		if (drawable != null) {
			// Size and position reach only a CSSBitmapDrawable, so a color background ignores
			// them.
			if (drawable instanceof CSSBitmapDrawable) {
				CSSBitmapDrawable cssBitmapDrawable = (CSSBitmapDrawable) drawable;
				cssBitmapDrawable.setSize(width, height);
				cssBitmapDrawable.setPosition(positionX, positionY);
			}
			CSSUtil.setViewBackground(view, drawable);
		}

	}

	@Override
	public void override(ICSSAttribute attribute) {
		// Copies each set part of this background onto the argument and leaves its other parts
		// alone; the argument must be a CSSBackground or the cast throws ClassCastException.
		CSSBackground bg = (CSSBackground) attribute;

		if (width != null)
			bg.width = width;
		if (height != null)
			bg.height = height;
		if (positionX != null)
			bg.positionX = positionX;
		if (positionY != null)
			bg.positionY = positionY;
		if (tileMode != null)
			bg.tileMode = tileMode;
		if (color != COLOR_DEFAULT_VALUE)
			bg.color = color;
		if (path != null)
			bg.path = path;
	}

	@Override
	public String getValue() {
		// Reports only the size; unset parts print as null, giving "null null".
		return new StringBuilder().append(width).append(" ").append(height).toString();

	}

	@Override
	public void adjustMeasure(View view, CSSMeasureParams measureModel) {

	}

	@Override
	public void adjustLayout(View view, CSSStyle computedStyle) {

	}

	@Override
	public CSSBackground clone() {
		// Width, height, color, path and tile mode are shared with the copy, while the position
		// dimensions are cloned.
		CSSBackground bg = new CSSBackground();
		if (width != null)
			bg.width = width;
		if (height != null)
			bg.height = height;
		if (tileMode != null)
			bg.tileMode = tileMode;
		if (color != COLOR_DEFAULT_VALUE)
			bg.color = color;
		if (path != null)
			bg.path = path;
		if (positionX != null)
			bg.positionX = positionX.clone();
		if (positionY != null)
			bg.positionY = positionY.clone();
		return bg;
	}

	public void setTileMode(CSSBackgroundRepeat.TileMode tileMode) {
		this.tileMode = tileMode;
	}

	public CSSBackgroundRepeat.TileMode getTileMode() {
		return tileMode;
	}

	public void setSize(CSSDimension width, CSSDimension height) {
		this.width = width;
		this.height = height;
	}

	public void position(CSSDimension x, CSSDimension y) {
		this.positionX = x;
		this.positionY = y;
	}

	/**
	 * Same as setTileMode but returns this for chaining; CSSBackgroundRepeat calls it.
	 */
	public CSSBackground repeat(CSSBackgroundRepeat.TileMode tileMode) {
		this.tileMode = tileMode;
		return this;
	}

	public Integer getColor() {
		return color;
	}

	public String getPath() {
		return path;
	}

	public CSSDimension getWidth() {
		return width;
	}

	public CSSDimension getHeight() {
		return height;
	}

	public CSSDimension getPositionX() {
		return positionX;
	}

	public CSSDimension getPositionY() {
		return positionY;
	}

	public void setColor(Integer color) {
		this.color = color;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public void setWidth(CSSDimension width) {
		this.width = width;
	}

	public void setHeight(CSSDimension height) {
		this.height = height;
	}

	public void setPositionX(CSSDimension positionX) {
		this.positionX = positionX;
	}

	public void setPositionY(CSSDimension positionY) {
		this.positionY = positionY;
	}

}
