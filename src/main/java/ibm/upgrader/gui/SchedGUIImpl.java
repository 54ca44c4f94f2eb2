package ibm.upgrader.gui;

import ibm.upgrader.net.Comm;
import ibm.upgrader.net.StreamConnection;
import ibm.upgrader.sched.Sched;
import ibm.upgrader.sched.SchedDB;
import ibm.upgrader.sched.SchedImpl;
import ibm.upgrader.sched.SchedListener;
import ibm.upgrader.sched.Schedule;
import ibm.upgrader.tools.Util;
import ibm.upgrader.workgroup.NLSStrings;
import ibm.upgrader.workgroup.PoolsMgrImpl;
import ibm.upgrader.workgroup.SettingsDB;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.PrintStream;
import java.util.Enumeration;

public class SchedGUIImpl
						extends SchedImpl
						implements Runnable
{
	private Sched schedData = new Sched();
	private Thread readThread;
	private StreamConnection sConn;
	private ObjectInputStream oin;
	private ObjectOutputStream oout;
	private java.io.PrintStream ps;


	public Sched loadSchedules()
	{
		return schedData;
	}


	public Sched init()
	{
		try
		{
	sConn = Comm.requestStreamConnection( WorkGroupMgrApp.
											  getMgrAddress(),
										  SettingsDB.getCmdPort(),
										  "UpdateSched"
										);

			ps = new java.io.PrintStream( sConn.os );
			oout = new ObjectOutputStream( ps );
			oin = PoolsMgrImpl.filteredInput( sConn.is );

			schedData = (Sched)oin.readObject();

			Enumeration e = listeners.elements();
			while( e.hasMoreElements() )
				((SchedListener)e.nextElement()).updateSched( schedData );

			readThread = new Thread( this );
			readThread.start();
		}
		catch( Exception e )
		{
			Util.log( "SchedGUIImpl.init:" );
			e.printStackTrace();
			WorkGroupMgrApp.killGUI( e );
		}

		return schedData;
	}


	public void close()
	{
		try
		{
			readThread.stop();
			oin.close();
			oout.close();
		}
		catch( Exception e )
		{
			e.printStackTrace(); Util.log( e );
		}
	}


	public void stopScheduler(){ readThread.stop();}


	public void save() {}


	public void run()
	{
		try
		{
			while( true )
			{
				String field;

				field = (String)oin.readObject();
				if( field.equals("AddSchedule") )
				{
					Schedule sch = (Schedule)oin.readObject();

					if( implAddSchedule(schedData, sch) )
					{
						Enumeration e = listeners.elements();
						while( e.hasMoreElements() )
						{
							((SchedListener)e.nextElement()).updateAddSchedule(sch);
						}
					}
				}
				else if( field.equals("AddDelayedSchedule") )
				{
					String sn = (String)oin.readObject();
					Integer dval = (Integer)oin.readObject();

					if( implAddDelayedSchedule(schedData, sn, dval) )
					{
						Util.log( new StringBuffer("GUI:AddDelayedSchedule with:").
						append(sn).append(" : ").append(dval.intValue()).toString() );
					}
				}
				else if( field.equals("DelSchedule") )
				{
					String sn = (String)oin.readObject();

					if( implDelSchedule(schedData, sn) )
					{
						Enumeration e = listeners.elements();
						while( e.hasMoreElements() )
						{
							((SchedListener)e.nextElement()).updateDelSchedule(sn);
						}
					}
				}
				else if( field.equals("DelDelayedSchedule") )
				{
					String sn = (String)oin.readObject();
					Integer dval = (Integer)oin.readObject();

					if( implDelDelayedSchedule(schedData, sn, dval) )
					{
						Util.log( new StringBuffer("GUI:DelDelayedSchedule with:").
						append(sn).append(" : ").append(dval.intValue()).toString() );
					}
				}
				else if( field.equals("TriggerSchedule") )
				{
					Schedule sch = (Schedule)oin.readObject();

					if( implTriggerSchedule(sch) )
					{
						Enumeration e = listeners.elements();
						while( e.hasMoreElements() )
						{
							((SchedListener)e.nextElement()).triggerSchedule(sch);
						}
					}
				}
				else if( field.equals("ScheduleData") )
				{
					Integer protocolVer = (Integer)oin.readObject();
					schedData = (Sched)oin.readObject();
					SchedDB.loadDB();

					Enumeration e = listeners.elements();
					while( e.hasMoreElements() )
					((SchedListener)e.nextElement()).updateSched( schedData );
				}
				else if( field.equals("Verify") ) {}
				else Util.log( "ERROR: SchedGUIImpl.run: illegal field name" );
			}
		}
		catch( Exception e )
		{
			e.printStackTrace();

			new ServerErrorDialog( e.toString() ).show();

			System.out.println( new StringBuffer("DBG: SchedDB unrecoverable error:").
										 append(e.toString()).toString()
									);
		}
	}


	public void addSchedule( Schedule sch )
	{
		try
		{
			oout.writeObject("AddSchedule");
			if( ps.checkError() )
				WorkGroupMgrApp.killGUI( new Exception(
					NLSStrings.getString("gui.basedead.label",
							"Communications Error: base is not responding")
									   ));

			oout.writeObject(sch);
			oout.flush();
		}
		catch( Exception ex )
		{
			Util.log( "SchedGUIImpl.addSchedule:" );
			ex.printStackTrace();
		}

		// and when the server tells us it has been changed,
		// we will update our interface
	}


	public void addDelayedSchedule( String sn, int dval )
	{
		try
		{
			oout.writeObject("AddDelayedSchedule");
			if( ps.checkError() )
				WorkGroupMgrApp.killGUI( new Exception(
					NLSStrings.getString("gui.basedead.label",
						 "Communications Error: base is not responding")
									  ));

			oout.writeObject(sn);
			oout.writeObject(new Integer(dval));
			oout.flush();
		}
		catch( Exception ex )
		{
			Util.log( "SchedGUIImpl.addDelayedSchedule:" );
			ex.printStackTrace();
		}
	}


	public void delSchedule( String sn )
	{
		try
		{
			oout.writeObject("DelSchedule");
			if( ps.checkError() )
				WorkGroupMgrApp.killGUI( new Exception(
					NLSStrings.getString("gui.basedead.label",
							 "Communications Error: base is not responding")
										  ));

			oout.writeObject(sn);
			oout.flush();
		}
		catch( Exception ex )
		{
			Util.log( "SchedGUIImpl.delSchedule:" );
			ex.printStackTrace();
		}
	}


	public void delDelayedSchedule( String sn, int dval )
	{
		try
		{
			oout.writeObject("DelDelayedSchedule");
			if( ps.checkError() )
				WorkGroupMgrApp.killGUI( new Exception(
					NLSStrings.getString("gui.basedead.label",
							"Communications Error: base is not responding")
										  ));

			oout.writeObject(sn);
			oout.writeObject(new Integer(dval));
			oout.flush();
		}
		catch( Exception ex )
		{
			Util.log( "SchedGUIImpl.delDelayedSchedule:" );
			ex.printStackTrace();
		}
	}


	public void triggerSchedule( Schedule sch )
	{
		try
		{
			Util.log(new StringBuffer(
						"SchedGUIImpl.triggerSchedule() not implemented:").
						 append(sch.toString()).toString()
					);
		}
		catch( Exception ex )
		{
			Util.log(new StringBuffer(
						"SchedGUIImpl.triggerSchedule():").
						append(ex).toString()
					);
			ex.printStackTrace();
		}
	}
}
