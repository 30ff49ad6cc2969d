/*
 * Shows a camera's option menu and applies the chosen option. showMenu stores the flags and camera
 * id and copies the camera's light mode and vertical mirror into static fields. It adds only the
 * enabled items to a ListPanel anchored on the settings button and registers itself as the item
 * listener. onActionSelected then toggles those fields, writes them into the camera model and
 * sends them to the device. Other choices ask before setting the default position, send a PTZ
 * command, or ask the weakly held callback to toggle the WDR panel.
 */
package com.ralvovo.dragon.media;

import android.app.Activity;

import com.ralvovo.cndragon.R;
import com.ralvovo.command.ActionDispatcher;
import com.ralvovo.command.CommandSender;
import com.ralvovo.command.DeviceManager;
import com.ralvovo.dragon.DragonNotifier;
import com.ralvovo.dragon.ui.ItemSelectListener;
import com.ralvovo.dragon.ui.ListPanel;
import com.ralvovo.dragon.ui.ListPanelItem;
import com.ralvovo.model.IpcamInfo;

import java.lang.ref.WeakReference;

/**
 * Builds the camera options menu and acts on the item chosen. Item ids 0 to 4 match the cases in
 * onActionSelected.
 */
public class CameraMenuController implements ItemSelectListener{
	
	public CameraMenuController(Activity activity){
		this.activity=activity;
	}

	private Activity activity;
	/**
	 * Held weakly so the menu does not keep the callback alive; get() may return null, which case
	 * 4 checks.
	 */
	private WeakReference callback;
	private boolean showDefaultPos;
	private boolean showGoDefaultPos;
	private boolean showInOutDoor;
	/**
	 * Static, so every instance shares it; it holds "1" or "0" and is reloaded from the camera at
	 * each showMenu.
	 */
	private static String lightModeFlag = "1";
	private boolean showWdr;
	/**
	 * Static like lightModeFlag; the same value is later sent for both mirror axes.
	 */
	private static String mirrorFlag="0";
	String cameraId;

	
	
	protected void showMenu(boolean showDefaultPos, boolean showGoDefaultPos,
			boolean showInOutDoor, boolean showWdr,
			String cameraId, ActionCallback callback) {
        this.showDefaultPos = showDefaultPos;
        this.showGoDefaultPos = showGoDefaultPos;
        this.showInOutDoor = showInOutDoor;
        this.showWdr=showWdr;
        this.cameraId=cameraId;
        this.callback=new WeakReference(callback);
        
        
        
    	// Must run before onActionSelected, which reads cameraId and these flags; both come from
    	// the camera's stored model.
    	lightModeFlag=DeviceManager.getInstance().getCamera(this.cameraId).getLightMode();
    	mirrorFlag=DeviceManager.getInstance().getCamera(this.cameraId).getMirrorV();
    	
    	ListPanel listPanel1 = new ListPanel(activity, 1);
        ListPanelItem item1 = new ListPanelItem(0, activity.getString(R.string.flip_camera_view));
        item1.setValue("flip_camera");
        listPanel1.addAction(item1);
        
		if(this.showInOutDoor) {
			// The item offers the other mode: light mode "1" offers outdoor, otherwise indoor.
			if( lightModeFlag.equals("1")) {
				item1 = new ListPanelItem(1, activity.getString(R.string.switch_to_out_door));
				item1.setValue("out_door");
				listPanel1.addAction(item1);
			}else {
				item1 = new ListPanelItem(1, activity.getString(R.string.switch_to_in_door));
				item1.setValue("in_door");
				listPanel1.addAction(item1);
			}
		}
		
        // showDefaultPos adds both set (id 2) and go (id 3); showGoDefaultPos adds only go, and
        // case 3 picks its command by which flag is set.
        if (this.showDefaultPos) {
        	  item1 = new ListPanelItem(2, activity.getString(R.string.set_default_pos));
              item1.setValue("set_default_pos");
              listPanel1.addAction(item1);
              
              item1 = new ListPanelItem(3, activity.getString(R.string.go_default_pos));
              item1.setValue("go_default_pos");
              listPanel1.addAction(item1);
        }
        
        if (this.showGoDefaultPos) {
            item1 = new ListPanelItem(3, activity.getString(R.string.go_default_pos));
            item1.setValue("go_default_pos");
            listPanel1.addAction(item1);
        }
        
      if (showWdr) {
          item1 = new ListPanelItem(4, activity.getString(R.string.adjust_wdr));
          item1.setValue("wdr");
          listPanel1.addAction(item1);
         }
		
        // Anchored on the activity's settings button, with the item listener set right after
        // showing.
        listPanel1.show(this.activity.findViewById(R.id.setBtn));
        listPanel1.setItemClickListener(this);
        
	}
	
	/**
	 * Looks the camera up afresh, and an unknown id changes nothing. MIRROR writes the same flag
	 * to both vertical and horizontal mirror.
	 */
	private void applyMenuAction(MenuAction action, String on) {
		IpcamInfo camera = DeviceManager.getInstance().getCamera(this.cameraId);
		if (camera != null) {
			switch (action) {
			case MIRROR:
				camera.setMirrorV(on);
				camera.setMirrorH(on);
				break;
			case LIGHT_MODE:
				camera.setLightMode(on);
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onActionSelected(ListPanel listPanel, int type, int itemId) {
        
        switch (itemId) {
        case 0: //mirror
            // Toggles the shared flag, e.g. "0" to "1". It then updates the model and sends the
            // mirror value for both axes along with the current light mode.
            mirrorFlag = mirrorFlag.equals("1") ? "0" : "1";
            applyMenuAction(MenuAction.MIRROR, mirrorFlag);
            ActionDispatcher.getInstance().setImageParam(this.cameraId, mirrorFlag, mirrorFlag, lightModeFlag);
            break;
        case 1: //indoor
            lightModeFlag = lightModeFlag.equals("1") ? "0" : "1";
            applyMenuAction(MenuAction.LIGHT_MODE, lightModeFlag);    	
            ActionDispatcher.getInstance().setImageParam(this.cameraId, mirrorFlag, mirrorFlag, lightModeFlag);
	    break;    
            case 2: //set default pos
            // Only asks here; DefaultPosDialogListener sends the command when the dialog button is
            // pressed.
            DragonNotifier.createDialogWithNegative(activity, R.string.notic,
                R.string.is_set_default_pos, R.string.ok, R.string.cancel,
                new DefaultPosDialogListener(this)).show();
                     
                break;
        case 3: //default pos
        	// The PTZ code depends on which menu variant was shown; with neither flag, nothing is
        	// sent.
        	if (this.showDefaultPos) {
        		CommandSender.getInstance().sendPtzControl(this.cameraId, 6);
        	}else if (this.showGoDefaultPos) {
        		CommandSender.getInstance().sendPtzControl(this.cameraId, 1);
        	}
                break;	
        case 4: //wdr
        	 if (callback.get() != null) {
            	((ActionCallback) callback.get()).toggleWdrPanel();
            }
        	
                break;
        default:
            break;
       }
	}
}
