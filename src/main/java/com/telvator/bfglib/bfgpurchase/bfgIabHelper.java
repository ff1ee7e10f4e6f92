package com.telvator.bfglib.bfgpurchase;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import java.util.List;

//
// This class is a modified version of IabHelper class, in which calls are queued and executed one at a time.
// Queued calls are checked again through a Handler once an async operation ends, so callbacks that start new
// calls don't run into an operation that is still in progress.
//
public class bfgIabHelper extends IabHelper
{
	// Constructor
	// * @param context Application context
	// * @param base64PublicKey Base64-encoded public key to use for
	// *verifying signatures to purchases
	// * @param max_async_queue_size size of the fixed call queue
	public bfgIabHelper(Context context, String base64PublicKey, int max_async_queue_size)
	{
		super(context, base64PublicKey);
		_handler = new Handler();
		// The array length equals max_async_queue_size, and the index arithmetic assumes it is at
		// least 1; zero would make the modulo throw ArithmeticException.
		_call_queue = new IabHelperAsyncCall[max_async_queue_size];
		_maxAsyncQueueSize = max_async_queue_size;
		_head_index = 0;
		_tail_index = 0;
	}

	//=============================================================================================
	// PROTECTED CLASSES
	//=============================================================================================

	// Base class for queued calls
	protected class IabHelperAsyncCall
	{
	}

	// Queued call data for consumeAsyncInternal
	protected class IabHelperAsyncCallConsumeAsyncInternal extends IabHelperAsyncCall
	{
		public List<GooglePurchase> _purchases;
		public OnConsumeFinishedListener _singleListener;
		public OnConsumeMultiFinishedListener _multiListener;

		public IabHelperAsyncCallConsumeAsyncInternal
		(
		 List<GooglePurchase> purchases,
		 OnConsumeFinishedListener singleListener,
		 OnConsumeMultiFinishedListener multiListener
		 )
		{
			_purchases     = purchases;
			_singleListener  = singleListener;
			_multiListener = multiListener;
		}
	}

	// Queued call data for launchPurchaseFlow
	protected class IabHelperAsyncCallLaunchPurchaseFlow extends IabHelperAsyncCall
	{
		public Activity _act;
		public String _sku;
		public String _itemType;
		public int _requestCode;
		public OnIabPurchaseFinishedListener _listener;
		public String _extraData;

		public IabHelperAsyncCallLaunchPurchaseFlow
		(
		 Activity act,
		 String sku,
		 String itemType,
		 int requestCode,
		 OnIabPurchaseFinishedListener listener,
		 String extraData
		 )
		{
			_act = act;
			_sku = sku;
			_itemType = itemType;
			_requestCode = requestCode;
			_listener = listener;
			_extraData = extraData;
		}
	}

	// Queued call data for queryInventoryAsync
	protected class IabHelperAsyncCallqueryInventoryAsync extends IabHelperAsyncCall
	{
		public boolean _querySkuDetails;
		public List<String> _moreSkus;
		public QueryInventoryFinishedListener _listener;

		public IabHelperAsyncCallqueryInventoryAsync(boolean querySkuDetails, List<String> moreSkus, QueryInventoryFinishedListener listener)
		{
			_querySkuDetails = querySkuDetails;
			_moreSkus = moreSkus;
			_listener = listener;
		}
	}

	//=============================================================================================
	// PROTECTED PROPERTIES
	//=============================================================================================

	// Constant errors
	static final public int BFGIABHELPER_ASYNC_QUEUE_FULL = -2000;

	// This handler is used to check the call queue later, after the current call has returned,
	// instead of from inside whatever call just finished.  This prevents nested calls and
	// possible duplicate callbacks.
	//
	protected Handler _handler;

	// The call queue is a fixed element array (a ring of pending calls).  If the queue reaches
	// the max number of calls, append_call throws an error and the call is dropped.
	//
	protected IabHelperAsyncCall[] _call_queue;
	protected int _head_index;
	protected int _tail_index;
	protected int _maxAsyncQueueSize;

	//=============================================================================================
	// PROTECTED METHODs
	//=============================================================================================

	// add new calls to the end of queue
	protected final void append_call(IabHelperAsyncCall call) throws IabException
	{
		// One slot is always left empty so that head == tail means empty; a queue of size 4
		// therefore holds at most 3 pending calls, and a size of 1 rejects every call.
		int next_head = (_head_index + 1) % _maxAsyncQueueSize;
		if (next_head == _tail_index)
		{
			// throw an error, we just exceeded the fixed size of the queue
			throw new IabException(BFGIABHELPER_ASYNC_QUEUE_FULL, "BFG IabHelper: Async queue is full.");
		}

		// append call
		_call_queue[_head_index] = call;
		// The head is advanced only after the slot is written, so a full queue leaves both indexes
		// unchanged.
		_head_index = next_head;
	}

