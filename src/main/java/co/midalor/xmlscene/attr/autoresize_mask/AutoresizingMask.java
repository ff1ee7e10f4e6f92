/*
 * Bit flags saying which margins and dimensions of a view stretch when its parent resizes; each
 * constant except None holds one distinct bit, and callers combine them into an int bitmap.
 */
package co.midalor.xmlscene.attr.autoresize_mask;

public enum AutoresizingMask {

	None(0),
	FlexibleLeftMargin(1), // 0001
	FlexibleWidth(2), // 0010
	FlexibleRightMargin(1 << 2), // 0100
	FlexibleTopMargin(1 << 3), // 1000
	FlexibleHeight(1 << 4),
	FlexibleBottomMargin(1 << 5);

	public final int maskFlag;

	private AutoresizingMask(int flag) {
		this.maskFlag = flag;
	}

	public boolean isOn(int maskBitmap) {
		return (maskFlag & maskBitmap) == maskFlag;
	}

	public int removeFlag(int maskBitmap) {
		return maskFlag ^ maskBitmap;
	}

	public int setFlag(int maskBitmap) {
		return maskFlag | maskBitmap;
	}
}
