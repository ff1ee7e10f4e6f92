/*
 * Maps a layout type name to a factory that builds its layout strategy, passing the remaining
 * settings string through. The Center type is the only one that picks between two strategies.
 */
package co.midalor.xmlscene.view.layout;

public enum LayoutType {

	Linear("linear") {
		@Override
		public IViewLayoutStrategy getLayoutStrategy(String layoutSettings) {
			return new LinearViewLayoutStrategy(layoutSettings);
		}
	}, 
	Center("center") {
		@Override
		public IViewLayoutStrategy getLayoutStrategy(String layoutSettings) {
			IViewLayoutStrategy s = null;
			// Empty settings give full centering on both axes, while any settings, e.g. "vertical
			// 8", give stacked centering. A null string throws NullPointerException here.
			if (layoutSettings.isEmpty()) {
				s = new CenterViewLayoutStrategy();
			} else {
				s = new CenterLinearViewLayoutStrategy(layoutSettings);
			}
			return s;
		}
	},
	Grid("grid") {
		@Override
		public IViewLayoutStrategy getLayoutStrategy(String layoutSettings) {
			return new GridViewLayoutStrategy(layoutSettings);
		}
	},
	Relative("relative") {
		@Override
		public IViewLayoutStrategy getLayoutStrategy(String layoutSettings) {
			return new RelativeLayoutStrategy(layoutSettings);
		}
	};

	public final String typeName;

	private LayoutType(String typeName) {
		this.typeName = typeName;
	}

	/**
	 * Matching is case-insensitive, e.g. "GRID" gives Grid, and an unknown name such as "table"
	 * returns null.
	 */
	public static final LayoutType findTypeByName(String name) {
		for (LayoutType type : LayoutType.values()) {
			if ((type.typeName).equalsIgnoreCase(name)) {
				return type;
			}
		}
		return null;
	}

	public abstract IViewLayoutStrategy getLayoutStrategy(String layoutSettings);
}
