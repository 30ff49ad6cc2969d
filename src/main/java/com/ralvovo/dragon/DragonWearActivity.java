/*
 * Runs a wearable screen that sends named request events to a paired node through a Google API
 * client and shows what comes back in six stacked layers: home, OPU list, arm buttons, automation,
 * videogram and videogram detail. onCreate inflates the status overlays, starts a connect thread
 * and connects the client. The registered listeners and the Runnable task objects, each built with
 * this activity, fill the shared JSON fields. setupOpuMenu, setupAuto, setupVideogram,
 * setupVideogramDetail and updateArmButtons turn those fields into menu items through syncMenu and
 * adjustPanel. setupLayers builds the layers only once, guarded by initialized, while the tag on
 * screenLayer carries the chosen OPU id that every setup method reads.
 */
package com.ralvovo.dragon;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.Wearable;
import com.ralvovo.cndragon.R;
import com.ralvovo.dragon.adapter.AccountListAdapter;
import com.ralvovo.dragon.cache.AutoSizeTextView;
import com.ralvovo.dragon.cache.ItemSyncListener;
import com.ralvovo.dragon.cache.LayerType;
import com.ralvovo.dragon.cache.ListPanel;
import com.ralvovo.dragon.cache.MenuClickListener;
import com.ralvovo.dragon.cache.MenuItem2;
import com.ralvovo.dragon.cache.MenuList;
import com.ralvovo.dragon.cache.MenuType;
import com.ralvovo.dragon.cache.ScreenLayer;
import com.ralvovo.dragon.cache.ScreenLayout;
import com.ralvovo.dragon.cache.ScreenShape;
import com.ralvovo.dragon.cache.ScrollListener;
import com.ralvovo.dragon.cache.ViewRegion;
import com.ralvovo.dragon.data.VideogramData;
import com.ralvovo.dragon.util.BackoffTimer;
import com.ralvovo.dragon.util.DebugLog;
import com.ralvovo.dragon.util.EventType;
import com.ralvovo.dragon.util.MessageBroker;
import com.ralvovo.dragon.util.ResultCode;
import com.ralvovo.dragon.util.ResultListener;
import com.ralvovo.dragon.util.StackTracer;
import com.ralvovo.dragon.util.Utils;
import com.ralvovo.dragon.util.ViewUtils;
import com.ralvovo.dragon.wearable.sync.AutoMenuCreateTask;
import com.ralvovo.dragon.wearable.sync.ConnectionListener;
import com.ralvovo.dragon.wearable.sync.DataListener;
import com.ralvovo.dragon.wearable.sync.HandlerInitializer;
import com.ralvovo.dragon.wearable.sync.NodeResultCallback;
import com.ralvovo.dragon.wearable.sync.PendingAckRetry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives MessageBroker results through onResult. onCreate registers this activity as a receiver
 * under its simple class name.
 */
public class DragonWearActivity extends Activity implements ResultListener {

	private static final String logTag = DragonWearActivity.class
			.getSimpleName();
	/**
	 * Static, so every instance of the activity writes through the same logger.
	 */
	static DebugLog log = DebugLog.create(logTag, 3);
	private LayoutInflater inflater;
	private long startTime;
	/**
	 * When true, sendMessage attaches MessageResultCallback to each send and onCreate records
	 * startTime. Nothing in the shown code sets it.
	 */
	private boolean checkResult;
	private ListPanel homePanel;
	private ListPanel opuPanel;
	private ListPanel armPanel;
	private ListPanel autoPanel;
	private ListPanel videogramPanel;
	private ListPanel videogramDetailPanel;
	private MessageBroker messageBroker;
	private ScreenLayout screenLayout;
	private ScreenShape screenShape;
	ScreenLayer screenLayer;
	Utils screenType;

	/**
	 * Maps an OPU id to its videogram MenuList. createVideogramMenu fills it lazily, and
	 * setupVideogram removes an entry when its OPU has no events. The maps are raw, so every read
	 * needs a cast.
	 */
	private HashMap videogramMenus = new HashMap();
	private HashMap autoMenus = new HashMap();
	private MenuList videogramMenu;
	private MenuList autoMenu;
	private MenuList videogramDetailMenu;
	/**
	 * Keyed by event id. createVideogramDetailMenu fills it, and setupVideogramDetail reads it
	 * back after syncing.
	 */
	private HashMap videogramDetailMenus = new HashMap();
	/**
	 * Caches the whole detail layout for each event id, so opening the same event again reuses its
	 * views and only refreshes their texts.
	 */
	private HashMap videogramDetailViews = new HashMap();
	/**
	 * getOpuMenu keys this map by LayerType, so each target layer keeps its own OPU list.
	 */
	HashMap opuMenus = new HashMap();
	private MenuList opuMenu;
	private MenuList homeMenu;
	MenuItem2 autoHomeItem;
	MenuItem2 armHomeItem;
	MenuItem2 videogramHomeItem;

	/**
	 * Set only after screenLayer has been built and attached. Until then, every setupLayers call
	 * retries the whole build.
	 */
	boolean initialized = false;
	/**
	 * Starts true, so updateArmButtons leaves the arm buttons without listeners and tags until
	 * this flag is cleared.
	 */
	boolean armButtonsDisabled = true;
	int loopCount = 0;
	boolean done = false;

	Handler handler;

	/**
	 * Target node id for every request. currentNodeId() turns an invalid value into an empty
	 * string before it reaches sendMessage.
	 */
	String currentNodeId;
	/**
	 * Set by setupVideogramDetail from the screenLayer tag. syncMenu creates or updates detail
	 * items only for events of this OPU.
	 */
	String selectedOpuId;
	boolean isPhoneApp = false;
	Boolean connectedCache = null;
	VideogramData videogramData;

	/**
	 * Per-OPU data read by the setup methods. The objects are keyed by OPU id, and the id lists
	 * give the first OPU id to use when screenLayer has no tag yet.
	 */
	JSONObject videogramEvents;
	JSONObject autoDevices;
	JSONObject armStates;
	JSONObject autoStates;
	JSONObject opuInfo;
	JSONArray videogramIdList;
	JSONArray autoIdList;
	JSONArray opuIdList;
	Integer cachedIndex;

	GoogleApiClient apiClient;
	Node connectedNode;
	List nodes;
	long timestamp;

	ViewGroup noConnectionView;
	ViewGroup noLoginView;
	ViewGroup loggingInView;

	private boolean flag;

	@Bind(R.id.wear_title_text2)
	TextView titleText2;
	@Bind(R.id.wear_arm_title)
	TextView armTitle;
	@Bind(R.id.wear_arm_title_icon)
	ImageView armTitleIcon;
	@Bind(R.id.wear_opu_title)
	TextView opuTitle;
	@Bind(R.id.wear_opu_title_icon)
	ImageView opuTitleIcon;
	@Bind(R.id.wear_auto_title)
	TextView autoTitle;
	@Bind(R.id.wear_auto_title_icon)
	ImageView autoTitleIcon;
	@Bind(R.id.wear_videogram_title)
	TextView videogramTitle;
	@Bind(R.id.wear_videogram_title_icon)
	ImageView videogramTitleIcon;
	@Bind(R.id.wear_videogram_detail_title)
	TextView videogramDetailTitle;
	@Bind(R.id.wear_videogram_detail_title_icon)
	ImageView videogramDetailTitleIcon;
	@Bind(R.id.armButtonArmedIcon)
	ImageView armButtonArmedIcon;
	@Bind(R.id.armButtonDisarmedIcon)
	ImageView armButtonDisarmedIcon;
	@Bind(R.id.armButtonStayIcon)
	ImageView armButtonStayIcon;
	@Bind(R.id.armButtonArmed)
	Button armButtonArmed;
	@Bind(R.id.armButtonDisarmed)
	Button armButtonDisarmed;
	@Bind(R.id.armButtonStay)
	Button armButtonStay;
	@Bind(R.id.armButtonOfflineText)
	TextView armButtonOfflineText;
	@Bind(R.id.armButtonLayoutEnable)
	RelativeLayout armButtonLayoutEnable;
	@Bind(R.id.armButtonLayoutDisable)
	RelativeLayout armButtonLayoutDisable;

	/**
	 * Keep-alive interval of 30 seconds (1000 ms × 30). changeViewOnConnection logs it.
	 */
	int keepAliveMs = 1000 * 30;

	/**
	 * Each task keeps a reference to this activity. The setup and request methods schedule several
	 * of them on handler through ViewUtils.postDelayed.
	 */
	Runnable phoneVerifyTask = new PhoneVerifyTask(this);
	Runnable getNodesTask = new GetNodesTask(this);
	Runnable showStep3Task = new ShowStep3Task(this);
	Runnable reconnectTask = new ReconnectTask(this);
	/**
	 * reconnectCallback and dataListener are added in registerListeners and removed in disconnect.
	 * The same instances must be kept for both calls, or the removal would not match the
	 * registration.
	 */
	private com.google.android.gms.wearable.k reconnectCallback = new WearMessageListener(this);
	Runnable loopRunnable = new LoopTask(this);
	/**
	 * registerListeners attaches this callback to the result of a node query on the client.
	 */
	com.google.android.gms.common.api.n connectionCallbacks = new NodesResultCallback(this);
	private com.google.android.gms.wearable.b dataListener = new WearDataListener(this);
	private View.OnClickListener closeSilentListener = new NavigationClickListener(this);
	Runnable reconnectStep2Gem = new ReconnectStep2GemTask(this);
	private Runnable showStep2Task = new ShowStep2Task(this);
	int connCount = 0;
	Runnable pendingTask = new PendingTask(this);
	Runnable requestVideogramDevicesTask = new RequestVideogramDevicesTask(this);
	Runnable opuSetupTask = new OpuSetupTask(this);
	/**
	 * onCreate adds this timer as a StackTracer listener.
	 */
	private BackoffTimer backoffTimer = new BackoffTimerListener(this);
	Runnable requestArmStatusTask = new RequestArmStatusTask(this);
	Runnable requestArmButtonTask = new RequestArmButtonTask(this);
	Runnable requestAutoStatusTask = new RequestAutoStatusTask(this);
	Runnable requestVideogramStatusTask = new RequestVideogramStatusTask(this);
	Runnable requestAutoDevicesTask = new RequestAutoDevicesTask(this);
	Runnable requestOpuListTask = new RequestOpuListTask(this);
	Runnable loggingInTask = new LoggingInTask(this);
	Runnable reconnectGem = new ReconnectGemTask(this);
	Runnable heartBeatTask = new HeartBeatTask(this);
	Runnable phoneStateTask = new PhoneStateTask(this);
	Runnable hideUnrequiedPanelTask = new HideUnrequiedPanelTask(this);
	private Runnable videogramDetailRetryTask = new VideogramDetailRetryTask(this);
	private View.OnClickListener armButtonClickListener = new ArmButtonClickListener(this);
	/**
	 * Field names do not follow the types. armHomeTabTask handles the three home items,
	 * dialPhoneTask each OPU item, upgradeNotifier the videogram and detail items, and
	 * dismissListener the automation items.
	 */
	private MenuClickListener armHomeTabTask = new HomeMenuClickListener(this);
	private MenuClickListener dialPhoneTask = new OpuMenuClickListener(this);
	private MenuClickListener upgradeNotifier = new VideogramMenuClickListener(this);
	private MenuClickListener dismissListener = new AutoMenuClickListener(this);
	/**
	 * onCreate installs this handler as the listener of videogramData.
	 */
	private AccountListAdapter networkLogHandler = new VideogramDataHandler(this);
	private ItemSyncListener itemSyncListener = new MenuItemSyncListener(this);
	/**
	 * adjustPanel sets this as the scroll listener of the videogram menu on every ITEM_VIDEO_GRAM
	 * sync.
	 */
	private ScrollListener dismissAsListener = new VideogramScrollListener(this);

	/**
	 * Registers the instance with DebugLog as soon as it is constructed, before onCreate runs.
	 */
	public DragonWearActivity() {
		DebugLog.setCurrentInstance(this);
	}

	/**
	 * True only when the node list and its size both pass ViewUtils.isValid. findNodeById and
	 * sendMessage call it before they touch nodes.
	 */
	final boolean hasNodes() {
		return ViewUtils.isValid(nodes)
				&& ViewUtils.isValid(Integer.valueOf(nodes.size()));
	}

