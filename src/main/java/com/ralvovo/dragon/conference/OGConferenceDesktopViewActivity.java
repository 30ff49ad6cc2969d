/*
 * Shows a shared desktop during a meeting and controls its audio. NettouchManager passes partial
 * images to updateImage, which paints them onto one off-screen bitmap under frameLock and posts a
 * refresh to the ImageView. updateCmd turns incoming command types into toasts, error tasks, a
 * refresh or an audio restart. onResume makes this activity the notifier and clears framesPaused,
 * and onPause undoes both and frees the bitmap, so frames are drawn only between those two calls.
 * The webcam and chat menus are rebuilt from DeviceManager devices and meeting users each time
 * they open.
 */
package com.ralvovo.dragon.conference;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ToggleButton;

import com.ralvovo.command.DeviceManager;
import com.ralvovo.cndragon.R;
import com.ralvovo.dragon.BaseActivity;
import com.ralvovo.dragon.DragonNotifier;
import com.ralvovo.dragon.OGApplication;
import com.ralvovo.dragon.ui.ListPanel;
import com.ralvovo.dragon.ui.ListPanelItem;
import com.ralvovo.model.IpcamInfo;
import com.ralvovo.model.OpuInfo;
import com.ralvovo.nettouch.NettouchCommand;
import com.ralvovo.nettouch.NettouchManager;
import com.ralvovo.nettouch.NettouchNotifier;
import com.ralvovo.nettouch.NettouchUser;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Observable;
import java.util.Observer;

public class OGConferenceDesktopViewActivity extends BaseActivity implements NettouchNotifier, Observer {

    /**
     * Title taken from the launching intent's "subject" extra and passed on to the chat and webcam
     * screens; it is reset to empty on each resume.
     */
    private String subject = "";
    private ProgressDialog connectingDialog;
    ImageView desktopView;
    NettouchManager nettouchManager;
    ListPanel webcamMenu;
    ListPanel chatMenu;
    Bitmap frameBitmap;
    /**
     * Paints onto frameBitmap; the two are always replaced together, either when the first type 0
     * image arrives or when one arrives with a new size.
     */
    private Canvas frameCanvas;
    /**
     * Guards frameBitmap, frameCanvas and framesPaused between updateImage and onPause, which
     * recycles the bitmap.
     */
    private final Object frameLock = new Object();
    /**
     * Set in onPause and cleared in onResume; while it is true, updateImage returns at once.
     */
    private boolean framesPaused;
    private Button chatButton;
    private Button ipcamButton;
    private ToggleButton audioButton;
    private ToggleButton audioMicButton;
    private Button exitButton;
    /**
     * Keeps the memory-error task to one showing per resume; onResume clears it.
     */
    private boolean errorShown = false;

    /**
     * One reusable task, posted to desktopView after each image is drawn.
     */
    private Runnable frameRefresher = new DesktopImageTask(this);

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {   		
        super.onCreate(savedInstanceState);

        setContentView(R.layout.conference_desktopview);

        desktopView = (ImageView) findViewById(R.id.view);

        chatButton = (Button)findViewById(R.id.chatBtn);
        chatButton.setOnClickListener(new DesktopWebcamToggleListener(this));

        ipcamButton = (Button)findViewById(R.id.ipcamBtn);
        ipcamButton.setOnClickListener(new DesktopShareClickListener(this));

        audioButton = (ToggleButton)findViewById(R.id.audioBtn);
        audioButton.setOnClickListener(new DesktopMicToggleListener(this));
        // The speaker toggle is hidden here, but onResume still sets its checked state.
        audioButton.setVisibility(View.GONE);

        audioMicButton = (ToggleButton)findViewById(R.id.audioMicBtn);
        audioMicButton.setOnClickListener(new DesktopSendAudioToggleListener(this));

        exitButton = (Button)findViewById(R.id.exitBtn);
        exitButton.setOnClickListener(new DesktopStopClickListener(this));

        // Registered here and removed in onDestroy rather than onPause, so background
        // notifications still reach update while the screen is paused.
        OGApplication.getInstance().getBackgroundDetector().addObserver(this);
    	NettouchManager.getInstance().setAudioNotifier(ConferenceAudioHandler.getInstance());
    }   	
    
