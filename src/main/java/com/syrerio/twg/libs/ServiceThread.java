package com.syrerio.twg.libs;

/**
 * This class creates threads which have nicer behaviors on the event of an
 * otherwise uncaught exception.  When something happens in one of these
 * threads, we attempt to log something to the event log, print something
 * to the console, and exit the JVM.
 */
public class ServiceThread
	extends Thread
{
	private static ServiceThreadGroup svc_tg = new ServiceThreadGroup();
	private static String appname = "_unknown_";

	private static class ServiceThreadGroup
		extends ThreadGroup
	{
		private ServiceThreadGroup ()
		{
			super("ServiceThreadGroup");
		}

		public void uncaughtException (Thread th, Throwable ex)
		{
			// Default behavior
			if (ex instanceof ThreadDeath) {
				super.uncaughtException(th, ex);
				return;
			}

			// Log it and write some stuff to console before dying
			TWGOpSysEvent.logUnhandledException(appname, th, ex);
			ex.printStackTrace(System.err);
			System.err.println("Terminating JVM due to exception");
			System.exit(-1);
		}
	}

	public ServiceThread (Runnable target) {
		super(svc_tg, target);
	}

	public ServiceThread (Runnable target, String name) {
		super(svc_tg, target, name);
	}

	public ServiceThread (String name) {
		super(svc_tg, name);
	}

	/**
	 * Application developers should call this with the name of it once
	 * it figures out what its real program name is (if different from
	 * the default App Name "_unknown_").
	 */
	public static void setApplicationName (String appname) {
		ServiceThread.appname = appname;
	}
}
