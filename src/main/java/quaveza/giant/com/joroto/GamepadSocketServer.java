/*
 * Runs a background service that sends the shared static member fields to a race server over UDP
 * and rebroadcasts each reply inside the app. onCreate saves the service in acs and schedules
 * MyTask on a java.util.Timer. Each tick starts a new thread that calls sendUdpBroadCastPackage.
 * That method joins the static fields into one message and sends it to port 26000 at the address
 * stored in preferences. It then waits for one reply and sends it as a broadcast with action
 * MY_MESSAGE. Other code writes the static fields before a tick, and onDestroy clears them and
 * cancels the timer.
 */
package quaveza.giant.com.joroto;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

import com.issc.Bluebit;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.Timer;
import java.util.TimerTask;

public class GamepadSocketServer extends Service {

	public static final int BROADCAST_PORT = 26000;
	/**
	 * Set only in onCreate, and every send reads preferences and broadcasts through it. A send
	 * before onCreate throws NullPointerException, which the send's catch hands to
	 * Bluebit.writeToFile.
	 */
	public static Context acs;
	/**
	 * Added once, followed by account again, after the field list; the list itself hard-codes
	 * ",;," after the first account and ",," between the other fields.
	 */
	public static   String    seperator=",;,";
	public static  String    account=" ";
	public static  String    Command=" ";
	public static  String    roonId=" ";
	public static  String    memberName="user";
	public static  String    memberTimestamp=" ";
	public static  double memberDistance=0;
	public static  String    isReady="false";
	public static  String    isEnd="false";
	public static  String    memberid=" ";
	public static  String    DropOutflag=" ";

	/**
	 * Intent action of the broadcast that carries each server reply under the extra msg.
	 */
	public static 	 String      MY_MESSAGE  ="com.giant.gamemodeMessage";	

	public boolean isRecived=false;
	@Override
	public void onCreate() {

		acs=this;
		
		try {
			Log.e("FFFG", "onCreate");
			
			// First run after 500 ms, then every 2345 ms, on the timer's single background thread.
			timer.schedule(new MyTask(), 500, 2345);
		
		} catch (Exception e) {
			Bluebit.writeToFile(e.toString(),null);
		}
		super.onCreate();
	}

	@Override
	public void onDestroy() {

		// Fields become empty strings here, unlike their single-space and "user" starting values;
		// seperator, DropOutflag and acs are not reset.
		account="";
		Command="";
		roonId="";
		memberName="";
		memberTimestamp="";
		memberDistance=0;
		isReady="";
		isEnd="";
		memberid="";
		
		try
		{  
			// Once cancelled, any later schedule on this timer throws IllegalStateException, so a
			// startClient call after onDestroy only logs that exception.
			timer.cancel();

		} catch (Exception e) {
			Bluebit.writeToFile(e.toString(),null);
		}
		super.onDestroy();
	}

	@Nullable
	@Override
	public IBinder onBind(Intent intent) {
		// Returns null, so a bindService caller gets no binder and GamepadServerBinder is never
		// handed out by this method.
		return null;
	}

	public GamepadSocketServer() {
	}

	public GamepadServerBinder mBinder = new GamepadServerBinder();
	Timer timer=new Timer();
	public class GamepadServerBinder extends Binder {
		public GamepadSocketServer getService() {
			return GamepadSocketServer.this;
		}
	}

	@Override
	public void onRebind(Intent intent) {
		super.onRebind(intent);
	}

	public void startClient() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
						
					// Adds another repeating task on the same timer, alongside the one onCreate
					// scheduled.
					timer.schedule(new MyTask(), 500, 2345);
					
					
				} catch (Exception e) {
					Bluebit.writeToFile(e.toString(),null);
				}
			}
		}).start();
	}

	/**
	 * Runs one full send and the blocking wait for a reply on the caller's thread.
	 */
	public  static void sendnow()
	{

		sendUdpBroadCastPackage();


	}
	/**
	 * Each tick starts its own thread, so a receive that blocks for up to 2345 ms does not hold up
	 * the timer thread; overlapping sends each open their own socket.
	 */
	class MyTask extends TimerTask {
		public void run() {
			
			Thread MyThread=new Thread(){
	        	
				public void run()
	                {
						sendUdpBroadCastPackage();
					}
			};
			
			MyThread.start();
	
			 
		}
	}

	public static void sendUdpBroadCastPackage() {
	     DatagramSocket client = null;
	     try {
	    	
	    	memberTimestamp=" "+ System.currentTimeMillis();
	      String SendMessage =account + ",;,"+
	    		  				Command+",,"+
	    		  				roonId+",,"+
	    		  				account+",,"+
	    		  				memberName+",,"+
	    		  				memberTimestamp+",,"+
	    		  				memberDistance+",,"+
	    		  				isReady+",,"+
	    		  				isEnd+",,"+
	    		  				memberid+",,"+DropOutflag;
	    			
	      // Example: with account "a", Command "j", roonId "r" and the other fields at their
	      // starting values, the text is "a,;,j,,r,,a,,user,, <millis>,,0.0,,false,,false,, ,,
	      // ,;,a".
	      byte[] b = (SendMessage +seperator +account ).getBytes("UTF-8");
	      client = new DatagramSocket();
	      // Wait for a reply no longer than one timer period.
	      client.setSoTimeout(2345);
	      // Uses the raceServerIp preference, or the built-in default when it is unset; getByName
	      // may do a DNS lookup on this thread.
	      InetAddress addr = InetAddress.getByName(acs.getSharedPreferences("Fit_HI_WAY", 0).getString("raceServerIp", "203.0.113.17"));
	      DatagramPacket sendPacket = new DatagramPacket(b, b.length, addr,BROADCAST_PORT);
	    		
	      client.send(sendPacket);
	      
	      byte[] recvBuf = new byte[1024];
          DatagramPacket receivePacket = new DatagramPacket(recvBuf, recvBuf.length);
          // After 2345 ms with no reply this throws SocketTimeoutException, so no broadcast is
          // sent. A reply longer than 1024 bytes is cut to the buffer size.
          client.receive(receivePacket); // blocking I/O
          Intent intent = new Intent();
			intent.setAction(MY_MESSAGE);  
          // Decodes all 1024 bytes rather than receivePacket.getLength(), so the text keeps the
          // zero bytes that follow a short reply.
          String msg = new String(recvBuf, "utf-8");
          if(new String(recvBuf).length()>5)
          {
        	  
          }
          

			intent.putExtra("msg", msg);
			acs.sendBroadcast(intent);
          
	      client.close();
	     
	   
 
	     }catch (Exception e) {
	      
	    	 Bluebit.writeToFile(e.toString(),null);
	     } finally {
	    	 if (client != null) {
	    		 client.close();
	    	 }
	     }

	}
}