    @Override
    protected void onResume()
    {		
        super.onResume();

        errorShown = false;
        
        nettouchManager = NettouchManager.getInstance();

        // onPause threw the frame bitmap away, and updateImage ignores every image that is not
        // type 0 until one rebuilds it, so a full image update is requested first.
        if (nettouchManager.isMeetingOn())
        {
            needsLoginRedirect();		            
        }

        // Unpausing happens before this activity becomes the notifier, so the first delivered
        // image is not dropped.
        synchronized (frameLock) {
            framesPaused = false;
        }
        nettouchManager.setNotifier(this);

        subject = "";
        try 
        {
            // If the intent has no extras this throws, and the catch skips the whole block, so the
            // screen stays open without the audio setup and without finishing.
            subject = getIntent().getExtras().getString("subject");
            if(nettouchManager.isMeetingOn())
            {
                audioButton.setChecked(nettouchManager.isAudioOn());
            	NettouchManager.getInstance().setAudioNotifier(ConferenceAudioHandler.getInstance());
            	// Listening is switched off, then retried up to 10 times, 100 ms apart, until
            	// isAudioOn reports true. This holds onResume for at most about one second plus
            	// the time the calls take.
            	setAudioListening(false);
            	int retry = 0;
                while(!nettouchManager.isAudioOn() && retry < 10){
                	try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
	                setAudioListening(true);
	                Log.d("DESKTOP", "audio status : " + nettouchManager.isAudioOn());
	                retry++;
                }
            }
            else if (nettouchManager.isConnecting()){
            	// Still connecting: a progress dialog is shown, and onPause dismisses it.
            	this.showConnectingDialog();
            }
            else
            {
            	// Neither in a meeting nor connecting, so the screen closes.
            	finish();            	
            }
        } catch(Exception e) 
        {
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
        
        dismissConnectingDialog();
        // Detaching the notifier first stops new callbacks from the manager. Setting framesPaused
        // under the lock makes any image already in flight return before it touches the recycled
        // bitmap.
        nettouchManager.setNotifier(null);
        synchronized (frameLock) {
        framesPaused = true;
        frameCanvas = null;
        // The view is cleared before the bitmap is recycled, so it never draws recycled pixels.
        desktopView.setImageBitmap(null);
        if(frameBitmap != null)
        	frameBitmap.recycle();
        frameBitmap = null;
        }
        
        // Open menus are dismissed and dropped; openPhoneVerify and openLogin build fresh ones.
        if (webcamMenu != null)
        {
            webcamMenu.dismiss();
            webcamMenu = null;
        }
        if (chatMenu != null)
        {
            chatMenu.dismiss();
            chatMenu = null;
        }
    }
    
    @Override
    public void update(Observable arg0, Object arg1)    // implements Observer
    {
        // Only an Integer argument triggers the shutdown: audio sending stops, the audio handler
        // stops and the meeting is quit. Other notifications are ignored.
        if(arg1 instanceof Integer)
        {
            setAudioSending(false);
            ConferenceAudioHandler.getInstance().stop();
            
            if (nettouchManager != null)
            {
                nettouchManager.quitMeeting();
            }
        }
    }

    @Override
    public void onBackPressed() 
    {
        // Back is refused with a toast while a meeting is on, so the meeting has to be quit before
        // this screen can be left this way.
        if ((nettouchManager != null) && (nettouchManager.isMeetingOn()))
        {               
        	DragonNotifier.showSimpleToast(this, getString(R.string.quit_meeting_first), false);
        }
        else if(!isFinishing())
        {
        	super.onBackPressed();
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
    public void updateImage(int imageType, byte[] imageData, int byteOffset,
            int xPos, int yPos, int width, int height)
    {
    	synchronized (frameLock) {
    	if (framesPaused)
    		return;
    	// only an image of type 0 may (re)create the frame buffer
    	if (frameBitmap == null && (imageType != 0))
    		return;
        try
        {
            // Only a type 0 image creates the frame buffer, sized to that image; later partial
            // images are painted into it.
            if ((frameBitmap == null) && (imageType == 0))
            {
            	frameBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        		frameCanvas = new Canvas(frameBitmap);
            }
        	else if ((frameBitmap != null) && (imageType == 0))
        	{
        		// A type 0 image of the same size reuses the buffer. A size change, for example
        		// 1280x720 arriving after 1024x768, allocates a new bitmap and canvas.
        		if (((frameBitmap.getWidth() != width) || (frameBitmap.getHeight() != height)))
        		{		        			
    	        	frameBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    	    		frameCanvas = new Canvas(frameBitmap);
        		}
        	}
	        // Each update is turned into a temporary bitmap of the update's own size by
	        // generateBitmap and painted at (xPos, yPos). A result of zero or less paints nothing.
	        // The temporary bitmap is recycled on both paths.
	        Bitmap temp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
	        int ret = nettouchManager.generateBitmap(imageType, imageData, byteOffset, xPos, yPos, width, height, temp);
	        if (ret <= 0)
	            temp.recycle();
	        else
	        {
	            frameCanvas.drawBitmap(temp, xPos, yPos, null);
				desktopView.post(frameRefresher);
	            temp.recycle();
	        }  		
        }
        catch(Throwable t)
        {
        	// Any Throwable, including an OutOfMemoryError from the allocations above, shows the
        	// error task on the UI thread at most once per resume. The frame is dropped.
        	if (!errorShown)
        	{
        		errorShown = true;
        		runOnUiThread(new DesktopMemoryErrorTask(this, this));
        	}
        }
    	}
}

    //implements nettouchNotifier
    @Override
    public void updateCmd(NettouchCommand command) 
    {
        int type = command.getCmdType();
        
       Log.d(toString(), "updateCmd : " + type);
        
        String display = null;
        // Types 12, 2 and 4 set toast text, 11 clears the audio sources, and 7 and 8 start error
        // tasks on the UI thread. All other types fall through to the checks below.
        switch(type)
        {
          case 12:
              display = getString(R.string.meeting_kickout);
              break;
          case 2:
          case 4:
              display = getString(R.string.meeting_closed);
              break;
          case 11: 
        	  	Log.d("DESKTOP", "status changed");
              ConferenceAudioHandler.getInstance().clearSources();
              break;
          case 7: 
              runOnUiThread(new DesktopAudioErrorTask(this, this));
              break;
          case 8: 
              runOnUiThread(new DesktopVideoErrorTask(this, this));
              break;              
          default:
              break;
        }
        // With toast text set, the toast task runs on the UI thread. Otherwise type 1 runs
        // DesktopRefreshTask, and type 5 restarts presenter audio with the same off-then-retry
        // loop as onResume: up to 10 tries, 100 ms apart, run on the calling thread.
        if (display != null)
        {
        	runOnUiThread(new DesktopToastTask(this, this, display, type));
        }
        else
            if(type == 1)
                runOnUiThread(new DesktopRefreshTask(this));
            else if(type == 5)
            {
              ConferenceAudioHandler.getInstance();
              setAudioListening(false);
              int retry = 0;
              while(!nettouchManager.isAudioOn() && retry < 10){
              	try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
                  setAudioListening(true);
                  Log.d("DESKTOP", "audio status : " + nettouchManager.isAudioOn());
                  retry ++;
              }
            }
    }

    //implements nettouchNotifier
	@Override
	public void updateAudio(byte[] audioData, int packetSize, int activeLevel) {
		// not applied
	}

    @Override
    public void updateVideo(byte[] frameBytes, int frameSize) {
         // not applied.
    }

	/**
	 * Failures while asking for a full image are ignored, so onResume carries on.
	 */
	private void needsLoginRedirect()
    {
    	try
		{
			nettouchManager.requestFullImageUpdate();
    	}
		catch(Throwable t)
		{
		}
    }

    /**
     * Rebuilds the webcam menu every time and anchors it to the ipcam button. It holds one fixed
     * host webcam item with the value "webcam", then one item for each line-enabled IpcamInfo
     * across all devices, each carrying its ipcam id as the value. Its selections go to
     * DesktopAgentSelectListener.
     */
    final void openPhoneVerify()
    {
        if (webcamMenu != null)
        {
            webcamMenu.dismiss();
            webcamMenu = null;
        }

        if (webcamMenu == null)
        {
            webcamMenu = new ListPanel(this, 1);
            webcamMenu.setItemClickListener(new DesktopAgentSelectListener(this));
        }
        ListPanelItem menuItem = new ListPanelItem(0, getString(R.string.host_webcam), getResources().getDrawable(R.drawable.webcam));
        menuItem.setValue("webcam");
        webcamMenu.addAction(menuItem);
        ArrayList<OpuInfo> deviceList = DeviceManager.getInstance().getDevicesCopy();
        Iterator<OpuInfo> li = deviceList.iterator();
        ArrayList<IpcamInfo> accessList = null;
        OpuInfo deviceInfo; 
        while (li.hasNext())
        {
            deviceInfo = li.next();
            // Sensors are checked per device, and only those with isLineEnabled true get an entry,
            // so a device with no enabled lines adds nothing.
            accessList = deviceInfo.getSensorDataList();
            Iterator<IpcamInfo> accessI = accessList.iterator();
            IpcamInfo currentAccess = null; 
            while (accessI.hasNext())
            {
                currentAccess = accessI.next();
                if(currentAccess.isLineEnabled())
                {
                    String phoneNumber = currentAccess.getIpcamId();
                    String phoneName = currentAccess.getDisplayName();
                    menuItem = new ListPanelItem(0, phoneName, getResources().getDrawable(R.drawable.ipcam_icon));
                    menuItem.setValue(phoneNumber);
                    webcamMenu.addAction(menuItem);
                }
            }
        }
        webcamMenu.show(findViewById(R.id.ipcamBtn));
    }

    /**
     * Rebuilds the chat recipient menu and anchors it to the chat button. It starts with an entry
     * valued "all", then adds one entry for each meeting user except the one marked isMe, valued
     * "name::uid", for example "guest::7". Its selections go to DesktopSourceSelectListener.
     */
    final void openLogin()
    {
        if(chatMenu != null)
        {
            chatMenu.dismiss();
            chatMenu = null;
        }

        if(chatMenu == null)
        {
            chatMenu = new ListPanel(this, 1);
            chatMenu.setItemClickListener(new DesktopSourceSelectListener(this));
        }
        
        ListPanelItem chatItem;
        chatItem = new ListPanelItem(0, getString(R.string.everybody), getResources().getDrawable(R.drawable.chat_icon));
        chatItem.setValue("all");
        chatMenu.addAction(chatItem);
        
        ArrayList<NettouchUser> meetingUsers = nettouchManager.getUserList();
        Iterator<NettouchUser> li = meetingUsers.iterator();
        NettouchUser user = null;
        while (li.hasNext())
        {
            user = li.next();
            String userName = user.getUname();
            int userId = user.getUid();
            
            if (!user.isMe()){
                chatItem = new ListPanelItem(0, userName, getResources().getDrawable(R.drawable.chat_icon));
                chatItem.setValue(userName + "::" + userId);
                chatMenu.addAction(chatItem);
            }
        }        
        chatMenu.show(findViewById(R.id.chatBtn));
    }
    
    /**
     * Opens the chat screen with the current subject. A null name is sent as an empty string, and
     * the uid is passed unchanged.
     */
    void openChat(String uname, int uid)
    {
    	Intent chatIntent = new Intent(OGConferenceDesktopViewActivity.this, OGConferenceChatActivity.class);
    	chatIntent.putExtra("subject", subject);    	
    	chatIntent.putExtra("uname", uname == null ? "" : uname);    	
    	chatIntent.putExtra("uid", uid);    	
    	startActivity(chatIntent);    	
    }

    /**
     * Opens the webcam screen with the same subject. That screen registers itself as the notifier
     * on resume, and this screen registers again when it resumes.
     */
    final void openWebcamView()
    {
    	Intent chatIntent = new Intent(OGConferenceDesktopViewActivity.this, OGConferenceWebcamViewActivity.class);
    	chatIntent.putExtra("subject", subject);    	
    	startActivity(chatIntent);    	
    }
    
    /**
     * Turning on asks to listen to presenter audio and initialises the shared audio handler only
     * when the manager returns a non-negative code. Turning off always sends the stop request and
     * stops the handler.
     */
    final void setAudioListening(boolean listen){
        if (listen) {
        	int ret = nettouchManager.listenPresenterAudio(true);
            Log.d("DESKTOP", " nettouchMgr return is :" +ret);
            if(ret >= 0)
            	ConferenceAudioHandler.getInstance().init(this);
        }
        else{
            nettouchManager.listenPresenterAudio(false);
            ConferenceAudioHandler.getInstance().stop();
        }
    }
    
    /**
     * The mic toggle is set first and reverted if the send command returns a negative code;
     * conference mode is switched on only on success. Turning off sends the stop command only when
     * the manager reports it is sending, then always switches conference mode off.
     */
    final void setAudioSending(boolean send) {
        audioMicButton.setChecked(send);
        if (send) {
            int ret = nettouchManager.sendAudioOutcmd(true);
            if (ret < 0) {
                DragonNotifier.showSimpleToast(this, "could not start audio send CMD", true);
                ((ToggleButton)audioMicButton).setChecked(false);
            }
            else{
            	ConferenceAudioHandler.getInstance().setConferenceMode(this, true);
            }
        }
        else{
        	if(nettouchManager != null && nettouchManager.isSendingAudio()){
        		nettouchManager.sendAudioOutcmd(false);
        	}
            ConferenceAudioHandler.getInstance().setConferenceMode(this, false);
        }
    }

    /**
     * A new dialog is created on each call and the reference overwritten. dismissConnectingDialog
     * closes only the latest one.
     */
    private void showConnectingDialog()
    {
      connectingDialog = new ProgressDialog(this);
      connectingDialog.setTitle(getString(R.string.conference));
      connectingDialog.setMessage(getString(R.string.please_wait));
        
      connectingDialog.show();
    }

    /**
     * Exceptions from dismiss are swallowed and the reference is cleared either way, so a second
     * call does nothing.
     */
    final void dismissConnectingDialog()
    {
        if (connectingDialog != null){
        	try{
        		connectingDialog.dismiss();
        	}catch(Exception e){
        		
        	}
          connectingDialog = null;
        }
    }
    
    /**
     * Listening and sending are stopped before the meeting is quit. The shared audio handler is
     * then released and the screen finishes.
     */
    final void leaveMeeting(){
        
    	setAudioListening(false);
        setAudioSending(false);
    	
    	if(nettouchManager != null){
    		nettouchManager.quitMeeting();
    	}
    	ConferenceAudioHandler.release();
    	finish();
    }
} // end class OGConferenceDesktopViewActivity
