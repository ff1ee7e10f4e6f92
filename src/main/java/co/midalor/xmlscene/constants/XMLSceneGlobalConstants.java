package co.midalor.xmlscene.constants;

import android.view.ViewGroup;

import co.midalor.sdk.R;

public class XMLSceneGlobalConstants {
	
	/**
	 * Loader id used while a view builder is being created; another loader in the same manager
	 * must not reuse it.
	 */
	public static final int VIEW_BUILDER_CREATING_LOADER_ID = 1;
	public static final String PEGASUS_SCROLL_VIEW_CONTENT_ID = "scroll_view_content";
	/**
	 * this line is used to generate size string in format {w,h};
	 * */
	public static final String SIZE_FIRMAT = "{%s,%s}";
	/**
	 * Spacing around bar button items, used together with the 44 navigation item height.
	 */
	public static final int BAR_BUTTON_ITEM_MARGIN = 5;
	public static final int NAVIGATION_ITEM_HEIGHT = 44;
	
	public static final String NAVIGATION_ITEM_TITLE_LABEL_ID = "navigation_item_title_label";
	/**
	 * This size (it is formatted size, {-1,44}) 
	 * is used to set default size for instance of table view cell
	 * */
	public static final String TABLE_VIEW_CELL_DEFAULT_SIZE = String.format(SIZE_FIRMAT, ViewGroup.LayoutParams.MATCH_PARENT, XMLSceneGlobalConstants.TABLE_VIEW_CELL_DEFAULT_HEIGHT);
	public static final String TABLE_VIEW_CELL_LABEL_ID = "table_view_cell_label_id";
	/**
	 * This is default height of table view cell;
	 * */
	public static final int TABLE_VIEW_CELL_DEFAULT_HEIGHT = 44;

	/**
	 * Default formatted size of navigation item, {-1,-2}
	 * */
	public static final String NAVIGATION_ITEM_PEGASUS_SIZE = String.format(SIZE_FIRMAT, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

	/**
	 * Default margin for table view cell;
	 * */
	public static final float TABLE_VIEW_CELL_DEFAULT_MARGIN = 10f;
	

	public static final String LAYOUT_SOURCE_FILE_ARGUMENTS_TAG = "layout_source_file_arguments_tag";

	public static final String ASSETS_CONTEXT_ARGUMENTS_TAG = "assets_context_arguments_tag";

	/**
	 * Font size used when a label gives none.
	 */
	public static final float PEGASUS_DEFAULT_FONT_SIZE = 14f;

	public static final String ON_TAP_LISTENER_PROVIDER_ARGUMENTS_TAG = "on_tap_listener_provider_arguments_tag";

	/**
	 * Key which is used to save view id as tag in view object;
	 * */
	public static final int XML_SCENE_VIEW_ID_TAG_KEY = R.string.XML_SCENE_VIEW_ID_TAG_KEY;
	/**
	 * Key which is used to save autoresizing mask object in view object;
	 * */
	public static final int PEGASUS_AUTORESIZING_MASK_TAG_KEY = R.string.AUTORESIZING_MASK_TAG_KEY;


	/**
	 * This is default impl of view holder key;
	 * */
	public static final int LIST_ITEM_VIEW_HOLDER_TAG_KEY = R.string.LIST_ITEM_VIEW_HOLDER_TAG_KEY;

	/**
	 * Float, so it can be used directly in animation math; 2000 gives a two-second cycle.
	 */
	public static final float PEGASUS_SPINNER_VIEW_DEFAULT_ANIMATION_DURATION = 2000f;
	
}
