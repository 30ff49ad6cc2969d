/*
 * Shows the presenter's webcam during a meeting. onResume makes this activity the NettouchManager
 * notifier, asks to view the presenter webcam and starts presenter audio. updateVideo builds an
 * MPEG-4 decoder from the first usable frame's header bytes, decodes each frame into an int pixel
 * buffer and paints it onto a fixed-size bitmap that is posted to the ImageView. decoderLock
 * guards the decoder, the buffers and the paused flag, so onPause can stop viewing, destroy the
 * codec and free the bitmap while frames may still be arriving. Commands only produce toasts.
 */
package com.ralvovo.dragon.conference;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.ralvovo.avcodecwrapper.AVCodecWrapper;
import com.ralvovo.cndragon.R;
import com.ralvovo.dragon.BaseActivity;
import com.ralvovo.dragon.DragonNotifier;
import com.ralvovo.dragon.OGApplication;
import com.ralvovo.nettouch.NettouchCommand;
import com.ralvovo.nettouch.NettouchManager;
import com.ralvovo.nettouch.NettouchNotifier;

import java.util.Observable;
import java.util.Observer;

public class OGConferenceWebcamViewActivity extends BaseActivity implements NettouchNotifier, Observer {

	NettouchManager nettouchManager;
	ImageView videoView;
	Bitmap frameBitmap;
	private android.graphics.Canvas frameCanvas;
	/**
	 * Created lazily by setupDecoder from the first frame's header, and destroyed and nulled in
	 * onPause, so each resume starts a new decoder.
	 */
	private AVCodecWrapper decoder;
	private final Object decoderLock = new Object();
	/**
	 * Set in onPause and cleared in onResume under decoderLock; while it is true, updateVideo
	 * drops frames.
	 */
	private boolean decoderPaused;
    /**
     * Holds frameWidth*frameHeight ARGB pixels filled by decodeMpeg4, and is reallocated whenever
     * a decoder is created.
     */
    private int[] pixelBuffer;
    private int frameWidth;
    private int frameHeight;
	private ToggleButton audioButton;

	private Runnable frameRefresher = new WebcamImageTask(this);
	
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {   		
        super.onCreate(savedInstanceState);

        setContentView(R.layout.conference_webcam_view);
		
        videoView = (ImageView) findViewById(R.id.view);

        audioButton = (ToggleButton)findViewById(R.id.audioBtn);        
        audioButton.setOnClickListener(new WebcamMicToggleListener(this));
        audioButton.setVisibility(View.GONE);

        final Button desktopButton = (Button)findViewById(R.id.desktopBtn);
        desktopButton.setOnClickListener(new FinishClickListener(this));
        
        // Removed only in onDestroy, so a background notification can still end the meeting while
        // this screen is paused.
        OGApplication.getInstance().getBackgroundDetector().addObserver(this);
    }    	
    
    @Override
    protected void onResume()
    {		
        super.onResume();

        nettouchManager = NettouchManager.getInstance();
        synchronized (decoderLock) {
            decoderPaused = false;
        }
        nettouchManager.setNotifier(this);

        try 
        {
            // Missing extras or a missing title view leave the title unset and nothing else.
            String subject = getIntent().getExtras().getString("subject");
            TextView tv = (TextView)findViewById(R.id.title);
            tv.setText(subject);
        } catch(Exception e) 
        {
        }        
        
        // Not in a meeting and not connecting: a toast is shown and the screen closes. While still
        // connecting, the screen stays open but never requests the webcam.
        if (!nettouchManager.isMeetingOn())
        {
            if(!nettouchManager.isConnecting()){
            	DragonNotifier.showSimpleToast(this, getString(R.string.meeting_signout), false);
            	finish();
            }
        }
        else
        {
            // A negative result only shows a toast; presenter audio is still started below.
            int cmdRet =  nettouchManager.viewPresenterWebcam(true);
            if (cmdRet < 0)
            {
                DragonNotifier.showSimpleToast(this, getString(R.string.meeting_video_error), false);
            }
            
            // Listening is retried up to 10 times, 100 ms apart, until isAudioOn reports true,
            // which holds onResume for at most about one second.
            int retry = 0;
            while(!nettouchManager.isAudioOn() && retry < 10){
            	try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
                setAudioListening(true);
                Log.d("Webcam", "audio status : " + nettouchManager.isAudioOn());
                retry++;
            }
            
        }
    }    
        
    @Override
    protected void onPostResume()
    {
        super.onPostResume();
    }
    	
    @Override
    protected void onPause()
    {
        super.onPause();
        // Viewing stops and the notifier is detached before anything is freed. Setting the paused
        // flag under the lock makes any late updateVideo return early instead of using the
        // destroyed codec or the recycled bitmap.
        nettouchManager.viewPresenterWebcam(false);
        nettouchManager.setNotifier(null);
        synchronized (decoderLock) {
            decoderPaused = true;
    	frameCanvas = null;
    	videoView.setImageBitmap(null);
    	if(frameBitmap != null)
    		frameBitmap.recycle();
    	frameBitmap = null;
        if (decoder != null)
            decoder.destroyCodec();
        decoder = null;
        pixelBuffer = null;
        }
    }
    
