/*
 * Runs on the GL thread and drives the native project. onSurfaceCreated marks the surface ready
 * and schedules native initialisation. onDrawFrame does one-time store setup, holds that
 * initialisation until frameCounter passes 6, and then on each frame flushes a deferred file
 * write, pumps acceleration and runs one native step with the activity's window focus. The static
 * surfaceReady flag is shared with DemoGLSurfaceView, which clears it when the surface is
 * destroyed. The java* methods delegate to the activity or use files in the app's private storage.
 */
package com.elritia.longboard;

import android.content.Context;
import android.content.Intent;
import android.opengl.GLSurfaceView;
import android.text.Html;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

class DemoRenderer implements GLSurfaceView.Renderer {
	public boolean surfaceNeedsReset = false;
	/**
	 * Static so the view can clear it from surfaceDestroyed; onDrawFrame skips all native work
	 * while it is false.
	 */
	public static boolean surfaceReady = false;
	public boolean exiting = false;
	public static boolean isPaused = false;
	public static boolean isSuspended = false;	
	
	public int screenWidth = 320;
	public int screenHeight = 480;
	
	public int viewOffsetX = 0;
	public int viewOffsetY = 0;
	
	public DemoActivity activity;
	public int frameCount = 0;
	
	private static long frameDelay;
	
	/**
	 * One-slot deferred write filled by javaWriteRMSLater; a second call before the next frame
	 * replaces the first.
	 */
	private static String pendingFileName = null;
    private static byte[] pendingData = null;
    private static int pendingLength = 0;
    private static boolean firstFrame = true;
    private static boolean projectInitPending = false;
    /**
     * Static and not reset by onSurfaceCreated, so only the first initialisation waits for frame
     * 7; later ones run on the next frame because the counter is already 7 or more.
     */
    private static int frameCounter = 0;
    private long lastTimestamp = -1;
    
    public DemoRenderer() {
    }
    
	native private void nativeExit();
	native private void nativePause();
    public native void nativeResume();
	native private void nativeSaveState();
	native private int nativeProjectRun(int status);
	native private void nativeAccelerationPump(long timestamp);
	native private void nativeSetScreenSize(int width, int height, int offsetX, int offsetY);
	native private void nativeProjectInit(int free, int total);
	
    public final static int EXPECTED_SCREEN_WIDTH = 960;
    public final static int EXPECTED_SCREEN_HEIGHT = 640;
    
	/**
	 * Offsets stay zero here, so the view maps touches across the full surface size.
	 */
	public void onSurfaceChanged (final GL10 gl, final int width, final int height) {
		screenWidth = width;
		screenHeight = height;

		viewOffsetX = 0;
		viewOffsetY = 0;
		
		nativeSetScreenSize(screenWidth, screenHeight, viewOffsetX, viewOffsetY);
	}
	
	/**
	 * Returns the whole lastuser file decoded as UTF-8, or null when opening or reading throws,
	 * for example before the file exists.
	 */
	public static String readLastUser (DemoActivity activity) {
		byte[] buffer = null;
		
		try (FileInputStream fis = activity.openFileInput ("lastuser")) {
			FileChannel fc = fis.getChannel();
			
			int nLength = (int)fc.size();
		    buffer = new byte[nLength];

		    fis.read(buffer, 0, buffer.length);
		    
		    return new String (buffer, "utf-8");
			
		} catch (Exception e) {
		}
		
		return null;
	}
	
	public static void writeLastUser (DemoActivity activity, String username) {
		// MODE_PRIVATE replaces any earlier content; a null username throws inside the try and is
		// swallowed, which leaves the file empty.
		try (FileOutputStream file = activity.openFileOutput("lastuser", Context.MODE_PRIVATE)) {
			file.write (username.getBytes ("utf-8"));
		
		} catch (Exception e) {
		}
	}
	
	public String javaGetOSVersion () {
		return DemoActivity.getOsVersion ();	
	}
	
	public String javaGetAppVersion () {
		return activity.getAppVersion ();	
	}
	
	public String javaGetPackage () {
		return activity.getAppPackage ();	
	}
	
	public void javaWebView (String url) {
		activity.openUrl (url);
	}
	
	public void javaVibrate (int duration) {
		activity.vibrate (duration);
	}
	
	public void ddStoreBuy (int myNumber) {
		
	}
	
	public void javaGotoBackground () {
		activity.moveTaskToBack (true);
	}

