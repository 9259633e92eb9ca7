/*
 * Sends a text message on a separate worker thread while this thread acts as a timeout. After
 * sleeping 25000 ms it cancels a still-running worker and reports that worker's result to the
 * callback with false. The shared lock keeps send and the timeout from changing the worker at the
 * same time.
 */
package unnamed;

public final class SmsSenderThread extends Thread
{
	private SmsWorker worker;
	private SmsCallback callback;

	private final Lock lock = new Lock();

	public final static boolean isSupported()
	{
		return checkWirelessClasses();
	}
	
	private final static boolean checkWirelessClasses()
	{
		// Any failure loading either class, a missing API included, yields false.
		try
		{
			// Checks that the wireless messaging API is present
			Class.forName("javax.wireless.messaging.MessageConnection");
			Class.forName("javax.wireless.messaging.TextMessage");

			return true;
		}
		catch(Throwable t) { }

		return false;
	}

	public final void send(String address, String text, SmsCallback callback)
	{
		lock.acquire();

		cancelWorker();
		
		this.callback = callback;

		worker = new SmsWorker(address, text, callback, this, lock);
		worker.setPriority(MAX_PRIORITY);
		worker.start();
		
		lock.release();
	}

	public final void run()
	{ 
		try 
		{
			sleep(25000);
		} 
		catch(Exception e) { }

		lock.acquire();
		
		if(cancelWorker() && (callback != null))
			callback.onResult(worker.getResult(), false);
		
		lock.release();
	}

	// Cancels a running worker; returns whether one was running
	private final boolean cancelWorker()
	{
		if((worker == null) || !worker.isAlive())
			return false;

		worker.cancel();
		return true;
	}
}