    @Override
    public void update(Observable arg0, Object arg1)    // implements Observer
    {
        // Only an Integer argument stops the audio handler and quits the meeting; exceptions are
        // printed and otherwise ignored.
        if (arg1 instanceof Integer)
        {
            try{
            	ConferenceAudioHandler.getInstance().stop();
                nettouchManager.quitMeeting();            	
            }catch(Exception e){
            	e.printStackTrace();
            }
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        OGApplication.getInstance().getBackgroundDetector().deleteObserver(this);
    }
    
    @Override  
    public void onConfigurationChanged(Configuration newConfig) {  
      super.onConfigurationChanged(newConfig);  
    }  

    //implements nettouchNotifier
    @Override
    public void updateCmd(NettouchCommand command) 
    {
        int type = command.getCmdType();
       String display = null;
       // Types 2 and 4 show the closed-meeting text, 6 to 8 show "error:" plus the number (for
       // example "error:7"), and 12 shows the kick-out text. Other types do nothing.
       switch(type)
       {           
           case 2:
           case 4:
               display = getString(R.string.meeting_closed);
               break;
           case 6:
           case 7:
           case 8:
               display = "error:" + type;
               break;
           case 12:
               display = getString(R.string.meeting_kickout);
               break;
           default:
    			break;
       }
       if(display != null)
    	   runOnUiThread(new ShowToastTask(this, this, display, type));
    }

    //implements nettouchNotifier
	@Override
	public void updateImage(int imageType, byte[] imageData, int byteOffset,
			int xPos, int yPos, int width, int height) {
		// not applied
	}

	@Override
	public void updateAudio(byte[] audioData, int packetSize, int activeLevel) {
		// not applied
	}

    @Override
    public void updateVideo(byte[] frameBytes, int frameSize) {
    	try
    	{
    		synchronized (decoderLock) {
    		if (decoderPaused)
    			return;
    		// the first two bytes carry the codec and resolution codes, the frame data starts at offset 4
    		if (decoder == null  && frameSize > 4)
    			setupDecoder(frameBytes[0], frameBytes[1]);
    		// A positive result from decodeMpeg4 means pixelBuffer holds a full frame. It is
    		// copied into a temporary bitmap, painted at the origin, posted for display and
    		// recycled. A frame of 4 bytes or less never creates a decoder, and any Throwable
    		// drops the frame without notice.
    		if (decoder != null && decoder.decodeMpeg4(frameBytes, 4, frameSize - 4, pixelBuffer) > 0)
    		{
	            Bitmap temp =  Bitmap.createBitmap(pixelBuffer, frameWidth, frameHeight, Bitmap.Config.ARGB_8888);
	            frameCanvas.drawBitmap(temp, 0, 0, null);
				videoView.post(frameRefresher);
	            temp.recycle();
    		}
    		}
    	}
    	catch(Throwable t)
    	{    		
    	}
    }
    
    /**
     * Only codec byte 100 creates a decoder; any other value leaves it null, so the next frame
     * tries again. Resolution bytes 101 to 104 select 160x120, 320x240, 176x144 or 352x288, and
     * any other value keeps 320x240. For example, 104 gives a pixel buffer of 352*288 = 101376
     * entries.
     */
    private void setupDecoder(byte codecId, byte resolution)
    { 
		decoder = null;
    	frameWidth = 320;
    	frameHeight = 240;
        if (codecId == 100)
        {
            switch(resolution)
            {
            	case 101:
            		frameWidth = 160;
            		frameHeight = 120;
            		break;
            	case 102:
            		frameWidth = 320;
            		frameHeight = 240;
            		break;
            	case 103:
            		frameWidth = 176;
            		frameHeight = 144;
            		break;
            	case 104:
            		frameWidth = 352;
            		frameHeight = 288;
            		break;
            	default:
            		break;
            }
    		decoder = new AVCodecWrapper(frameWidth, frameHeight);           
        	pixelBuffer = new int[frameWidth * frameHeight];
        	try
        	{
	        	frameBitmap = Bitmap.createBitmap(frameWidth, frameHeight, Bitmap.Config.ARGB_8888);
	    		frameCanvas = new Canvas(frameBitmap);
        	}
        	catch(Throwable t)
        	{
        	}
        }
    }
    
    /**
     * Turning on initialises the audio handler only on a non-negative result. Turning off sends
     * the stop request only while audio is on, then always stops the handler.
     */
    final void setAudioListening(boolean listen){
        if (listen) {
        	int ret = nettouchManager.listenPresenterAudio(true);
            Log.d("Webcam", " nettouchMgr return is :" +ret);
            if(ret >= 0)
            	ConferenceAudioHandler.getInstance().init(this);
        }
        else{
        	if(nettouchManager.isAudioOn())
        		nettouchManager.listenPresenterAudio(false);
            ConferenceAudioHandler.getInstance().stop();
        }
    }

} // end class OGConferenceWebcamViewActivity