	/**
	 * The content frame that addContentView attaches to. addOverlay detaches views from this same
	 * frame.
	 */
	private ViewGroup rootView() {
		return ((ViewGroup) findViewById(android.R.id.content));
	}

	/**
	 * Builds the placeholder that a ListPanel shows when it has nothing to list. It is a full-size
	 * panel with a bold 14sp label centered in it.
	 */
	private View createEmptyLabel(int stringId) {
		RelativeLayout panel = new RelativeLayout(getApplicationContext());
		String text = getResources().getString(stringId);
		TextView label = createTextView(text, 14);
		label.setTypeface(null, Typeface.BOLD);
		label.setActivated(true);
		label.setPressed(false);

		// Wrap-content parameters with no margins. The CENTER_IN_PARENT rule added next only takes
		// effect because the parent is a RelativeLayout.
		RelativeLayout.LayoutParams labelParam = ViewUtils.applyLayoutParams(label,
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, 0, 0, 0, 0);
		labelParam.addRule(RelativeLayout.CENTER_IN_PARENT);
		ViewUtils.applyLayoutParams(panel, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, 0, 0, 0, 0);
		panel.addView(label);
		return panel;
	}

	/**
	 * Wraps one TextView in a RelativeLayout. The size and margins go on the text, not on the
	 * wrapper. The tag lets createVideogramDetailLayout find the text later with findViewWithTag.
	 */
	private RelativeLayout createTextLayout(String text, int textSize,
			boolean disabled, String tag, int width, int height, int ml,
			int mt, int mr, int mb) {
		RelativeLayout layout = new RelativeLayout(getApplicationContext());
		TextView newText = new TextView(getApplicationContext());
		newText.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
		newText.setTextColor(getResources().getColorStateList(
				R.color.button_auto_device_text));
		newText.setText(text);
		newText.setActivated(true);
		newText.setPressed(false);
		// Despite its name, a true value turns on single-line, focusable, horizontally scrolling
		// text that is ellipsized at the end. Every call in this class passes false.
		if (disabled) {
			newText.setSingleLine(true);
			newText.setFocusable(true);
			newText.setFocusableInTouchMode(true);
			newText.setHorizontallyScrolling(true);
			newText.setEllipsize(TextUtils.TruncateAt.END);
		}

		newText.setTag(tag);
		ViewUtils.applyLayoutParams(newText, width, height, ml, mt, mr, mb);
		layout.addView(newText);
		return layout;
	}

	/**
	 * Single-line text ellipsized at the end, using the same color state list as the other text
	 * builders.
	 */
	private TextView createTextView(String text, int textSize) {
		TextView newText = new TextView(getApplicationContext());
		newText.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
		newText.setTextColor(getResources().getColorStateList(
				R.color.button_auto_device_text));
		newText.setActivated(true);
		newText.setPressed(false);
		newText.setText(text);
		newText.setSingleLine(true);
		newText.setEllipsize(TextUtils.TruncateAt.END);
		return newText;
	}

	/**
	 * Scans the node list and compares the given id case-insensitively with each node's a() value.
	 * It returns null when there are no nodes, when the id fails the validity check, or when
	 * nothing matches. A match is logged with the client's c() value.
	 */
	private Node findNodeById(String id) {
		if (hasNodes()) {
			for (Node n : (List<Node>) nodes) {
				if (ViewUtils.isValid((Object) id)
						&& id.equalsIgnoreCase(n.a())) {
					log.entry(0).add("START").add("<Connected Node>")
							.add("DisplayName  :" + n.b())
							.add("ID           :" + n.a())
							.add("isConnected  :" + (apiClient.c()))
							.add("END");
					return n;
				}
			}
		}
		return null;
	}

