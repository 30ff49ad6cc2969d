/*
 * Pages through guide screens whose count comes from the guide type, and runs the activation
 * sequence from them. On the last page the next action depends on guideType: start
 * OGActivateActivity for a result, open the arm screen, open the capture screen, or confirm the
 * activation ack and close. When the activation returns, values 2, 3 and 5 go straight back to the
 * caller as CDAResult. Other values switch to a follow-up guide keyed by activationType and reload
 * the pager. Guide types 1, 4, 6 and 8 send confirmActivationAck when left by back, cancel or the
 * last page.
 */
package com.ralvovo.dragon.activation;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.zxing.client.android.CaptureActivity;
import com.ralvovo.cndragon.R;
import com.ralvovo.command.ActionDispatcher;
import com.ralvovo.dragon.BaseActivity;
import com.ralvovo.dragon.adapter.GuidePagerAdapter;
import com.ralvovo.dragon.arm.OGArmActivity;
import com.ralvovo.util.ErrorCodes;

/**
 * This activity will display dynamic content and instructions in view pager.
 */
public class OGGuideActivity extends BaseActivity implements
		ViewPager.OnPageChangeListener {
	private int					currentPage	= 0;									// keep track of current guide screen
	private ViewPager			pager;
	private GuidePagerAdapter	adapter;
	/**
	 * Read from the intent and possibly replaced in onActivityResult by a follow-up guide.
	 */
	private int					guideType;
	private int					pageCount;
	private int					activationType;
	private String				opuId;
	/**
	 * Set only from the activation result and passed on to the arm screen.
	 */
	private String				opuUid;
	Button						nextButton;											// next button

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guide_pages);
		pager = (ViewPager) this.findViewById(R.id.pager);
		pager.setOnPageChangeListener(this);

		Button previous = (Button) this
				.findViewById(R.id.relative_layout_cda_previous);
		// The previous button starts hidden; onActionItemClick still routes it to finishGuide.
		previous.setVisibility(View.GONE);
		nextButton = (Button) this.findViewById(R.id.relative_layout_cda_next);

		Intent intent = getIntent();
		guideType = intent.getIntExtra("GUIDE_TYPE", -1);
		// The page count for a guide type is looked up in ErrorCodes.codeCounts. An unknown
		// guideType such as -1 gives 0, so the guide has no pages.
		pageCount = ErrorCodes.codeCounts.get(guideType);
		activationType = intent.getIntExtra("ACTIVATION_TYPE", -1);
		opuId = intent.getStringExtra("OPU_ID");

		updateCancelText(0);
		log("GuideType=" + guideType + " PageCount=" + pageCount
				+ " activationType=" + activationType + " opuId=" + opuId);
	}

	@Override
	protected void onResume() {
		log("onResume()");
		super.onResume();
		// A new adapter is built on each resume from the current guideType and pageCount, so a
		// guide switched in onActivityResult is drawn on return. currentPage is written only by
		// finishGuide, so the pager opens at page 0.
		adapter = new GuidePagerAdapter(this, guideType, pageCount,
				activationType, opuId);
		pager.setAdapter(adapter);
		pager.setCurrentItem(currentPage);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onBackPressed() {
		// Confirms the ack for follow-up guides before the default back handling closes the
		// activity.
		openLogin();
		super.onBackPressed();
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int arg0) {
		updateCancelText(arg0);
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	private void updateCancelText(int page) {
		// The close-window note shows only on page 0 when the activation type is 0 or 4 and the
		// guide type is 0 or 3.
		boolean activateScenario = activationType == 0
				|| activationType == 4;
		boolean initGuide = guideType == 0
				|| guideType == 3;
		TextView txtView = (TextView) this.findViewById(R.id.cda_cancel_text);
		if (page == 0 && activateScenario && initGuide) {
			txtView.setText("* " + getString(R.string.close_window_now));
			txtView.setVisibility(View.VISIBLE);
		}
		else {
			txtView.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		log("onActivityResult() requestCode=" + requestCode);
		try {
			if (requestCode == 1) { // Activation results
				if (resultCode == RESULT_OK) {
					// A missing Result reads as 0 and takes the default branch.
					int resultValue = intent.getIntExtra("Result", 0);
					opuUid = intent.getStringExtra("OpuUid");
					log("OGGuideAct::onActiResult() resultValue=" + resultValue);

					switch (resultValue) {
						case 2:
						case 3: {
							finishWithCdaResult(resultValue);
							return;
						}
						case 5: {
							finishWithCdaResult(resultValue);
							return;
						}
						default:
							// Activation types 0, 4, 1 and 2 switch to guides 1, 4, 6 and 8; type
							// 3 returns CDAResult 4 instead, and any other type keeps its guide
							// but rereads the page count.
							if (activationType == 0) {
								guideType = 1;
							}
							else if (activationType == 4) {
								guideType = 4;
							}
							else if (activationType == 1) {
								guideType = 6;
							}
							else if (activationType == 2) {
								guideType = 8;
							}
							else if (activationType == 3) {
								finishWithCdaResult(4);
								return;
							}

							pageCount = ErrorCodes.codeCounts.get(guideType);
							// An unchanged guideType skips SetCompleteRunnable but still refreshes
							// the adapter.
							if (guideType == 1
									|| guideType == 4 
									|| guideType == 6
									|| guideType == 8) {
								runOnUiThread(new SetCompleteRunnable(this));
							}

							adapter.notifyDataSetChanged();
							return;
					}
				}
				else {
					// A non-OK result closes the guide without setting a result of its own.
					finishGuide();
				}
			}
		}
		catch (Exception e) {

		}
	}

	public void onCancelClick(View view) {
		switch (view.getId()) {
			case R.id.relative_layout_cda_cancel: {
				openLogin();
				cancelWithResult();
				break;
			}
		}
	}

	public void onActionItemClick(View view) {
		switch (view.getId()) {
			case R.id.relative_layout_cda_next: {
				openPhoneVerify();
				break;
			}
			case R.id.relative_layout_cda_previous: {
				needsLoginRedirect();
				break;
			}
		}
	}

	private void needsLoginRedirect() {
		finishGuide();
	}

	private void openPhoneVerify() {
		int totalPage = pager.getAdapter().getCount();
		// This local shadows the field, so paging never changes the field.
		int currentPage = pager.getCurrentItem();
		if (currentPage + 1 < totalPage) {
			pager.setCurrentItem(currentPage + 1);
		}
		else {
			// Guide types outside these lists do nothing on the last page.
			if (guideType == 0
					|| guideType == 3
					|| guideType == 5
					|| guideType == 7
					|| guideType == 9) {
				openActivate();
			} else if (guideType == 1 || guideType == 4) {
				ActionDispatcher.getInstance().confirmActivationAck();
				openArm();
			} else if (guideType == 2) {
				openCapture();
			} else if (guideType == 6 || guideType == 8) {
				ActionDispatcher.getInstance().confirmActivationAck();
				finishGuide();
			}
		}
	}

	private void openLogin() {
		if (guideType == 1 || guideType == 4
				|| guideType == 6 || guideType == 8) {
			ActionDispatcher.getInstance().confirmActivationAck();			
		}
	}
	
	private void openArm() {
		Intent intent = new Intent(this, OGArmActivity.class);
		intent.putExtra("com.ralvovo.dragon.arm.OGArmActivity.CDASuccess", true);
		intent.putExtra("OPU_UID", opuUid);
		intent.putExtra("com.ralvovo.dragon.arm.OGArmActivity.LeftButtonType", 1);
		startActivity(intent);
		finishGuide();
	}

	private void openActivate() {
		Intent intent = new Intent();
		intent.setClass(this, OGActivateActivity.class);
		intent.putExtra("ACTIVATION_TYPE", activationType);
		intent.putExtra("OPUUid", opuId);
		startActivityForResult(intent, 1);
	}

	private void openCapture() {
		Intent intent = new Intent(this, CaptureActivity.class);
		// FLAG_ACTIVITY_FORWARD_RESULT hands the capture screen's result to this guide's caller,
		// since the guide finishes straight away.
		intent.setFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
		intent.putExtra("ACTIVATION_TYPE", activationType);
		intent.putExtra("timeout", "30000");
		startActivity(intent);
		finishGuide();
	}

	private void cancelWithResult() {
		setResult(RESULT_CANCELED);
		finishGuide();
	}
	
	private void finishWithCdaResult(int resultValue) {
		log("OGGuide::finishWithCDAResult() =" + resultValue);
		Intent intent = new Intent();
		intent.putExtra("CDAResult", resultValue);
		// Returns the OPU id from the intent, not the uid received from the activation.
		intent.putExtra("OPUUid", opuId);
		setResult(RESULT_OK, intent);
		finishGuide();
	}

	private void finishGuide() {
		currentPage = 0;
		finish();
	}

	private void log(String s) {
		Log.i("OGGuideActivity", s);
	}
}
