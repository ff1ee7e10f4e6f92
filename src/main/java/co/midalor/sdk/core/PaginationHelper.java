/*
 * Fetches data in chunks through an asynchronous loader that each subclass supplies, and reports
 * every chunk to a PaginationCallback. getAllPages starts at offset 0 and keeps requesting until
 * the subclass says to stop. getPagesFromOffset fetches a single chunk. Each result is checked
 * against the container type given to the constructor before it is cast. Subclasses supply the
 * item count and the stop rule. Every listener call is wrapped so that an exception thrown by the
 * listener is logged and does not break the paging chain.
 */
package co.midalor.sdk.core;

import co.midalor.sdk.system.IOperationManager;
import co.midalor.util.logger.RaveLog;

public abstract class PaginationHelper<T> {

	protected static final String TAG = "PaginationHelper";
	/**
	 * Used to check each result at run time, since the generic T is erased and cannot be checked
	 * directly.
	 */
	private Class<?> containerType;

	/* delegate methods to be implemented by each sub-class */
	protected abstract int getCount(T container);

	protected abstract boolean shouldContinue(int offsetStart, T container);

	/**
	 * Paging advances only when the subclass invokes publishResult or error on the given callback.
	 */
	protected abstract void getChunkAtOffset(int offset, IOperationManager.IOperationCallback operationCallback);

	public PaginationHelper(Class<?> containerType) {
		this.containerType = containerType;
	}

	public void getAllPages(final PaginationCallback<T> paginationCallback) {
		getPages(paginationCallback, 0, true);
	}

	public void getPagesFromOffset(int offset, PaginationCallback<T> paginationCallback) {
		getPages(paginationCallback, offset, false);
	}

	/**
	 * The next request is issued from inside the previous callback. For example, offset 0 with a
	 * count of 25 gives a next offset of 25, passed to shouldContinue as the start of the next
	 * request.
	 */
	protected void getPages(final PaginationCallback<T> paginationCallback, final int offset, final boolean enumerateToEnd) {
		getChunkAtOffset(offset, new IOperationManager.IOperationCallback() {
			public void publishResult(int code, Object result) {
				if (containerType.isInstance(result)) {
					// The start event depends only on the offset being 0, so getPagesFromOffset(0,
					// ...) also fires it and any nonzero start never does.
					if (offset == 0) {
						try {
							paginationCallback.onPaginationStart();
						} catch (Throwable tx) {
							RaveLog.e(TAG, "Error inside the onPaginationStart callback implemented in " + paginationCallback.getClass().getName(), tx);
						}
					}

					@SuppressWarnings("unchecked")
					T container = (T) result;
					try {
						paginationCallback.onNextPage(offset, container);
					} catch (Throwable tx) {
						RaveLog.e(TAG, "Error inside the onNextPage callback implemented in " + paginationCallback.getClass().getName(), tx);
					}

					if (enumerateToEnd) {
						int newOffset = offset + getCount(container);
						if (shouldContinue(newOffset, container)) {
							getPages(paginationCallback, newOffset, enumerateToEnd);
						} else {
							safePaginationFinished(paginationCallback);
						}
					} else {
						// Single-chunk mode finishes after one page, whatever its count.
						safePaginationFinished(paginationCallback);
					}
				} else {
					// A null result also lands here, because isInstance(null) is false. onFailure
					// is called and onPaginationFinished is not.
					String message = "Container returned doesn't match expected type" + containerType.getName();
					safePaginationFailed(paginationCallback, message);
				}
			}

			private void safePaginationFailed(final PaginationCallback<T> paginationCallback, String message) {
				try {
					paginationCallback.onFailure(message);
				} catch (Throwable tx) {
					RaveLog.e(TAG, "Error inside the onPaginationFailed callback implemented in " + paginationCallback.getClass().getName(), tx);
				}
			}

			private void safePaginationFinished(final PaginationCallback<T> paginationCallback) {
				try {
					paginationCallback.onPaginationFinished();
				} catch (Throwable tx) {
					RaveLog.e(TAG, "Error inside the onPaginationFinished callback implemented in " + paginationCallback.getClass().getName(), tx);
				}
			}

			// The numeric error code is dropped; only the description reaches onFailure.
			public void error(int code, String errorDesc) {
				safePaginationFailed(paginationCallback, errorDesc);
			}
		});
	}

	/**
	 * Callbacks run in this order: onPaginationStart (only at offset 0), then onNextPage once per
	 * chunk, then either onPaginationFinished or onFailure.
	 */
	public interface PaginationCallback<T> {

		void onPaginationStart();

		void onNextPage(int offset, T container);

		void onPaginationFinished();

		void onFailure(String msg);
	}
}
