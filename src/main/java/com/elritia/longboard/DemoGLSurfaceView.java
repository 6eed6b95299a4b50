/*
 * Hosts the GL surface, installs a DemoRenderer on it and turns Android input into native calls.
 * Touches are rescaled from surface pixels into a fixed 960x640 space and sent with action codes.
 * Accelerometer readings are rotated and scaled, and Back, trackball and cancel events are
 * forwarded. The scaling reads the renderer's size and offset fields, and surfaceDestroyed clears
 * the static DemoRenderer.surfaceReady flag that gates the renderer's frame loop.
 */
package com.elritia.longboard;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.WindowManager;

class DemoGLSurfaceView extends GLSurfaceView {
	public static Object lock = new Object();
	public DemoRenderer renderer;
	/**
	 * Set to 1 when the default display reports rotation 0; setAcceleration then swaps the x and y
	 * axes.
	 */
	private int rotationFlag = 0;
		
	/**
	 * Sends action code 4 with coordinates -1,-1, the same call onTouchEvent makes for
	 * ACTION_CANCEL, stamped with uptime milliseconds truncated to int.
	 */
	public static void cancelTouch() {
		nativeTouchHandlePoint(4, -1, -1, (int)SystemClock.uptimeMillis());
	}
	
    public DemoGLSurfaceView(Context context, AttributeSet attrs) {
       super(context, attrs);
       
       this.setEGLContextClientVersion(2);
       // Requests an RGB 565 colour buffer with no alpha, a 16-bit depth buffer and an 8-bit
       // stencil buffer.
       this.setEGLConfigChooser(5,6,5,0,16,8);
       
       renderer = new DemoRenderer();
       setRenderer(renderer);
       
       int angle = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getOrientation();
       rotationFlag = (angle == 0) ? 1 : 0;

       this.setFocusableInTouchMode(true);
       
       nativeProjectOneTimeInit();
    }
   
    /**
     * When rotationFlag is 1 the reading becomes (y, -x, z), and every axis is then scaled by
     * -0.1. Example: (1, 2, 9.8) with the flag set gives (2, -1, 9.8), then (-0.2, 0.1, -0.98).
     */
    public final void setAcceleration (float x, float y, float z) {
    	if (rotationFlag == 1) {
        	float t = -x;
        	x = y;
        	y = t;
        }
    	
    	x = -0.1f*x;
    	y = -0.1f*y;
    	z = -0.1f*z;
    	
        nativeProjectSetAcceleration(System.currentTimeMillis(), x, y, z);
	}

	native private static void nativeProjectOneTimeInit();
    native private static void nativeProjectSetAcceleration(long timestamp, float x, float y, float z);
    native private static void nativeTouchHandlePoint(int action, int x, int y, int eventTime);
    native private static void nativeProjectKey(int keyCode, int event);
    native private static void nativeProjectTrackball(float x, float y);
	native private static void nativeBackAction();
	
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	  super.surfaceDestroyed(holder);
	  DemoRenderer.surfaceReady = false;
	}
		
	public final void setActivity (DemoActivity activity) {
		renderer.activity = activity;
	}
     
	/**
	 * Consumes Back, Space and Menu on the way down so that onKeyUp handles their release; other
	 * keys get the default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
        case KeyEvent.KEYCODE_SPACE:
        case KeyEvent.KEYCODE_MENU:
            return true;
        default:
            return super.onKeyDown(keyCode, event);    
        }
    }
    
	 /**
	  * Back runs the native back action on release; Space and Menu are swallowed with no effect.
	  */
	 public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
			nativeBackAction();    		
			break;
		
        case KeyEvent.KEYCODE_SPACE:
        case KeyEvent.KEYCODE_MENU:
            break;    
        
        default:
            return super.onKeyUp(keyCode, event);    
        }
        return true;
    }
	
    /**
     * Codes sent are 1 down, 2 move, 3 up and 4 cancel. Only the pointer whose index is encoded in
     * the action gets the event's own code, and every other pointer is sent as a move. For
     * ACTION_MOVE the encoded index is 0, so all pointers become moves. Returns true, so every
     * touch is consumed.
     */
    public boolean onTouchEvent (final MotionEvent event) {
        final int action = event.getAction();

        final int code = action & MotionEvent.ACTION_MASK;
        final int index = (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        final int count = event.getPointerCount();

        int eventTime = (int)event.getEventTime();
        
        if (code==MotionEvent.ACTION_CANCEL) {
        	nativeTouchHandlePoint(4, -1, -1, eventTime);

        } else {
	        for (int i = 0; i < count; i++) {
	        	int x = (int)event.getX(i);
	        	int y = (int)event.getY(i);
	        
	        	// Multiplying before dividing keeps integer precision: on a 1920-pixel-wide
	        	// surface with offset 0, x = 960 maps to 960*960/1920 = 480.
	        	x = ((x - renderer.viewOffsetX)*DemoRenderer.EXPECTED_SCREEN_WIDTH)/renderer.screenWidth;
	        	y = ((y - renderer.viewOffsetY)*DemoRenderer.EXPECTED_SCREEN_HEIGHT)/renderer.screenHeight;
	        	
	        	if (i == index) {
	        		switch (code) {
	        		case MotionEvent.ACTION_DOWN:
	        		case MotionEvent.ACTION_POINTER_DOWN:
	        			nativeTouchHandlePoint(1, x, y, eventTime);
	        			break;
	        		case MotionEvent.ACTION_MOVE:
	        			nativeTouchHandlePoint(2, x, y, eventTime);
	        			break;
	        		case MotionEvent.ACTION_UP:
	        		case MotionEvent.ACTION_POINTER_UP:
	        			nativeTouchHandlePoint(3, x, y, eventTime);
	    				break;
	        		default:
	        			break;
	        		}
	        	} 
	        	// Making sure we don't miss a move queue a move as well
	        	else {
	    			nativeTouchHandlePoint(2, x, y, eventTime);
	    		}
	        }
        }
        
        return true;
    }

    public boolean onTrackballEvent(MotionEvent event) {
        nativeProjectTrackball(event.getX(), event.getY());
		return true;
    }
    
}