	// run the next queued call, unless the queue is empty or an async operation is still in progress.
	//
	protected final void check_call_queue()
	{
		// is queue empty, just skip check
		if (_head_index == _tail_index) return;

		// if async operation in progress
		if (mAsyncInProgress) return;

		// get next call and increment tail_index
		IabHelperAsyncCall call = _call_queue[_tail_index];
		// The tail is advanced before the call runs, so a call that throws is still removed and is
		// never retried.
		_tail_index = (_tail_index + 1) % _maxAsyncQueueSize;

		// A null slot is skipped, but the tail has already moved past it.
		if (call != null)
		{
			Class<?> call_class = call.getClass();
			try {
				// Exact class comparison is used, so a subclass of one of these call types matches
				// no branch and is silently discarded.
				if (call_class == IabHelperAsyncCallLaunchPurchaseFlow.class)
				{
					IabHelperAsyncCallLaunchPurchaseFlow data = (IabHelperAsyncCallLaunchPurchaseFlow)call;
					do_launchPurchaseFlow(data._act, data._sku, data._itemType, data._requestCode, data._listener, data._extraData);
				}
				else if (call_class == IabHelperAsyncCallqueryInventoryAsync.class)
				{
					IabHelperAsyncCallqueryInventoryAsync data = (IabHelperAsyncCallqueryInventoryAsync)call;
					do_queryInventoryAsync(data._querySkuDetails, data._moreSkus, data._listener);
				}
				else if (call_class == IabHelperAsyncCallConsumeAsyncInternal.class)
				{
					IabHelperAsyncCallConsumeAsyncInternal data = (IabHelperAsyncCallConsumeAsyncInternal)call;
					do_consumeAsyncInternal(data._purchases, data._singleListener, data._multiListener);
				}
			}
			catch (IllegalStateException e)
			{
				 // check for another call after this one
				_handler.post(new Runnable()
							  {
								  public void run()
								  {
									  check_call_queue();
								  }
							  });
				// The exception still reaches the caller that triggered this check, which may be a
				// public launch, query or consume method.
				throw e; // rethrow
			}
		}
	}

	// do the queued consumeAsyncInternal call
	//
	// IMPORTANT: Since we're managing our own call queue, the async calls in the parent IabHelper base class must be
	// overridden here so the base class doesn't get around the queue and potentially cause re-entrant issues.  All "do" calls should
	// be simple passthroughs to the base class's call of the same name.
	//
	protected void do_consumeAsyncInternal
	(
	 List<GooglePurchase> purchases,
	 OnConsumeFinishedListener singleListener,
	 OnConsumeMultiFinishedListener multiListener
	 )
	{
		// Calls super directly so the queued call bypasses this class's override and is not queued
		// a second time.
		super.consumeAsyncInternal(purchases, singleListener, multiListener);
	}

	// do the queued launchPurchaseFlow call
	//
	// IMPORTANT: Since we're managing our own call queue, the async calls in the parent IabHelper base class must be
	// overridden here so the base class doesn't get around the queue and potentially cause re-entrant issues.  All "do" calls should
	// be simple passthroughs to the base class's call of the same name.
	//
	protected void do_launchPurchaseFlow(Activity act, String sku, String itemType, int requestCode, OnIabPurchaseFinishedListener listener, String extraData)
	{
		// Must call super; calling this.launchPurchaseFlow would re-append the same call and loop
		// through the queue.
		super.launchPurchaseFlow(act, sku, itemType, requestCode, listener, extraData);
	}

	// do the queued queryInventoryAsync call
	//
	// IMPORTANT: Since we're managing our own call queue, the async calls in the parent IabHelper base class must be
	// overridden here so the base class doesn't get around the queue and potentially cause re-entrant issues.  All "do" calls should
	// be simple passthroughs to the base class's call of the same name.
	//
	protected void do_queryInventoryAsync(boolean querySkuDetails, List<String> moreSkus, QueryInventoryFinishedListener listener)
	{
		// Must call super; the override would only re-queue the query instead of running it.
		super.queryInventoryAsync(querySkuDetails, moreSkus, listener);
	}

	//=============================================================================================
	// PUBLIC METHODs
	//=============================================================================================

	// check call-queue after the operation-in-progress flag is set to false
	@Override
	void flagEndAsync()
	{
		// The base class must clear mAsyncInProgress first, otherwise the posted check would find
		// the operation still running and return.
		super.flagEndAsync();

		// post the check so it runs after the finished operation has returned
		_handler.post(new Runnable()
					  {
						  public void run()
						  {
							  check_call_queue();
						  }
					  });
	}

	// queue a purchase flow
	@Override
	public void launchPurchaseFlow(Activity act, String sku, String itemType, int requestCode,
								   OnIabPurchaseFinishedListener listener, String extraData)
	{
		try
		{
			// append call to queue, then try and execute it immediately
			append_call(new IabHelperAsyncCallLaunchPurchaseFlow(act, sku, itemType, requestCode, listener, extraData));
		}
		catch (IabException e) {} // queue full, the call is dropped

		// Runs even when append_call failed, so a full queue can still make progress on calls
		// already waiting.
		check_call_queue();
	}

	// queue an inventory query
	@Override
	public void queryInventoryAsync(final boolean querySkuDetails, final List<String> moreSkus, final QueryInventoryFinishedListener listener)
	{
		try
		{
			// append call to queue, then try and execute it immediately
			append_call(new IabHelperAsyncCallqueryInventoryAsync(querySkuDetails, moreSkus, listener));
		}
		catch (IabException e) {} // queue full, the call is dropped

		// Runs even when the append failed; if another operation is in progress, the query stays
		// queued until flagEndAsync posts a check.
		check_call_queue();
	}

	// consume purchase
	@Override
	void consumeAsyncInternal
	(
	 final List<GooglePurchase> purchases,
	 final OnConsumeFinishedListener singleListener,
	 final OnConsumeMultiFinishedListener multiListener
	 )
	{
		try
		{
			// append call to queue, then try and execute it immediately
			append_call(new IabHelperAsyncCallConsumeAsyncInternal(purchases, singleListener, multiListener));
		}
		catch (IabException e) {} // queue full, the call is dropped

		// Runs even when the append failed; the consume runs now only if the queue was empty and
		// nothing is in progress.
		check_call_queue();
	}
}