	public void javaPostMsg (String subject, String msg) {
		final Intent emailIntent = new Intent(Intent.ACTION_SEND);

		emailIntent.setType ("message/rfc822");
		emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
		// The message is wrapped in a paragraph and parsed as HTML, so the text extra carries
		// styled text rather than raw markup.
		emailIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml ("<p>" + msg + "</p>"));
	
		activity.startActivity (Intent.createChooser (emailIntent, "Share using"));
	}
	
	/**
	 * Returns null if the file cannot be opened, and if the read throws after allocation it
	 * returns the zero-filled buffer. Catching Error also covers an OutOfMemoryError raised while
	 * allocating a large file's size.
	 */
	public byte[] javaReadRMS (String filename) {
		byte[] buffer = null;
		
		System.out.println("javaReadRMS: " + filename);

		try (FileInputStream fis = activity.openFileInput (filename)) {
			
			FileChannel fc = fis.getChannel();
			int nLength = (int)fc.size();
		    buffer = new byte[nLength];
		    fis.read(buffer, 0, buffer.length);
			
		} catch (Error e) {
			System.out.println("loadRMSFile Error: " + e.getMessage());
		
		} catch (Exception e) {
			System.out.println("loadRMSFile Exception: " + e.getMessage());
		}
		
		return buffer;
	}
	
	public boolean javaWriteRMS (String filename, byte[] buffer, int length) {
		System.out.println("javaWriteRMS filename: " + filename + "  length: " + length);

		// The stream is closed before the return completes, so a failure while closing also yields
		// false.
		try (FileOutputStream file = activity.openFileOutput (filename, Context.MODE_PRIVATE)) {
			file.write (buffer, 0, length);
			return true;
		
		} catch (Exception e) {
		}
		
		return false;
	}
	
	/**
	 * Keeps a reference to buffer, not a copy; the write happens on the next frame in which the
	 * surface is ready and initialisation is done.
	 */
	public boolean javaWriteRMSLater (String filename, byte[] buffer, int length) {
		pendingFileName = filename;
		pendingData = buffer;
		pendingLength = length;
		return true;
	}
	
    public void onDrawFrame (final GL10 gl) {
        frameDelay = 33;
                
        if (firstFrame) {
        	System.out.println ("DDStore onSurfaceCreated");
			activity.store = DDStore.setup (activity, activity.handler);
        	System.out.println ("DDAdvert onSurfaceCreated");
        	System.out.println ("done onSurfaceCreated");
        	firstFrame = false;
        }
        
        frameCounter += 1;
        // Example: on the first surface, frames 1 to 6 only count, frame 7 runs the
        // initialisation, and the counter is then pinned at 7.
        if (projectInitPending && frameCounter > 6) {
        	System.out.println ("nativeProjectInit onSurfaceCreated");
	        DDUuidJava.init();
			DDWhereJava.init();
			DDHttpHandler.init();
			long freeMem = Runtime.getRuntime ().maxMemory ();
	        long totalMem = Runtime.getRuntime ().totalMemory ();
	        // Both long values are cast to int, which keeps only their low 32 bits.
	        nativeProjectInit((int)freeMem, (int)totalMem);
	        projectInitPending = false;
	        frameCounter = 7;
        }
        
        if (!projectInitPending && surfaceReady) {
			try {
				Thread.sleep(1);
			
			} catch (Exception e) {
			}
			
			if (pendingFileName != null) {
				javaWriteRMS(pendingFileName, pendingData, pendingLength);
				pendingFileName = null;
				pendingData = null;
				pendingLength = 0;
			}
			
			nativeAccelerationPump(System.currentTimeMillis());
			
			// A return value of 1 ends the whole process immediately.
			int posted = nativeProjectRun(activity.windowFocus);
			if (posted==1) {
				android.os.Process.killProcess(android.os.Process.myPid ());
			}
			
			frameCount += 1;
		}
    }
    
	public void onSurfaceCreated (final GL10 gl, final EGLConfig config) {
		activity.facebook = DDFbJava.createInst(activity);
		
        if (surfaceNeedsReset) {
        	surfaceNeedsReset = false;
        }
        
        // We know the surface is ready when this method is called
        surfaceReady = true;
    	DemoRenderer.projectInitPending = true;
		}
	
	public void exit () {
		// Set before nativeExit so that a later saveState makes no native call.
		exiting = true;
    	nativeExit();    	
	}
	
	public void saveState() {
		if (!exiting) {
			nativeSaveState();
		}
	}
    
}