	/**
	 * Centered single-line text for the home tiles. 12sp is converted to pixels for the current
	 * display, and the text may shrink to a minimum size of 4 with the size cache turned off.
	 */
	private AutoSizeTextView createAutoSizeText(CharSequence text) {
		AutoSizeTextView newText = new AutoSizeTextView(getApplicationContext());
		newText.setGravity(Gravity.CENTER);
		newText.setSingleLine(true);
		newText.setTextSize(TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_SP, 12.0f,
				getResources().getDisplayMetrics()));
		newText.setMinTextSize(4);
		newText.setEnableSizeCache(false);
		newText.setTextColor(getResources().getColorStateList(
				R.color.button_auto_device_text));
		newText.setText(text);
		return newText;
	}

	/**
	 * Creates one OPU MenuList per target layer on first use and returns the cached one
	 * afterwards. The navigator and body ratios are 0.17 and 0.83, which add up to the whole
	 * height. The list shows one column with three visible rows.
	 */
	private MenuList getOpuMenu(LayerType layerName) {
		if (!ViewUtils.isValid(opuMenus.get(layerName))) {
			opuMenus.put(layerName, new MenuList(getApplicationContext()));
			screenLayout
					.setRatio(LayerType.OPU,
							getString(R.string.tag_navigator), 0.17f)
					.setRatio(LayerType.OPU, getString(R.string.tag_body),
							0.83f)
					.setRatio(LayerType.OPU,
							getString(R.string.tag_menu_center), 0.6f);
			((MenuList) opuMenus.get(layerName)).setLayout(screenLayout)
					.setColumnCount(1).setVisibleCount(3).setTag(layerName);
		}
		return (MenuList) opuMenus.get(layerName);
	}

	/**
	 * Reads the name, online flag and virtual flag from info[id]. When that entry is missing they
	 * fall back to an empty string, false and false. A virtual OPU gets its own drawable.
	 */
	private MenuItem2 createOpuItem(LayerType gemName, String id, JSONObject info) {
		String opuName = ViewUtils.isValid((Object) info.optJSONObject(id)) ? info.optJSONObject(id).optString(EventType.GEM_OPU_NAME.name()) : "";
		boolean online = ViewUtils.isValid((Object) info.optJSONObject(id)) ? info.optJSONObject(id).optBoolean(EventType.GEM_OPU_ONLINE.name()) : false;
		boolean ipcam = ViewUtils.isValid((Object) info.optJSONObject(id)) ? info.optJSONObject(id).optBoolean(EventType.GEM_OPU_IS_VIRTUAL.name()) : false;

		ImageView opu = new ImageView(getApplicationContext());
		if( ipcam ){
			opu.setImageDrawable(getResources().getDrawable(
					R.drawable.button_virtual_opu));
		}
		else{
			opu.setImageDrawable(getResources().getDrawable(
					R.drawable.button_opu));
		}
		opu.setActivated(true);

		ImageView arrow = new ImageView(getApplicationContext());
		arrow.setImageDrawable(getResources().getDrawable(
				R.drawable.button_back));
		// Mirroring the back drawable horizontally turns it into a forward arrow in the right
		// region.
		arrow.setScaleX(-1);

		MenuItem2 menuItem = new MenuItem2(getApplicationContext()).setItemId(id)
				.setTargetLayer(gemName)
				.addState(MenuType.MENU_OPU,
						inflateLayout(R.layout.template_miva_opu_item),
						R.drawable.button_opu_device, dialPhoneTask)
				.setStateEnabled(MenuType.MENU_OPU, true);

		menuItem.putView(opu, ViewRegion.left)
				.putView(createTextView(opuName, 11), ViewRegion.center,
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT)
				.putView(arrow, ViewRegion.right)
				.setLayout(LayerType.OPU, screenLayout);
		menuItem.setSelected(true);
		// The state is enabled while the item is built and then set from the online flag, so an
		// offline OPU stays listed but is disabled.
		if (online) {
			menuItem.setStateEnabled(MenuType.MENU_OPU, true);
		}
		else{
			menuItem.setStateEnabled(MenuType.MENU_OPU, false);
		}
		return menuItem;
	}

	/**
	 * Each button is tagged with its EventType, so the single shared listener can tell the three
	 * apart. disableArmButtons undoes the activation, the tags and the listeners.
	 */
	private void setArmButtonsListener(View.OnClickListener listener) {
		armButtonArmed.setActivated(true);
		armButtonDisarmed.setActivated(true);
		armButtonStay.setActivated(true);
		armButtonArmedIcon.setActivated(true);
		armButtonDisarmedIcon.setActivated(true);
		armButtonStayIcon.setActivated(true);
		armButtonArmed.setTag(EventType.ARM_BUTTON_ARMED);
		armButtonDisarmed.setTag(EventType.ARM_BUTTON_DISARMED);
		armButtonStay.setTag(EventType.ARM_BUTTON_STAY);
		armButtonArmed.setOnClickListener(listener);
		armButtonDisarmed.setOnClickListener(listener);
		armButtonStay.setOnClickListener(listener);
	}

	/**
	 * A view that already has a parent is removed from the content frame first, because Android
	 * rejects adding a child that is still attached. Re-adding also moves the view above the
	 * layers added before it.
	 */
	private void addOverlay(View view, RelativeLayout.LayoutParams layoutParams) {
		if (ViewUtils.isValid((Object) view) && ViewUtils.isValid(view.getParent())) {
			rootView().removeView(view);
			addContentView(view, layoutParams);
		} else
			addContentView(view, layoutParams);
	}

	/**
	 * Hands the pending send result to MessageResultCallback. sendMessage uses this only when
	 * checkResult is set.
	 */
	private void checkMessageResult(com.google.android.gms.common.api.j pendingResult) {
		pendingResult.a(new MessageResultCallback(this));
	}

	/**
	 * Stores the menu in the field that matches the item type, then walks the keys of json.
	 * Existing items are updated and missing ones are created through type-specific tasks.
	 * Finally, items whose key is absent are removed. Example: with items A and B and json keys B
	 * and C, B is marked and updated, C goes to the create task, and A is removed.
	 */
	private void syncMenu(LayerType layerType, MenuType itemType, MenuList menu, final JSONObject json) {
		switch (itemType) {
		case ITEM_AUTO:
			autoMenu = menu;
			break;
		case ITEM_VIDEO_GRAM:
			videogramMenu = menu;
			break;
		case ITEM_VIDEO_GRAM_DETAIL:
			videogramDetailMenu = menu;
			break;
		case ITEM_OPU:
			opuMenu = menu;
			break;
		default:
			break;
		}

		if (ViewUtils.isValid((Object)json)) {
			// Locks on the json object, so other code synchronizing on the same object cannot
			// change it while its names are walked.
			synchronized (json) {
				JSONArray listNames = json.names();
				if (ViewUtils.isValid((Object)listNames)) {
					// Clears the marks before the loop, so that after it only items whose key
					// appears in this json are still marked for removeUnselectedItems.
					menu.setSelected(false);
					for (int i = 0; i < listNames.length(); i++) {
						try {
							MenuItem2 menuItem2 = menu.findItem(listNames
									.get(i));
							if (ViewUtils.isValid((Object)menuItem2)) {
								menuItem2.setSelected(true);
							}
							Object obj;

							// The value under each key is taken as an object, or as an array when
							// it is not an object. If it is neither, obj stays null and the switch
							// below is skipped.
							final JSONObject obj1 = json.optJSONObject((String) listNames
									.get(i));
							if (ViewUtils.isValid((Object)obj1)) {
								obj = obj1;
							} else {
								obj = json.optJSONArray((String) listNames
										.get(i));
							}

							if (ViewUtils.isValid(obj)) {
								switch (itemType) {
								case ITEM_AUTO:
									if (ViewUtils.isValid((Object)menuItem2)) {
										log.entry(0).add(
												"syncMenu update menu:"
														+ menu + "  menuItem:"
														+ menuItem2
														+ "  deviceId:"
														+ listNames.get(i)
														+ "  device:"
														+ obj);
										// An existing automation item is updated in place with its
										// new value and the whole json.
										new NodeResultCallback(menuItem2, itemType)
												.execute(itemSyncListener,
														obj, json);
									} else {
										log.entry(0).add(
												"syncMenu create menu:"
														+ menu + "  menuItem:"
														+ menuItem2
														+ "  deviceId:"
														+ listNames.get(i)
														+ "  device:"
														+ obj);
										// The create task gets the menu, layout, inflater and
										// click listener it needs to build and add a new
										// automation item.
										new AutoMenuCreateTask(
												getApplicationContext(), menu, itemType,
												screenLayout,
												dismissListener,
												inflater).execute(
												itemSyncListener, obj, json);
									}
									break;
								case ITEM_VIDEO_GRAM:
									if (ViewUtils.isValid((Object)menuItem2)) {
										log.entry(0).add(
												"syncMenu update menu:"
														+ menu + "  menuItem:"
														+ menuItem2
														+ "  deviceId:"
														+ listNames.get(i)
														+ "  device:"
														+ obj);
										new ConnectionListener(menuItem2, itemType)
												.execute(itemSyncListener,
														obj, json);
									} else {
										log.entry(0).add(
												"syncMenu create menu:"
														+ menu + "  menuItem:"
														+ menuItem2
														+ "  deviceId:"
														+ listNames.get(i)
														+ "  device:"
														+ obj);
										new DataListener(
												getApplicationContext(),
												menu,
												itemType,
												screenLayout,
												upgradeNotifier,
												inflater).execute(
												itemSyncListener, obj, json);
									}
									break;
								case ITEM_VIDEO_GRAM_DETAIL:
									if (ViewUtils.isValid((Object)menuItem2)) {
										log.entry(0).add(
												"syncMenu update menu:"
														+ menu + "  menuItem:"
														+ menuItem2
														+ "  deviceId:"
														+ listNames.get(i)
														+ "  device:"
														+ obj);
										// The tag of an existing detail item carries its OPU id. A
										// non-string tag leaves the id empty, and only items of
										// the selected OPU are refreshed.
										String opuId2 = "";
										if (menuItem2.getTag() instanceof String) {
											opuId2 = (String) menuItem2.getTag();
										}
										if (ViewUtils.isValid((Object)selectedOpuId) &&
												ViewUtils.isValid((Object)opuId2) && selectedOpuId.equals(opuId2)) {
											new PendingAckRetry(
													menuItem2,
													itemType,
													(String) listNames
															.get(i),
													videogramData)
													.execute(
															itemSyncListener,
															obj, json);
										}
									} else {
										log.entry(0).add(
												"syncMenu create menu:"
														+ menu + "  menuItem:"
														+ menuItem2
														+ "  deviceId:"
														+ listNames.get(i)
														+ "  device:"
														+ obj);
										// A new detail item is created only when the opu of the
										// menu's event matches the selected opu id.
										String opuId2 = "";
										// A new detail menu is tagged with its event id by
										// createVideogramDetailMenu. The OPU id is therefore
										// looked up from that event in videogramData.
										if (menu.getTag() instanceof String
												&& ViewUtils.isValid((Object) videogramData.getEvent((String) menu.getTag()))) {
											opuId2 = videogramData.getEvent((String) menu.getTag())
													.optString(EventType.GEM_OPU_ID.name());
										}
										if (ViewUtils.isValid((Object)selectedOpuId) &&
												ViewUtils.isValid((Object)opuId2) && selectedOpuId.equals(opuId2)) {
											new HandlerInitializer(
													getApplicationContext(),
													menu,
													itemType,
													screenLayout,
													upgradeNotifier,
													inflater,
													(String) listNames
															.get(i),
													videogramData)
													.execute(
															itemSyncListener,
															obj, json);
										}
									}
									break;
								default:
									break;
								}
							}
						} catch (JSONException ie) {
							log.error(ie, "syncMenu:" + json);
						}
					}

					// remove unselected items
					log.debug("syncMenu removeInselectedItem");
					// Runs after every key has had its chance to mark an item, so no item that is
					// still present is dropped.
					menu.removeUnselectedItems();
				}

				log.entry(0).add("syncMenu adjustPanel \n" + json);
				// Runs even when json has no names, so the panel state still follows the offline
				// flag.
				adjustPanel(itemType, json);
			}
		}
	}

	/**
	 * Enables or disables a panel from the offline flag in json and decides whether its loading
	 * indicator stays on. optInt gives 0 for a missing key, so a missing offline flag counts as
	 * online. Any exception is logged and swallowed.
	 */
	private void adjustPanel(MenuType item, JSONObject json) {
		try {
			if(!ViewUtils.isValid((Object) json)){
				return;
			}
			boolean online = false;
			switch (item) {
			case ITEM_AUTO:
				// Loading counts as done when the menu holds one item fewer than json has keys.
				// Example: with an offline key and two device keys, names() gives 3, so loading
				// ends once the menu holds 2 items.
				online = json.optInt(EventType.AUTO_BUTTON_OFFLINE.name()) == 0;
				if (ViewUtils.isValid((Object) autoPanel) && online) {
					autoPanel.setEnable(true);
					if (ViewUtils.isValid((Object) autoMenu)
							&& ViewUtils.isValid((Object) json.names()) 
							&& autoMenu.getSize() == json.names()
							.length() - 1) {
						autoPanel.setInProgress(false);
						log.debug("adjustPanel enable auto scroll and finish loading");
					} else {
						autoPanel.setInProgress(true);
						log.entry(0).add("adjustPanel enable auto scroll and continue loading - "
								+ autoMenu.getSize() +"\n"+json);
					}
				} else {
					autoPanel.setEnable(false);
					log.debug("adjustPanel disable auto scroll and disable");
				}

				break;
			case ITEM_VIDEO_GRAM:
				log.entry(0).add("ITEM_VIDEO_GRAM json:" + json);
				// The scroll listener and scrolling are set on every videogram sync, before the
				// online check.
				videogramMenu.setScrollListener(dismissAsListener);
				videogramMenu.setScrollable(true);
				online = json.optInt(EventType.VIDEOGRAM_BUTTON_OFFLINE.name()) == 0;
				if (ViewUtils.isValid((Object) videogramPanel) && online) {
					videogramPanel.setEnable(true);
					if (ViewUtils.isValid((Object) videogramMenu)
							&& ViewUtils.isValid((Object) json.names())
							&& videogramMenu.getSize() == json.names()
									.length() - 1) {
						videogramPanel.setInProgress(false);
						log.debug("adjustPanel enable video scroll and finish loading");
					} else {
						videogramPanel.setInProgress(true);
						log.entry(0).add("adjustPanel enable video scroll and continue loading - "
								+ videogramMenu.getSize() + "\n"+ json);
					}
				} else {
					videogramPanel.setEnable(false);
					log.debug("adjustPanel disable video scroll and disable");
				}
				break;
			case ITEM_VIDEO_GRAM_DETAIL:
				log.entry(0).add("ITEM_VIDEO_GRAM_DETAIL json:" + json);
				online = json.optInt(EventType.VIDEOGRAM_BUTTON_OFFLINE.name()) == 0;
				if (ViewUtils.isValid((Object) videogramDetailPanel) && online) {
					videogramDetailPanel.setEnable(true);
					// Unlike the other two cases, the detail menu size is compared with the full
					// key count, with nothing subtracted.
					if (ViewUtils.isValid((Object) videogramDetailMenu)
							&& ViewUtils.isValid((Object) json.names())
							&& videogramDetailMenu.getSize() == json.names()
									.length()) {
						videogramDetailPanel.setInProgress(false);
						log.entry(0).add("adjustPanel enable video detail scroll and finish loading");
					} else {
						videogramDetailPanel.setInProgress(true);
						log.entry(0).add("adjustPanel enable video detail scroll and continue loading - "
								+ videogramDetailMenu.getSize() +"\n" + json);
					}
				} else {
					videogramDetailPanel.setEnable(false);
					log.entry(0).add("adjustPanel disable video detail scroll and disable");
				}
				break;
			default:
				break;
			}
		} catch (Exception e) {
			log.error(e, "adjustPanel");
		}
	}

	/**
	 * Hands the view change to ConnectionViewUpdater on the UI thread, so it can be called from
	 * the connect thread or from callbacks. setupLayers passes null.
	 */
	private void changeViewOnConnection(final EventType connected) {
		log.debug("changeViewOnConnection:" + connected + " KEEPALIVE:"
				+ keepAliveMs);
		runOnUiThread(new ConnectionViewUpdater(this, connected));
	}

	/**
	 * Converts the text with the platform default charset. A message that fails the validity check
	 * is sent as a null payload.
	 */
	private void sendMessage(EventType type, String nodeId, String message) {
		sendMessage(type, nodeId, ViewUtils.isValid((Object) message) ? message.getBytes() : null);
	}

	/**
	 * The event name is used as the message path. The full client and node state is logged before
	 * every send.
	 */
	private void sendMessage(EventType type, String nodeId, byte[] payload) {
		log.entry(0).add("START").add("<sendMessage>  " + type)
				.add("nodeId         :" + nodeId)
				.add("Node           :" + nodeNames())
				.add("Message        :" + (ViewUtils.isValid(payload) ? new String(payload) : ""))
				.add("Client         :" + ViewUtils.isValid(apiClient) + "  Connected:" + apiClient.c())
				.add("isPhoneApp     :" + isPhoneApp)
				.add("nodes          :" + nodes)
				.add("nodes size     :" + (hasNodes() ? nodes.size() : 0))
				.add("END");
		// without a target node the event name is used as the node id
		if (!ViewUtils.isValid((Object) nodeId)) {
			nodeId = type.name();
		}
		// Nothing is sent when there is no client or when its c() check fails. That case only
		// produces a log line.
		if (ViewUtils.isValid(apiClient) && apiClient.c()) {
			if (checkResult) {
				log.debug("sendMessage checkMessageResult");
				checkMessageResult(Wearable.b.a(apiClient, nodeId, type.name(), payload));
			} else {
				log.debug("sendMessage");
				Wearable.b.a(apiClient, nodeId, type.name(), payload);
			}
		} else {
			log.debug("sendMessage failed");
		}
	}

	/**
	 * Unless silent, sends the given reason, or GEM_BYE when the reason is invalid, before
	 * removing the listeners and closing the client. Sending first keeps the client usable for
	 * that last message.
	 */
	private void disconnect(boolean silent, EventType reason) {
		if (ViewUtils.isValid(apiClient)) {
			if (!silent) {
				if (ViewUtils.isValid(reason)) {
					sendMessage(reason, currentNodeId(), "");
				} else {
					sendMessage(EventType.GEM_BYE, currentNodeId(), "");
				}
			}
			Wearable.b.b(apiClient, reconnectCallback);
			Wearable.a.b(apiClient, dataListener);
			if (apiClient.c()) {
				apiClient.b();
			}
		}
	}

	/**
	 * Builds a string of "name(id), " entries for logging, with a trailing separator. It returns
	 * an empty string when the node list is invalid.
	 */
	private String nodeNames() {
		String result = "";
		if (ViewUtils.isValid(nodes)) {
			for (Node node : (List<Node>) nodes) {
				String displayName = node.b();
				String id = node.a();
				result = result + displayName + "(" + id + "), ";
			}
		}

		return result;
	}

	/**
	 * Starts a new thread on every call. ConnectThreadTask holds this activity.
	 */
	private void startConnectThread() {
		new Thread(new ConnectThreadTask(this)).start();
	}

	/**
	 * ViewUtils.contrastColor chooses between the light-invert and dark text colors based on the
	 * background resource's color, so titles stay readable on any layer color.
	 */
	private int pickTextColor(int id) {
		int color = ViewUtils.contrastColor(getResources().getColor(id),
				getResources().getColor(
						R.color.router_text_invert_light), getResources()
						.getColor(R.color.router_text_dark));
		return color;
	}

	/**
	 * Creates one automation MenuList per OPU id on first use. The body ratio is cleared before
	 * being set again to 0.83 under the 0.17 navigator. The list starts with two visible rows,
	 * which setupAuto later changes to three.
	 */
	private MenuList createAutoMenu(String devId) {
		if (!ViewUtils.isValid(autoMenus.get(devId))) {
			autoMenus.put(devId, new MenuList(getApplicationContext()));

			screenLayout
					.clearRatio(LayerType.AUTO, getString(R.string.tag_body))
					.setRatio(LayerType.AUTO,
							getString(R.string.tag_navigator), 0.17f)
					.setRatio(LayerType.AUTO, getString(R.string.tag_body),
							0.83f);
			((MenuList) autoMenus.get(devId)).setLayout(screenLayout)
					.setColumnCount(1).setVisibleCount(2).setTag(devId);
		}
		return (MenuList) autoMenus.get(devId);
	}

	/**
	 * Quits the handler's looper, interrupts its thread and drops the reference. Any exception on
	 * the way is logged and the method returns normally.
	 */
	private void stopHandler() {
		try {
			if (ViewUtils.isValid(handler)) {
				handler.getLooper().quit();
				handler.getLooper().getThread().interrupt();
				handler = null;
			}
		} catch (Exception e) {
			log.error(e, "stopHandler");
		}
	}

	/**
	 * Creates screenLayout once, with spacing set to twice the cell-spacing dimension. It then
	 * builds the three home tiles. Their item ids are LayerType values and they share
	 * armHomeTabTask, so that listener tells them apart by id.
	 */
	private void buildMenus() {
		if (!ViewUtils.isValid(screenLayout)) {
			screenLayout = new ScreenLayout(getApplicationContext());
			screenLayout
					.setSpacing(getDimensionOrZero(R.dimen.waterfall_cell_spacing) * 2);
		}

		screenLayout
				.setRatio(LayerType.HOME,
						getString(R.string.tag_menu_center), 1.0f)
				.setRatio(LayerType.HOME,
						getString(R.string.tag_menu_center_icon),
						0.6f);

		// The automation tile targets the OPU layer and starts disabled.
		autoHomeItem = new MenuItem2(getApplicationContext());
		autoHomeItem.setItemId((Object) LayerType.AUTO).setTargetLayer(LayerType.OPU)
				.setLayout(LayerType.HOME, screenLayout)
				.addState(MenuType.MENU_AUTO,
						inflateLayout(R.layout.template_miva_auto_home),
						R.drawable.menu_automation_button, armHomeTabTask)
				.addTitle(MenuType.MENU_AUTO,
						R.id.menu_title_auto_layout,
						createAutoSizeText(getResources().getText(
								R.string.automation)), 10, 0, 10, 0)
				.setStateEnabled(MenuType.MENU_AUTO, false);

		// The arm tile has armed, disarmed and partial states. The partial state reuses the
		// "armed" title text, and the tile starts with the armed state disabled.
		armHomeItem = new MenuItem2(getApplicationContext());
		armHomeItem.setItemId((Object) LayerType.ARM).setTargetLayer(LayerType.OPU)
				.setLayout(LayerType.HOME, screenLayout)
				.addState(MenuType.MENU_ARMED,
						inflateLayout(R.layout.template_miva_arm_home),
						R.drawable.menu_arm_button, armHomeTabTask)
				.addState(MenuType.MENU_DISARMED,
						inflateLayout(R.layout.template_miva_disarm_home),
						R.drawable.menu_disarm_button, armHomeTabTask)
				.addState(MenuType.MENU_ARMED_PARTIAL,
						inflateLayout(R.layout.template_miva_arm_partial_home),
						R.drawable.menu_arm_partial_button, armHomeTabTask)
				.addTitle(MenuType.MENU_ARMED,
						R.id.menu_title_arm_layout,
						createAutoSizeText(getResources().getText(R.string.armed)),
						10, 0, 10, 0)
				.addTitle(MenuType.MENU_DISARMED,
						R.id.menu_title_disarm_layout,
						createAutoSizeText(getResources().getText(R.string.disarmed)),
						10, 0, 10, 0)
				.addTitle(MenuType.MENU_ARMED_PARTIAL,
						R.id.menu_title_arm_partial_layout,
						createAutoSizeText(getResources().getText(R.string.armed)),
						10, 0, 10, 0).setStateEnabled(MenuType.MENU_ARMED, false);

		videogramHomeItem = new MenuItem2(getApplicationContext());
		videogramHomeItem
				.setItemId((Object) LayerType.VIDEOGRAM)
				.setTargetLayer(LayerType.OPU)
				.setLayout(LayerType.HOME, screenLayout)
				.addState(MenuType.MENU_VIDEO_GRAM,
						inflateLayout(R.layout.template_miva_video_gram_home),
						R.drawable.menu_videogram_button, armHomeTabTask)
				.addTitle(MenuType.MENU_VIDEO_GRAM,
						R.id.menu_title_videogram_layout,
						createAutoSizeText(getResources().getText(
								R.string.video_gram)), 10, 0, 10, 0)
				.setStateEnabled(MenuType.MENU_VIDEO_GRAM, false);
	}

	/**
	 * Builds every layer once, guarded by initialized. The lines after the guard run on every
	 * call: they schedule loopRunnable one second later and refresh the connection view.
	 * buildMenus must run first, because getHomeMenu and the panels rely on screenLayout and the
	 * home items.
	 */
	final void setupLayers() {
		if (!initialized) {
			buildMenus();

			// screenType.name() is evaluated before the validity check just below it.
			log.debug(screenType.name());
			if (ViewUtils.isValid(screenType)) {
				switch (screenType) {
				case MOTO_ROUND:
				case ROUND:
					this.screenLayer = new ScreenLayer(this,
							R.layout.main_activity_round);
					screenShape = ScreenShape.ROUND;

					// square inscribed in the round screen, enlarged by 20%
					screenLayout
							.setContentWidth((int) (ViewUtils
									.getScreenWidth(getApplicationContext()) / Math.sqrt(2.0) * 1.2))
							.setContentHeight(
									(int) (ViewUtils
											.getScreenWidth(getApplicationContext()) / Math.sqrt(2.0) * 1.2));
					break;
				case RECTANGLE:
					this.screenLayer = new ScreenLayer(this,
							R.layout.main_activity_rect);
					screenShape = ScreenShape.RECT;
					break;
				case UNDETECTED:
					this.screenLayer = new ScreenLayer(this,
							R.layout.main_activity_rect);
					screenShape = ScreenShape.RECT;
					break;
				// The default case uses the rect layout but leaves screenShape as it was.
				default:
					this.screenLayer = new ScreenLayer(this,
							R.layout.main_activity_rect);
					break;
				}
			}

			// Only the home panel gets its menu now. The other panels receive theirs later through
			// setEnableView in the setup methods.
			homePanel = new ListPanel(getApplicationContext(),
					getHomeMenu(), createEmptyLabel(R.string.no_devices_available),
					inflateLayout(R.layout.template_miva_home_disable),
					inflateLayout(R.layout.template_miva_home_progress));

			opuPanel = new ListPanel(getApplicationContext(),
					null, createEmptyLabel(R.string.no_opu),
					inflateLayout(R.layout.template_miva_opu_disable),
					inflateLayout(R.layout.template_miva_home_progress));

			armPanel = new ListPanel(getApplicationContext(),
					null, createEmptyLabel(R.string.no_devices_available),
					inflateLayout(R.layout.template_miva_arm_disable),
					inflateLayout(R.layout.template_miva_home_progress));
			
			autoPanel = new ListPanel(getApplicationContext(),
					null, createEmptyLabel(R.string.no_devices_available),
					inflateLayout(R.layout.template_miva_auto_disable),
					inflateLayout(R.layout.template_miva_home_progress));

			videogramPanel = new ListPanel(
					getApplicationContext(), null,
					createEmptyLabel(R.string.no_result_found),
					inflateLayout(R.layout.template_miva_videogram_disable),
					inflateLayout(R.layout.template_miva_home_progress));

			videogramDetailPanel = new ListPanel(
					getApplicationContext(), null,
					createEmptyLabel(R.string.cda_code_408),
					inflateLayout(R.layout.template_miva_videogram_detail_disable),
					inflateLayout(R.layout.template_miva_home_progress));
			
			if (ViewUtils.isValid((Object) screenLayer)) {

				// initialize the screen and its layers
				screenLayer.addTemplate(ScreenShape.RECT,
						R.layout.template_miva_rect);
				screenLayer.addTemplate(ScreenShape.ROUND,
						R.layout.template_miva_round);

				screenLayer.setDefaultLayer(LayerType.HOME);
				// Each layer is built in its own try block, so an exception in one is logged and
				// the remaining layers are still created.
				try {
					// The navigator and body ratios of each layer must be set before createLayer
					// and setLayout read screenLayout.
					screenLayout.setRatio(LayerType.HOME,
							getString(R.string.tag_navigator), 0.17f).setRatio(
							LayerType.HOME,
							getString(R.string.tag_body), 0.83f);
					screenLayer
							.createLayer(screenShape,
									LayerType.HOME)
							.setViews(inflateLayout(R.layout.template_miva_navigator),
									null, homePanel, null, null)
							.setRegion(ViewRegion.left,
									inflateLayout(R.layout.template_miva_logo),
									13, null, LayerType.HOME, null)
							.setBackgroundColorResource(R.color.background_general_black)
							.setLayout(screenLayout);
					screenLayer.getLayer(LayerType.HOME)
							.getRegion(ViewRegion.content)
							.setBackgroundColor(
									getResources().getColor(
											R.color.background_general_black));
					screenLayer
							.getLayer(LayerType.HOME)
							.getRegion(ViewRegion.left)
							.setBackgroundColor(
									getResources().getColor(
											R.color.background_general_black));
					screenLayer
							.getLayer(LayerType.HOME)
							.getRegion(ViewRegion.center)
							.setBackgroundColor(
									getResources().getColor(
											R.color.background_general_black));
					screenLayer
							.getLayer(LayerType.HOME)
							.getBodyContent()
							.setBackgroundColor(
									getResources().getColor(
											R.color.background_general_black));

				} catch (Exception e) {
					log.error(e, "LayerItem.HOME");
				}

				try {
					screenLayout.setRatio(LayerType.OPU,
							getString(R.string.tag_navigator), 0.17f)
							.setRatio(LayerType.OPU,
									getString(R.string.tag_body), 0.83f)
							.setRatio(LayerType.OPU,
									getString(R.string.tag_navigator_left),
									0.7f);
					// The OPU layer lists OPUs for whichever home tile was chosen. Its left and
					// center regions get closeSilentListener.
					screenLayer
							.createLayer(screenShape,
									LayerType.OPU)
							.setViews(inflateLayout(R.layout.template_miva_navigator),
									null, opuPanel, null, null)
							.setRegion(ViewRegion.left,
									inflateLayout(R.layout.template_miva_back),
									5, LayerType.HOME, LayerType.OPU, closeSilentListener)
							.setRegion(ViewRegion.center,
									inflateLayout(R.layout.template_miva_title_opu),
									5, LayerType.OPU, LayerType.HOME, closeSilentListener)
							.setBackgroundColorResource(R.color.background_general_black)
							.setLayout(screenLayout);
					screenLayer
							.getLayer(LayerType.OPU)
							.getRegion(ViewRegion.content)
							.setBackgroundColor(
									getResources().getColor(
											R.color.background_general_black));
					screenLayer
							.getLayer(LayerType.OPU)
							.getRegion(ViewRegion.left)
							.setBackgroundColor(
									getResources().getColor(
											R.color.background_general_black));
					screenLayer
							.getLayer(LayerType.OPU)
							.getRegion(ViewRegion.center)
							.setBackgroundColor(
									getResources().getColor(
											R.color.background_general_black));
					screenLayer
							.getLayer(LayerType.OPU)
							.getBodyContent()
							.setBackgroundColor(
									getResources().getColor(
											R.color.background_general_black));
				} catch (Exception e) {
					log.error(e, "LayerItem.OPU");
				}

				try {
					screenLayout.setRatio(LayerType.ARM,
							getString(R.string.tag_navigator), 0.17f)
							.setRatio(LayerType.ARM, getString(R.string.tag_body),
									0.83f)
							.setRatio(LayerType.ARM, getString(R.string.tag_header),
									0.0f)
							.setRatio(LayerType.ARM, getString(R.string.tag_footer),
									0.0f)
							.setRatio(LayerType.ARM,
									getString(R.string.tag_navigator_left), 0.7f);

					// The arm layer's body is the template_miva_arm view, not a ListPanel. Its
					// header and footer ratios are set to 0.
					screenLayer
							.createLayer(screenShape,
									LayerType.ARM)
							.setViews(inflateLayout(R.layout.template_miva_navigator),
									null, inflateLayout(R.layout.template_miva_arm), null, null)
							.setRegion(ViewRegion.left,
									inflateLayout(R.layout.template_miva_back),
									5, LayerType.OPU, LayerType.ARM, closeSilentListener)
							.setRegion(ViewRegion.center,
									inflateLayout(R.layout.template_miva_title_arm),
									5, LayerType.OPU, LayerType.ARM, closeSilentListener)
							.setBackgroundColorResource(R.color.background_general_black)
							.setLayout(screenLayout);
					screenLayer
							.getLayer(LayerType.ARM)
							.getRegion(ViewRegion.content)
							.setBackgroundColor(
									getResources().getColor(
											R.color.background_general_black));
					screenLayer
							.getLayer(LayerType.ARM)
							.getRegion(ViewRegion.left)
							.setBackgroundColor(
									getResources().getColor(
											R.color.background_general_black));
					screenLayer
							.getLayer(LayerType.ARM)
							.getRegion(ViewRegion.center)
							.setBackgroundColor(
									getResources().getColor(
											R.color.background_general_black));
					screenLayer
							.getLayer(LayerType.ARM)
							.getBodyContent()
							.setBackgroundColor(
									getResources().getColor(
											R.color.background_general_black));
				} catch (Exception e) {
					log.error(e, "LayerItem.ARM");
				}


				try {
					screenLayout.setRatio(LayerType.AUTO,
							getString(R.string.tag_navigator), 0.17f)
							.setRatio(LayerType.AUTO, getString(R.string.tag_body),
									0.83f)
							.setRatio(LayerType.AUTO,
									getString(R.string.tag_navigator_left), 0.7f);

					screenLayer
							.createLayer(screenShape,
									LayerType.AUTO)
							.setViews(inflateLayout(R.layout.template_miva_navigator),
									null, autoPanel, null, null)
							.setRegion(ViewRegion.left,
									inflateLayout(R.layout.template_miva_back),
									5, LayerType.OPU, LayerType.AUTO, closeSilentListener)
							.setRegion(ViewRegion.center,
									inflateLayout(R.layout.template_miva_title_auto),
									5, LayerType.OPU, LayerType.AUTO, closeSilentListener)
							.setBackgroundColorResource(R.color.background_general_black)
							.setLayout(screenLayout);
					screenLayer
							.getLayer(LayerType.AUTO)
							.getRegion(ViewRegion.content)
							.setBackgroundColor(
									getResources().getColor(
											R.color.background_general_black));
					screenLayer
							.getLayer(LayerType.AUTO)
							.getRegion(ViewRegion.left)
							.setBackgroundColor(
									getResources().getColor(
											R.color.background_general_black));
					screenLayer
							.getLayer(LayerType.AUTO)
							.getRegion(ViewRegion.center)
							.setBackgroundColor(
									getResources().getColor(
											R.color.background_general_black));
					screenLayer
							.getLayer(LayerType.AUTO)
							.getBodyContent()
							.setBackgroundColor(
									getResources().getColor(
											R.color.background_general_black));
				} catch (Exception e) {
					log.error(e, "LayerItem.AUTO");
				}

				try {
					screenLayout
							.setRatio(LayerType.VIDEOGRAM,
									getString(R.string.tag_navigator), 0.17f)
							.setRatio(LayerType.VIDEOGRAM,
									getString(R.string.tag_body), 0.83f)
							.setRatio(LayerType.VIDEOGRAM,
									getString(R.string.tag_navigator_left), 0.7f);

					screenLayer
							.createLayer(screenShape,
									LayerType.VIDEOGRAM)
							.setViews(inflateLayout(R.layout.template_miva_navigator),
									null, videogramPanel, null, null)
							.setRegion(ViewRegion.left,
									inflateLayout(R.layout.template_miva_back),
									5, LayerType.OPU, LayerType.VIDEOGRAM, closeSilentListener)
							.setRegion(ViewRegion.center,
									inflateLayout(R.layout.template_miva_title_videogram),
									5, LayerType.OPU, LayerType.VIDEOGRAM, closeSilentListener)
							.setBackgroundColorResource(R.color.background_general_black)
							.setLayout(screenLayout);
					screenLayer
							.getLayer(LayerType.VIDEOGRAM)
							.getRegion(ViewRegion.content)
							.setBackgroundColor(
									getResources().getColor(
											R.color.background_general_black));
					screenLayer
							.getLayer(LayerType.VIDEOGRAM)
							.getRegion(ViewRegion.left)
							.setBackgroundColor(
									getResources().getColor(
											R.color.background_general_black));
					screenLayer
							.getLayer(LayerType.VIDEOGRAM)
							.getRegion(ViewRegion.center)
							.setBackgroundColor(
									getResources().getColor(
											R.color.background_general_black));
					screenLayer
							.getLayer(LayerType.VIDEOGRAM)
							.getBodyContent()
							.setBackgroundColor(
									getResources().getColor(
											R.color.background_general_black));
				} catch (Exception e) {
					log.error(e, "LayerItem.VIDEOGRAM");
				}

				try {
					screenLayout
							.setRatio(LayerType.VIDEOGRAM_DETAIL,
									getString(R.string.tag_navigator), 0.17f)
							.setRatio(LayerType.VIDEOGRAM_DETAIL,
									getString(R.string.tag_body), 0.83f)
							.setRatio(LayerType.VIDEOGRAM_DETAIL,
									getString(R.string.tag_navigator_left), 0.7f);

					screenLayer
							.createLayer(screenShape,
									LayerType.VIDEOGRAM_DETAIL)
							.setViews(inflateLayout(R.layout.template_miva_navigator),
									null,videogramDetailPanel,  null, null)
							.setRegion(ViewRegion.left,
									inflateLayout(R.layout.template_miva_back),
									5, LayerType.VIDEOGRAM, LayerType.VIDEOGRAM_DETAIL, closeSilentListener)
							.setRegion(ViewRegion.center,
									inflateLayout(R.layout.template_miva_title_videogram_detail),
									5, LayerType.VIDEOGRAM, LayerType.VIDEOGRAM_DETAIL, closeSilentListener)
							.setBackgroundColorResource(R.color.background_general_black)
							.setLayout(screenLayout);
					screenLayer
							.getLayer(LayerType.VIDEOGRAM_DETAIL)
							.getRegion(ViewRegion.content)
							.setBackgroundColor(
									getResources().getColor(
											R.color.background_general_black));
					screenLayer
							.getLayer(LayerType.VIDEOGRAM_DETAIL)
							.getRegion(ViewRegion.left)
							.setBackgroundColor(
									getResources().getColor(
											R.color.background_general_black));
					screenLayer
							.getLayer(LayerType.VIDEOGRAM_DETAIL)
							.getRegion(ViewRegion.center)
							.setBackgroundColor(
									getResources().getColor(
											R.color.background_general_black));
					screenLayer
							.getLayer(LayerType.VIDEOGRAM_DETAIL)
							.getBodyContent()
							.setBackgroundColor(
									getResources().getColor(
											R.color.background_general_black));
				} catch (Exception e) {
					log.error(e, "LayerItem.VIDEOGRAM_DETAIL");
				}

				screenLayer.setDefaultLayer(LayerType.HOME);
				RelativeLayout.LayoutParams screenParams = new RelativeLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT);
				// The layers are attached first. The three status overlays are then re-attached
				// through addOverlay so they sit above the layers.
				addOverlay(screenLayer, screenParams);
				addOverlay(noConnectionView, screenParams);
				addOverlay(noLoginView, screenParams);
				addOverlay(loggingInView, screenParams);
				// Binding has to wait until screenLayer is built and attached, because the bound
				// title and arm-button views live inside it.
				ButterKnife.bind(this, screenLayer);
				styleTitles();
				initialized = true;
			}

			// Keeps the screen on while this activity's window is showing.
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}

		ViewUtils.postDelayed(handler, loopRunnable, 1000L);
		changeViewOnConnection((EventType)null);
	}

	/**
	 * Never returns null, so callers can pass the result straight to sendMessage.
	 */
	final String currentNodeId() {
		return ViewUtils.isValid((Object) currentNodeId) ? currentNodeId
				: "";
	}

	/**
	 * Returns true only when the detail layout and menu for itemId have been built and synced.
	 * When the OPU events, the event itself or its ipcam object is missing, it asks videogramData
	 * for the event, schedules videogramDetailRetryTask one second later and returns false.
	 */
	final boolean setupVideogramDetail(String itemId) {
		if (ViewUtils.isValid((Object) videogramDetailPanel)) {
			videogramData.selectEvent(itemId);
			if (ViewUtils.isValid((Object) videogramEvents)
					&& ViewUtils.isValid(Integer.valueOf(videogramEvents.length())) && ViewUtils.isValid((Object) videogramIdList)) {
				// With no OPU chosen yet, the first id in videogramIdList is adopted as the
				// screenLayer tag.
				if(ViewUtils.isValid((Object) screenLayer) && !ViewUtils.isValid(screenLayer.getTag())){
					String opuId = videogramIdList.optString(0);
					if(ViewUtils.isValid((Object) opuId)){
						videogramMenu = (MenuList) videogramMenus
								.get(opuId);			
						screenLayer.setTag(opuId);
					}
				}
				videogramDetailPanel.setEnable(true);
				log.entry(0).add("setupVideogramDetail enable" + videogramData.getCurrentEvent());
			} else {
				log.debug("setupVideogramDetail disable");
				videogramDetailPanel.setEnable(false);
			}

			if (ViewUtils.isValid((Object) screenLayer) && ViewUtils.isValid(screenLayer.getTag())) {
				String currentOpuId = (String) screenLayer.getTag();
				// syncMenu creates detail items only for events of this opu.
				selectedOpuId = currentOpuId;
				JSONObject opuEvents = videogramData.getOpuEvents(currentOpuId);
				if(!ViewUtils.isValid((Object) opuEvents)){
					log.debug("setupVideogramDetail: opu not available");
					videogramData.requestEvent(itemId);
					ViewUtils.postDelayed(handler, videogramDetailRetryTask, 1000L);
					return false;
				}

				if(!ViewUtils.isValid((Object) opuEvents.optJSONObject(itemId))){
					log.debug("setupVideogramDetail: event not available");
					videogramData.requestEvent(itemId);
					ViewUtils.postDelayed(handler, videogramDetailRetryTask, 1000L);
					return false;
				}

				if(!ViewUtils.isValid((Object) opuEvents.optJSONObject(itemId).optJSONObject(EventType.VIDEOGRAM_EVENT_IPCAM_ID.name()))){
					log.debug("setupVideogramDetail: ipcam list not available");
					videogramData.requestEvent(itemId);
					ViewUtils.postDelayed(handler, videogramDetailRetryTask, 1000L);
					return false;
				}

				JSONObject ipcamList = opuEvents.optJSONObject(itemId).optJSONObject(EventType.VIDEOGRAM_EVENT_IPCAM_ID.name());
				if (ViewUtils.isValid((Object) currentOpuId) && ViewUtils.isValid((Object) opuEvents)) {
					// Menu ratios for the detail list are 0.2 left, 0.2 right and 0.8 center.
					screenLayout
							.setRatio(LayerType.VIDEOGRAM_DETAIL,
									getString(R.string.tag_menu_left), 0.2f)
							.setRatio(LayerType.VIDEOGRAM_DETAIL,
									getString(R.string.tag_menu_right), 0.2f)
							.setRatio(LayerType.VIDEOGRAM_DETAIL,
									getString(R.string.tag_menu_center), 0.8f);

					// The cached detail layout already contains the event's detail menu, so the
					// synced items appear inside the panel.
					videogramDetailPanel
							.setEnableView(createVideogramDetailLayout(itemId));

					syncMenu(LayerType.VIDEOGRAM_DETAIL,
							MenuType.ITEM_VIDEO_GRAM_DETAIL,
							createVideogramDetailMenu(itemId), ipcamList);
					((MenuList) videogramDetailMenus.get(itemId))
							.setLayout(screenLayout)
							.setColumnCount(1).setVisibleCount(1);

					return true;
				} else if (!ViewUtils.isValid((Object)opuEvents)) {
					if (ViewUtils.isValid((Object) currentOpuId)) {
						videogramEvents.remove(currentOpuId);
					}
					videogramDetailMenus.remove(currentOpuId);
					return false;
				}
			}
		}
		return false;
	}

	/**
	 * The id itself is checked with ViewUtils.isValid before the dimension is read.
	 */
	private float getDimensionOrZero(int id) {
		return ViewUtils.isValid(Integer.valueOf(id)) ?
				 getResources().getDimension(id) : 0;
	}

	/**
	 * Creates one videogram MenuList per OPU id, tagged with that id, starting with four visible
	 * rows. setupVideogram changes it to three after each sync.
	 */
	private MenuList createVideogramMenu(String opuId) {
		if (!ViewUtils.isValid(videogramMenus.get(opuId))) {
			videogramMenus.put(opuId, new MenuList(getApplicationContext()));

			screenLayout
					.clearRatio(LayerType.VIDEOGRAM,
							getString(R.string.tag_body))
					.setRatio(LayerType.VIDEOGRAM,
							getString(R.string.tag_navigator), 0.17f)
					.setRatio(LayerType.VIDEOGRAM,
							getString(R.string.tag_body), 0.83f);

			((MenuList) videogramMenus.get(opuId)).setLayout(screenLayout)
					.setColumnCount(1).setVisibleCount(4).setTag(opuId);
		}
		return (MenuList) videogramMenus.get(opuId);
	}

	/**
	 * Chooses the JSON that lists OPUs for the target layer: videogram events, automation devices
	 * or OPU info for ARM. Any other layer leaves it null, and the method returns false. Otherwise
	 * it returns syncOpuMenu's result.
	 */
	private boolean setupOpuMenu(LayerType layer) {
		if (ViewUtils.isValid((Object) screenLayer) && !ViewUtils.isValid(screenLayer.getTag())) {
			String opuId = opuIdList.optString(0);
			if (ViewUtils.isValid((Object) opuId)) {
				opuMenu = (MenuList) opuMenus.get(opuId);
				screenLayer.setTag(opuId);
			}
		}
		opuMenu = getOpuMenu(layer);
		JSONObject opuList = null;
		switch (layer) {
		case VIDEOGRAM:
			opuList = videogramEvents;
			break;
		case AUTO:
			opuList = autoDevices;
			break;
		case ARM:
			opuList = opuInfo;
			break;
		default:
			break;
		}
		boolean result;
		if (ViewUtils.isValid((Object) opuList) && opuList.length() > 0) {
			opuPanel.setEnableView(opuMenu);
			result = syncOpuMenu(getOpuMenu(layer), layer, opuList);
		} else {
			result = false;
		}
		return result;
	}

	/**
	 * Tags the menu with its event id. syncMenu reads that tag to find the event's OPU when it
	 * creates new detail items.
	 */
	private MenuList createVideogramDetailMenu(String eventId) {
		if (!ViewUtils.isValid(videogramDetailMenus.get(eventId))) {
			videogramDetailMenus.put(eventId, new MenuList(
					getApplicationContext()));
			screenLayout
					.clearRatio(LayerType.VIDEOGRAM_DETAIL,
							getString(R.string.tag_body))
					.setRatio(LayerType.VIDEOGRAM_DETAIL,
							getString(R.string.tag_navigator), 0.17f)
					.setRatio(LayerType.VIDEOGRAM_DETAIL,
							getString(R.string.tag_body), 0.83f);
			((MenuList) videogramDetailMenus.get(eventId))
					.setLayout(screenLayout).setColumnCount(1).setVisibleCount(4)
					.setTag(eventId);		
		}
		return (MenuList) videogramDetailMenus.get(eventId);
	}

	/**
	 * Builds, or reuses from videogramDetailViews, a vertical stack of five text rows followed by
	 * the event's detail menu. Each row is tagged "<eventId>-<kind>"; for event "e7" the time row
	 * is "e7-timeText". The texts are refreshed from videogramData on every call.
	 */
	private View createVideogramDetailLayout(String eventId){	
		JSONObject eventList = videogramData.getEvent(eventId);
		LinearLayout line;
		if (!ViewUtils.isValid(videogramDetailViews.get(eventId))) {			
			line = new LinearLayout(getApplicationContext());
			line.setOrientation(LinearLayout.VERTICAL);
			int padding = (int) getResources().getDimension( R.dimen.standard_padding);
			ViewUtils.applyLayoutParams(line, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT, 0, 0, 0, 0);

			RelativeLayout timeText = createTextLayout(
					"", 11, false, eventId+ "-timeText", ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
					, padding, 0, padding, 0);
			RelativeLayout opuText = createTextLayout(
					"", 11, false, eventId+ "-opuText", ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
					, padding, 0, padding, 0);
			RelativeLayout devicesText = createTextLayout(
					"", 11, false, eventId+ "-devicesText", ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
					, padding, 0, padding, 0);
			RelativeLayout typeText = createTextLayout(
					"", 11, false, eventId+ "-typeText", ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
					, padding, 0, padding, 0);
			RelativeLayout eventIdText = createTextLayout(
					"", 11, false, eventId+ "-eventIdText", ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
					, padding, 0, padding, 0);

			line.addView(timeText);
			line.addView(opuText);
			line.addView(devicesText);
			line.addView(typeText);
			line.addView(eventIdText);
			line.addView(createVideogramDetailMenu(eventId));

			videogramDetailViews.put(eventId, line);
		}
		else{
			line = (LinearLayout) videogramDetailViews.get(eventId);
		}

		TextView timeText = (TextView) line.findViewWithTag(eventId + "-timeText");
		TextView opuText = (TextView) line.findViewWithTag(eventId + "-opuText");
		TextView devicesText = (TextView) line.findViewWithTag(eventId + "-devicesText");
		TextView typeText = (TextView) line.findViewWithTag(eventId + "-typeText");
		TextView eventIdText = (TextView) line.findViewWithTag(eventId + "-eventIdText");

		if(ViewUtils.isValid((Object)eventList)){
			if(ViewUtils.isValid((Object)timeText)){
				timeText.setText(eventList.optString(EventType.VIDEOGRAM_EVENT_TIME.name()));
			}

			if(ViewUtils.isValid((Object)opuText)){
				// The OPU name comes from opuInfo, looked up by the event's OPU id. Without
				// opuInfo or a matching entry, only the label is shown.
				JSONObject opuEntry = ViewUtils.isValid((Object) opuInfo)
						? opuInfo.optJSONObject(eventList.optString(EventType.GEM_OPU_ID.name())) : null;
				opuText.setText(getResources().getString(R.string.opu) + ": "
						+ (ViewUtils.isValid((Object) opuEntry) ? opuEntry.optString(EventType.GEM_OPU_NAME.name()) : ""));
			}

			if(ViewUtils.isValid((Object)devicesText)){
				devicesText.setText(getResources().getString(R.string.trig_device) + ": " + eventList.optString(EventType.VIDEOGRAM_EVENT_DISPLAY.name()));
			}

			if(ViewUtils.isValid((Object)typeText)){
				typeText.setText(getResources().getString(R.string.trig_type) + ": " + eventList.optString(EventType.VIDEOGRAM_EVENT_VALUENAME.name()));
			}

			if(ViewUtils.isValid((Object)eventIdText)){
				eventIdText.setText(getResources().getString(R.string.event_id) + ": " + eventList.optString(EventType.VIDEOGRAM_EVENT_ID.name()));
			}
		}

		return (View) videogramDetailViews.get(eventId);	
	}

	/**
	 * Each request method sends its event name to currentNodeId() with an empty string body. The
	 * event name alone tells the other side what is wanted.
	 */
	final void requestOpuList(){
		sendMessage(EventType.GEM_OPULIST, currentNodeId(),
				"");
	}

	final void requestAutoStatus(){
		sendMessage(EventType.AUTO_STATUS, currentNodeId(),
				"");
	}

	final void requestVideogramStatus(){
		sendMessage(EventType.VIDEOGRAM_STATUS,
				currentNodeId(), "");
	}

	final void requestArmButton(){
		sendMessage(EventType.ARM_BUTTON, currentNodeId(),
				"");
	}

	final void requestArmStatus(){
		sendMessage(EventType.ARM_STATUS, currentNodeId(),
				"");
	}

	final void requestVideogramDevices(){
		sendMessage(EventType.VIDEOGRAM_DEVICE_LIST, currentNodeId(), "");
	}

	final void requestAutoDevices(){
		sendMessage(EventType.AUTO_DEVICE_LIST, currentNodeId(), "");

	}

	/**
	 * Builds the client only once and connects it when its c() check fails. It registers the
	 * listeners on every call, and it is called from onCreate, onResume and onResult.
	 */
	private void connectWear() {
		log.debug("connectWear");
		if (!ViewUtils.isValid(apiClient)) {
			apiClient = buildApiClient();
		}

		if (!apiClient.c()) {
			apiClient.a();
		}
		registerListeners();
	}

	/**
	 * Closes and then reopens the connection. apiClient must already exist, which means
	 * connectWear has run.
	 */
	final void reconnect() {
		if (apiClient.c()) {
			apiClient.b();
		}
		apiClient.a();
	}

	/**
	 * Attaches connectionCallbacks to a query made through Wearable.c, then adds reconnectCallback
	 * and dataListener. Nothing happens without a client.
	 */
	final void registerListeners() {
		if (ViewUtils.isValid(apiClient)) {
			Wearable.c.a(apiClient).a(
					connectionCallbacks);
			Wearable.b.a(apiClient, reconnectCallback);
			Wearable.a.a(apiClient, dataListener);
		}
	}

	/**
	 * Adds the connection and failure callbacks, both holding this activity, plus the Wearable.f
	 * API, then builds the client.
	 */
	private GoogleApiClient buildApiClient() {
		return new GoogleApiClient.Builder(this)
				.a(new WearConnectionCallbacks(this)).a(new WearConnectionFailedListener(this))
				.a(Wearable.f).b();
	}

	private View inflateLayout(int id) {
		// With a null root, the inflated root's layout_* attributes are not applied. Callers set
		// the parameters themselves or rely on the layouts they add the view to.
		View view = inflater.inflate(id, null, false);
		return !ViewUtils.isValid((Object) view) ? null : view;
	}

	/**
	 * Builds the home list once, with two columns holding the three tiles from buildMenus. It must
	 * not run before buildMenus, or the tiles added here would be null.
	 */
	private MenuList getHomeMenu() {
		if (!ViewUtils.isValid((Object) homeMenu)) {
			homeMenu = new MenuList(getApplicationContext());
			screenLayout
					.clearRatio(LayerType.HOME, getString(R.string.tag_body))
					.setRatio(LayerType.HOME,
							getString(R.string.tag_navigator), 0.17f)
					.setRatio(LayerType.HOME, getString(R.string.tag_body),
							0.83f);
			homeMenu.setLayout(screenLayout)
					.setColumnCount(2)
					.addItems(autoHomeItem, armHomeItem, videogramHomeItem);
		}
		return homeMenu;
	}

	private void invalidateHomePanel() {
		homePanel.invalidate();
	}

	/**
	 * Enables or disables the given items in the home menu. With no items given, it applies the
	 * flag to the whole menu by passing null, and disabling also returns the screen to the HOME
	 * layer.
	 */
	private void enableMenuItems(boolean flag, MenuItem2... item) {
		if (ViewUtils.isValid((Object) homeMenu)
				&& ViewUtils.isValid(item)) {
			for (MenuItem2 menuItem : item) {
				homeMenu.setItemEnabled(menuItem, flag);
			}
		}

		// no items given: apply to the whole home menu
		if (!ViewUtils.isValid(item)) {
			homeMenu.setItemEnabled(null, flag);
			if (!flag) {
				screenLayer.showLayer("enableMenuItem",
						LayerType.HOME);
			}
		}
	}

	/**
	 * Brings the OPU list in line with the keys of json while holding the menu's lock. Items whose
	 * id is no longer a key are removed, existing ones get their center text renamed, and new keys
	 * get new items. Example: with items A and B and keys B and C, A is removed, B is renamed and
	 * C is added.
	 */
	private boolean syncOpuMenu(MenuList menu, LayerType layer, JSONObject json) {

		try {
			if(!ViewUtils.isValid((Object)json) || !ViewUtils.isValid(Integer.valueOf(json.length()))){
				return false;
			}
			ArrayList jsonIds = ViewUtils.getKeys(json);
			ArrayList removeIds = new ArrayList();
			ArrayList newIds = new ArrayList();
			synchronized(menu){
			for (MenuItem2 item2 : (ArrayList<MenuItem2>) menu.getItems()) {
				if (!jsonIds.contains(item2.getItemId())) {
					removeIds.add(item2);
				}
			}

			menu.removeItems(removeIds);

			for (String key : (ArrayList<String>) jsonIds) {
				boolean exist = false;
				for (MenuItem2 item2 : (ArrayList<MenuItem2>) menu.getItems()) {
					if (item2.getItemId().equals(key)) {
						if (item2.getRegion(ViewRegion.center)
								.getChildAt(0) instanceof TextView) {
							((TextView) item2
									.getRegion(ViewRegion.center)
									.getChildAt(0)).setText(json.optJSONObject(key)
									.optString(EventType.GEM_OPU_NAME.name()));
						}
						exist = true;
					}
				}

				if (!exist) {
					newIds.add(key);
				}
			}

			for (String newId : (ArrayList<String>) newIds) {
				menu.addItems(createOpuItem(layer, newId, json));
			}
			
			// a single opu is opened directly
			if( menu.getSize() == 1){
				menu.getItem(0).performClick();
				return false;
			}
			}
			return true;
		} catch (Exception e) {
			log.error(e, "syncOpuMenu:"+json);
		}

		return false;
	}

	/**
	 * Enables the videogram panel from videogramEvents, adopting the first videogram id as the OPU
	 * when none is chosen. When the chosen OPU has events, it lays out and syncs that OPU's menu;
	 * otherwise it drops the OPU's stale entries. The result is false on every path.
	 */
	final boolean setupVideogram() {
		if (ViewUtils.isValid((Object) videogramPanel)) {
			if (ViewUtils.isValid((Object) videogramEvents)
					&& ViewUtils.isValid(Integer.valueOf(videogramEvents.length())) && ViewUtils.isValid((Object) videogramIdList)) {
				if(ViewUtils.isValid((Object) screenLayer) && !ViewUtils.isValid(screenLayer.getTag())){
					String opuId = videogramIdList.optString(0);
					if(ViewUtils.isValid((Object) opuId)){
						videogramMenu = (MenuList) videogramMenus
								.get(opuId);
						screenLayer.setTag(opuId);
					}
				}

				videogramPanel.setEnable(true);
				log.debug("setupVideogram enable");
			} else {
				videogramPanel.setEnable(false);
				log.debug("setupVideogram disable");
			}

			if (ViewUtils.isValid((Object) screenLayer) && ViewUtils.isValid(screenLayer.getTag())) {
				String currentOpuId = (String) screenLayer.getTag();
				JSONObject opuList = videogramData.getOpuEvents(currentOpuId);
				if (ViewUtils.isValid((Object) currentOpuId) && ViewUtils.isValid((Object) opuList)) {
					// The left, center and right ratios are 0.1, 0.75 and 0.15, which together
					// fill the row.
					screenLayout
							.setRatio(LayerType.VIDEOGRAM,
									getString(R.string.tag_menu_center), 0.75f)
							.setRatio(LayerType.VIDEOGRAM,
									getString(R.string.tag_menu_left), 0.1f)
							.setRatio(LayerType.VIDEOGRAM,
									getString(R.string.tag_menu_left_scale),
									1.0f)
							.setRatio(LayerType.VIDEOGRAM,
									getString(R.string.tag_menu_right), 0.15f)
							.setRatio(LayerType.VIDEOGRAM,
									getString(R.string.tag_menu_right_scale),
									0.9f);

					videogramPanel.setEnableView(createVideogramMenu(currentOpuId));

					log.entry(0).add("setupVideogram currentOpuId:"+currentOpuId+"\nvideogramData:"+videogramData.getData());
					syncMenu(LayerType.VIDEOGRAM,
							MenuType.ITEM_VIDEO_GRAM,
							createVideogramMenu(currentOpuId), opuList);
					((MenuList) videogramMenus.get(currentOpuId))
							.setLayout(screenLayout).setColumnCount(1).setVisibleCount(3);
				} else if (!ViewUtils.isValid((Object)opuList)) {
					if (ViewUtils.isValid((Object) currentOpuId)) {
						videogramEvents.remove(currentOpuId);
					}
					videogramMenus.remove(currentOpuId);
				}
			}
		}
		return false;
	}

	/**
	 * Enabling follows autoDevices, but the items are built from autoStates for the chosen OPU.
	 * When that OPU has no states, its device entry and cached menu are dropped.
	 */
	final void setupAuto() {
		if (ViewUtils.isValid((Object) autoDevices)
				&& ViewUtils.isValid(Integer.valueOf(autoDevices.length())) && ViewUtils.isValid((Object) autoIdList)) {
			if(ViewUtils.isValid((Object) screenLayer) && !ViewUtils.isValid(screenLayer.getTag())){
				String opuId =autoIdList.optString(0);
				if(ViewUtils.isValid((Object) opuId)){
					
					autoMenu = (MenuList) autoMenus
							.get(opuId);
					screenLayer.setTag(opuId);
				}
			}
			autoPanel.setEnable(true);
		} else {
			autoPanel.setEnable(false);
		}

		if (ViewUtils.isValid((Object) autoStates) && autoStates.length() > 0
				&& ViewUtils.isValid((Object) screenLayer) && ViewUtils.isValid(screenLayer.getTag())) {
			String currentOpuId = (String) screenLayer.getTag();
			JSONObject autoList = autoStates.optJSONObject(currentOpuId);
			if (ViewUtils.isValid((Object) currentOpuId) && ViewUtils.isValid((Object) autoList)) {
				screenLayout
						.setRatio(LayerType.AUTO, getString(R.string.tag_menu_right),
								0.2f)
						.setRatio(LayerType.AUTO, getString(R.string.tag_menu_center),
								0.8f);

				autoPanel
						.setEnableView(createAutoMenu(currentOpuId));

				syncMenu(LayerType.AUTO, MenuType.ITEM_AUTO,
						createAutoMenu(currentOpuId),
						autoList);
				((MenuList) autoMenus.get(currentOpuId))
						.setLayout(screenLayout).setColumnCount(1).setVisibleCount(3);
			} else if (!ViewUtils.isValid((Object)autoList)) {
				if (ViewUtils.isValid((Object) currentOpuId)) {
					autoDevices.remove(currentOpuId);
				}
				autoMenus.remove(currentOpuId);
			}
		}
	}

	/**
	 * First shows the enabled or disabled button layout depending on whether OPU info exists.
	 * Then, for the chosen OPU, the offline flag and the three button values from armStates decide
	 * visibility, listeners and pressed states. It returns early when there is no state or no
	 * chosen OPU.
	 */
	final void updateArmButtons(){
		// if has opu, enable the button
		if (ViewUtils.isValid((Object) opuInfo)
				&& ViewUtils.isValid(Integer.valueOf(opuInfo.length()))
				&& ViewUtils.isValid((Object) opuIdList)) {
			if (ViewUtils
					.isValid((Object) armButtonLayoutEnable)) {
				armButtonLayoutEnable
						.setVisibility(View.VISIBLE);
			}

			if (ViewUtils.isValid((Object) armButtonLayoutDisable)) {
				armButtonLayoutDisable.setVisibility(View.INVISIBLE);
			}
		} else { // disable the button
			if (ViewUtils.isValid((Object) armButtonLayoutEnable)) {
				armButtonLayoutEnable.setVisibility(View.INVISIBLE);
			}

			if (ViewUtils.isValid((Object) armButtonLayoutDisable)) {
				armButtonLayoutDisable.setVisibility(View.VISIBLE);
			}
			if (ViewUtils.isValid((Object) armButtonOfflineText)) {
				armButtonOfflineText.setText(getString(R.string.no_opu));
			}
		}

		if (!ViewUtils.isValid((Object) armStates) || armStates.length() <= 0
				|| !ViewUtils.isValid((Object) screenLayer)
				|| !ViewUtils.isValid(screenLayer.getTag())) {
			return;
		}


		String currentOpuId = (String) screenLayer.getTag();
		if (!ViewUtils.isValid((Object) currentOpuId)
				|| !ViewUtils.isValid((Object) armStates.optJSONObject(currentOpuId))) {
			return;
		}

		// optInt gives 0 for a missing key, so a missing offline flag counts as online.
		boolean online = armStates.optJSONObject(currentOpuId).optInt(
				EventType.ARM_BUTTON_OFFLINE.name()) == 0;

		if (!online) {
			if (ViewUtils.isValid((Object) armButtonLayoutEnable)) {
				armButtonLayoutEnable.setVisibility(View.INVISIBLE);
			}

			if (ViewUtils.isValid((Object) armButtonLayoutDisable)) {
				armButtonLayoutDisable.setVisibility(View.VISIBLE);
			}
			if (ViewUtils.isValid((Object) armButtonOfflineText)) {
				armButtonOfflineText.setText(getString(R.string.offline));
			}

			disableArmButtons();
		} else {
			if (ViewUtils.isValid((Object) armButtonLayoutEnable)) {
				armButtonLayoutEnable.setVisibility(View.VISIBLE);
			}

			if (ViewUtils.isValid((Object) armButtonLayoutDisable)) {
				armButtonLayoutDisable.setVisibility(View.INVISIBLE);
			}

			if (armButtonsDisabled) {
				disableArmButtons();
			} else {
				setArmButtonsListener(armButtonClickListener);

				JSONObject btnStates = armStates
						.optJSONObject(currentOpuId);
				// Only a value of exactly 1 shows a button as pressed. Any other value, or a
				// missing key, shows it released.
				if (btnStates.optInt(EventType.ARM_BUTTON_ARMED.name()) == 1) {
					armButtonArmed.setPressed(true);
				} else {
					armButtonArmed.setPressed(false);
				}

				if (btnStates.optInt(EventType.ARM_BUTTON_DISARMED.name()) == 1) {
					armButtonDisarmed.setPressed(true);
				} else {
					armButtonDisarmed.setPressed(false);
				}

				if (btnStates.optInt(EventType.ARM_BUTTON_STAY.name()) == 1) {
					armButtonStay.setPressed(true);
				} else {
					armButtonStay.setPressed(false);
				}
			}
		}
	}

	/**
	 * Clears the activation, the tags and the click listeners set by setArmButtonsListener, so
	 * clicks on the three buttons do nothing.
	 */
	private void disableArmButtons() {
		armButtonArmed.setActivated(false);
		armButtonDisarmed.setActivated(false);
		armButtonStay.setActivated(false);
		armButtonArmed.setTag(null);
		armButtonDisarmed.setTag(null);
		armButtonStay.setTag(null);
		armButtonArmed.setOnClickListener(null);
		armButtonDisarmed.setOnClickListener(null);
		armButtonStay.setOnClickListener(null);
	}

	/**
	 * Clears the layer titles, gives the OPU title a click listener, fits round screens and sizes
	 * the arm icons and buttons from the usable width. It then colors each title to contrast with
	 * its layer background. It relies on the views bound just before it in setupLayers.
	 */
	private void styleTitles() {

		if (ViewUtils.isValid((Object) armTitle)) {
			armTitle.setText(null);
		}

		if (ViewUtils.isValid((Object) opuTitle)) {
			opuTitle.setText(null);
			opuTitle.setOnClickListener(new OpuTitleClickListener(this));			
		}

		if (ViewUtils.isValid((Object) autoTitle)) {
			autoTitle.setText(null);
		}

		if (ViewUtils.isValid((Object) videogramTitle)) {
			videogramTitle.setText(null);
		}

		if (ViewUtils.isValid((Object) videogramDetailTitle)) {
			videogramDetailTitle.setText(null);
		}

		// button

		int width = ViewUtils.getScreenWidth(getApplicationContext());
		if (ViewUtils.isValid(screenType)) {
			switch (screenType) {
			case MOTO_ROUND:
			case ROUND:
				// Centers the content square on round screens. Example: a width of 320 with
				// content 271 gives (320 − 271) / 2 = 24 pixels of padding on each side.
				int wPadding = (ViewUtils.getScreenWidth(getApplicationContext()) - screenLayout
						.getContentWidth()) / 2;
				int hPadding = (ViewUtils.getScreenHeight(getApplicationContext()) - screenLayout
						.getContentHeight()) / 2;
				log.debug("wPadding:" + wPadding + " hPadding:"
						+ hPadding);
				screenLayer.getLayer(LayerType.HOME)
						.findViewById(R.id.layerRound)
						.setPadding(wPadding, hPadding, wPadding, hPadding);
				screenLayer.getLayer(LayerType.OPU)
						.findViewById(R.id.layerRound)
						.setPadding(wPadding, hPadding, wPadding, hPadding);
				screenLayer.getLayer(LayerType.ARM)
						.findViewById(R.id.layerRound)
						.setPadding(wPadding, hPadding, wPadding, hPadding);
				screenLayer.getLayer(LayerType.AUTO)
						.findViewById(R.id.layerRound)
						.setPadding(wPadding, hPadding, wPadding, hPadding);
				screenLayer.getLayer(LayerType.VIDEOGRAM)
						.findViewById(R.id.layerRound)
						.setPadding(wPadding, hPadding, wPadding, hPadding);
				screenLayer.getLayer(LayerType.VIDEOGRAM_DETAIL)
				.findViewById(R.id.layerRound)
				.setPadding(wPadding, hPadding, wPadding, hPadding);

				// Copies each layer panel's solid color onto the round frame, so the padding
				// blends with the panel.
				screenLayer.getLayer(LayerType.HOME)
						.findViewById(R.id.layerRound)
						.setBackgroundColor(
								screenLayer.getLayer(LayerType.HOME)
										.findViewById(R.id.layerPanel)
										.getSolidColor());
				screenLayer.getLayer(LayerType.OPU)
						.findViewById(R.id.layerRound)
						.setBackgroundColor(
								screenLayer.getLayer(LayerType.OPU)
										.findViewById(R.id.layerPanel)
										.getSolidColor());
				screenLayer.getLayer(LayerType.ARM)
						.findViewById(R.id.layerRound)
						.setBackgroundColor(
								screenLayer.getLayer(LayerType.ARM)
										.findViewById(R.id.layerPanel)
										.getSolidColor());
				screenLayer.getLayer(LayerType.AUTO)
						.findViewById(R.id.layerRound)
						.setBackgroundColor(
								screenLayer.getLayer(LayerType.AUTO)
										.findViewById(R.id.layerPanel)
										.getSolidColor());
				screenLayer.getLayer(LayerType.VIDEOGRAM)
						.findViewById(R.id.layerRound)
						.setBackgroundColor(
								screenLayer.getLayer(LayerType.VIDEOGRAM)
										.findViewById(R.id.layerPanel)
										.getSolidColor());
				screenLayer.getLayer(LayerType.VIDEOGRAM_DETAIL)
				.findViewById(R.id.layerRound)
				.setBackgroundColor(
						screenLayer.getLayer(LayerType.VIDEOGRAM_DETAIL)
								.findViewById(R.id.layerPanel)
								.getSolidColor());

				screenLayer.getLayer(LayerType.HOME).combineRegions(
						ViewRegion.left, ViewRegion.center);
				screenLayer.getLayer(LayerType.OPU).combineRegions(
						ViewRegion.left, ViewRegion.center);
				screenLayer.getLayer(LayerType.ARM).combineRegions(
						ViewRegion.left, ViewRegion.center);
				screenLayer.getLayer(LayerType.AUTO).combineRegions(
						ViewRegion.left, ViewRegion.center);
				screenLayer.getLayer(LayerType.VIDEOGRAM).combineRegions(
						ViewRegion.left, ViewRegion.center);
				screenLayer.getLayer(LayerType.VIDEOGRAM_DETAIL).combineRegions(
						ViewRegion.left, ViewRegion.center);

				// Shrinks the width used for button sizing to the content square. In the example
				// above it becomes 320 − 48 = 272.
				width = width - 2 * wPadding;
				break;

			default:
				break;
			}
		}

		int size = ((int) getResources().getDimension(R.dimen.fontsize_18));
		int padding = size / 3;

		// Icons are 23% of the width on both sides and buttons are 50% × 18%. With a width of 272
		// that gives 62-pixel icons and 136 × 48 buttons. The margins use size and size/3 from the
		// 18sp font dimension.
		RelativeLayout.LayoutParams armedIconParam = ViewUtils.applyLayoutParams(armButtonArmedIcon,
				(int) (23 * width / 100.f),
				(int) (23 * width / 100.f), size,
				0, padding, padding);
		// The disarmed row is centered vertically, and the armed and stay rows are placed above
		// and below it.
		armedIconParam.addRule(RelativeLayout.ABOVE, armButtonDisarmedIcon.getId());
		armedIconParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

		RelativeLayout.LayoutParams stayIconParam = ViewUtils.applyLayoutParams(armButtonDisarmedIcon,
				(int) (23 * width / 100.f),
				(int) (23 * width / 100.f), size,
				0, padding, padding);
		stayIconParam.addRule(RelativeLayout.CENTER_VERTICAL);
		stayIconParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

		RelativeLayout.LayoutParams panicIconParam = ViewUtils.applyLayoutParams(armButtonStayIcon,
				(int) (23 * width / 100.f),
				(int) (23 * width / 100.f), size,
				0, padding, padding);
		panicIconParam.addRule(RelativeLayout.BELOW, armButtonDisarmedIcon.getId());
		panicIconParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

		RelativeLayout.LayoutParams armedButtonParam = ViewUtils
				.applyLayoutParams(armButtonArmed, (int) (50 * width / 100.f),
				(int) (18 * width / 100.f), 0,
				0, size, padding + (int) (5 * width / 100.f));
		armedButtonParam.addRule(RelativeLayout.ABOVE, armButtonDisarmed.getId());
		armedButtonParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

		RelativeLayout.LayoutParams stayButtonParam = ViewUtils.applyLayoutParams(armButtonDisarmed,
				(int) (50 * width / 100.f),
				(int) (18 * width / 100.f), 0,
				0, size, padding + (int) (5 * width / 100.f));
		stayButtonParam.addRule(RelativeLayout.CENTER_VERTICAL);
		stayButtonParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

		RelativeLayout.LayoutParams panicButtonParam = ViewUtils.applyLayoutParams(armButtonStay,
				(int) (50 * width / 100.f),
				(int) (18 * width / 100.f), 0,
				0, size, padding + (int) (5 * width / 100.f));
		panicButtonParam.addRule(RelativeLayout.BELOW, armButtonDisarmed.getId());
		panicButtonParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

		if(ViewUtils.isValid(Integer.valueOf(screenLayer.getLayer(LayerType.HOME).getBackgroundColorResourceId())) &&
				ViewUtils.isValid((Object) titleText2)){
			titleText2.setTextColor(pickTextColor(screenLayer.getLayer(LayerType.HOME).getBackgroundColorResourceId()));	
		}

		if(ViewUtils.isValid(Integer.valueOf(screenLayer.getLayer(LayerType.ARM).getBackgroundColorResourceId())) &&
				ViewUtils.isValid((Object) armTitle)){
			armTitle.setTextColor(pickTextColor(screenLayer.getLayer(LayerType.ARM).getBackgroundColorResourceId()));
		}

		if(ViewUtils.isValid(Integer.valueOf(screenLayer.getLayer(LayerType.OPU).getBackgroundColorResourceId())) &&
				ViewUtils.isValid((Object) opuTitle)){
			opuTitle.setTextColor(pickTextColor(screenLayer.getLayer(LayerType.OPU).getBackgroundColorResourceId()));
		}

		if(ViewUtils.isValid(Integer.valueOf(screenLayer.getLayer(LayerType.AUTO).getBackgroundColorResourceId())) &&
				ViewUtils.isValid((Object) autoTitle)){
			autoTitle.setTextColor(pickTextColor(screenLayer.getLayer(LayerType.AUTO).getBackgroundColorResourceId()));	
		}

		if(ViewUtils.isValid(Integer.valueOf(screenLayer.getLayer(LayerType.VIDEOGRAM).getBackgroundColorResourceId())) &&
				ViewUtils.isValid((Object) videogramTitle)){
			videogramTitle.setTextColor(pickTextColor(screenLayer.getLayer(LayerType.VIDEOGRAM).getBackgroundColorResourceId()));
		}

		if(ViewUtils.isValid(Integer.valueOf(screenLayer.getLayer(LayerType.VIDEOGRAM_DETAIL).getBackgroundColorResourceId())) &&
				ViewUtils.isValid((Object) videogramDetailTitle)){
			videogramDetailTitle.setTextColor(pickTextColor(screenLayer.getLayer(LayerType.VIDEOGRAM_DETAIL).getBackgroundColorResourceId()));
		}

		invalidateHomePanel();
	}

	/**
	 * Maps the integer code to a ResultCode by ordinal. Create and connect events both connect and
	 * schedule showStep2Task one second later. A disconnect also sends GEM_BYE_DISCONNECTED,
	 * removes the listeners and updates the connection view first.
	 */
	@Override
	public void onResult(final int code, final Bundle bundle) {

		ResultCode resultCode = ResultCode.fromOrdinal(code);
		log.entry(0)
		.add("START")
		.add("<MessageBroker>" + this.hashCode())
		.add("resultCode:" + resultCode.name()).add("resultData:" + bundle)
				.add("END");

		switch (resultCode) {
		case PEER_CREATE:
			connectWear();
			ViewUtils.postDelayed(handler, showStep2Task, 1000L);
			break;
		case PEER_CONNECTED:
			connectWear();
			ViewUtils.postDelayed(handler, showStep2Task, 1000L);
			break;
		case PEER_DISCONNECTED:
			disconnect(false, EventType.GEM_BYE_DISCONNECTED);
			changeViewOnConnection(EventType.GEM_BYE_DISCONNECTED);
			ViewUtils.postDelayed(handler, showStep2Task, 1000L);
			break;
		default:
			break;
		}
	}

	public void setFlag(boolean flag) {
		this.flag = flag;
	}

	public boolean getFlag() {
		return flag;
	}

	/**
	 * The inflater must be set before any inflateLayout call. The broker registration is skipped
	 * if a broker is already held. The three overlays start invisible and are attached before
	 * videogramData is created and the client connects.
	 */
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inflater = getLayoutInflater();
		if(checkResult){
			startTime = System.currentTimeMillis();
		}
		if (!ViewUtils.isValid(messageBroker)) {
			messageBroker = MessageBroker.getInstance();
			messageBroker.registerReceiver(getClass().getSimpleName(), this);
		}

		StackTracer.addListener(backoffTimer);
		StackTracer.attach(this);
		startConnectThread();
		// These overlays are attached here and attached again by setupLayers, so they end up above
		// the layers.
		noConnectionView = (ViewGroup) inflateLayout(R.layout.template_miva_noconnection);
		noConnectionView.setVisibility(View.INVISIBLE);

		noLoginView = (ViewGroup) inflateLayout(R.layout.template_miva_nologin);
		noLoginView.setVisibility(View.INVISIBLE);

		loggingInView = (ViewGroup) inflateLayout(R.layout.template_miva_logining);
		loggingInView.setVisibility(View.INVISIBLE);

		RelativeLayout.LayoutParams screenParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);

		videogramData = new VideogramData(getApplicationContext());
		videogramData.setListener(networkLogHandler);

		addOverlay(noConnectionView, screenParams);
		addOverlay(noLoginView, screenParams);
		addOverlay(loggingInView, screenParams);

		connectWear();
	}

	/**
	 * Says goodbye to the current node and stops the handler. After the normal teardown it ends
	 * this app's own process.
	 */
	@Override
	protected void onDestroy() {
		log.debug("onDestroy");
		sendMessage(EventType.GEM_BYE, currentNodeId(), "");
		stopHandler();
		super.onDestroy();
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	@Override
	protected void onPause() {
		log.debug("onPause");
		super.onPause();
	}

	@Override
	protected void onRestart() {
		log.debug("onRestart");
		super.onRestart();
	}

	/**
	 * Reconnects on every resume, which also registers the listeners again.
	 */
	@Override
	protected void onResume() {
		log.debug("onResume");
		connectWear();
		super.onResume();
	}

	@Override
	protected void onStart() {
		log.debug("onStart");
		super.onStart();
	}

	@Override
	protected void onStop() {
		log.debug("onStop");
		super.onStop();
	}
}
