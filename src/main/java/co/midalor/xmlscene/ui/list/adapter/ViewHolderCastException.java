/*
 * Checked exception that can carry the holder object involved in a failed cast; only the
 * constructor taking a message and a holder sets it, so getHolder returns null for every other
 * constructor.
 */
package co.midalor.xmlscene.ui.list.adapter;

public class ViewHolderCastException extends Exception {

    private Object holder;

    public ViewHolderCastException() {
    }

    public ViewHolderCastException(String detailMessage) {
        super(detailMessage);
    }

    public ViewHolderCastException(String detailMessage, Object holder) {
        super(detailMessage);
        this.holder = holder;
    }

    public ViewHolderCastException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public ViewHolderCastException(Throwable throwable) {
        super(throwable);
    }

	public Object getHolder() {
		return holder;
	}
    
    
}
