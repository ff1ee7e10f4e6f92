package co.midalor.sdk.system.net.action.v2.me.pojo;

/**
 * Container for import facebook contact response
 */
public class ContainerForPostFacebookContactsResponseEntity {

	/**
	 * Imported flag
	 */
	private boolean imported;

	/**
	 * @return the imported
	 */
	public boolean isImported() {
		return imported;
	}

	/**
	 * @param imported
	 *            the imported to set
	 */
	public void setImported(boolean imported) {
		this.imported = imported;
	}

}
