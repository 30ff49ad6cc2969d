/*
 * Turns activation callbacks into state on the owning activity. The description picks one of three
 * tables that map the status code to busy, uiState and sometimes replacePending. The activity then
 * redraws through needsLoginRedirect, which reads the uiState written here. A replace flow spans
 * two callbacks: a request ack with 7422 sets replacePending, and a later activation ack with 200
 * consumes it and returns result 3 instead of scheduling the delayed success task.
 */
package com.ralvovo.dragon.activation;


class ActivationListener implements com.ralvovo.command.ActivationListener {
	final OGActivateActivity activity;
	
	ActivationListener(OGActivateActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onActivationResult(final String description, final int successCode, final String opuUid, final String opuId) {
		activity.log("Desp:" + description + " code:" + successCode);
		activity.lastResultCode = successCode;

		if (description.equalsIgnoreCase("REQUEST_ACTIVATION_ACK")) {
			// Every request ack clears an earlier replace flag; only 7422 sets it again below.
			activity.replacePending = false;
			switch (successCode) {
				case 200: {
					break;
				}
				case 308: 
				case 410: 
				case 412: 
				case 413: {
					activity.busy = false;
					activity.uiState = 3;
					break;
				}
				case 6200: {
					activity.busy = false;
					activity.uiState = 8;
					break;
				}
				case 7422: {
					activity.busy = true;
					activity.replacePending = true;
					activity.uiState = 6;
					break;
				}
				case 7434: {
					activity.resetAfterConflict();
					activity.busy = false;
					activity.uiState = 3;
					break;
				}
				default: {
					activity.busy = false;
					activity.uiState = 4;
					break;
				}
			}
		}
		else if (description.equalsIgnoreCase("ACTIVATION_ACK")) {
			switch (successCode) {
				case 200: {
					// Activation OK
					activity.opuUid = opuUid;
					activity.busy = false;
					activity.uiState = 2;

					if (activity.replacePending) {
						activity.replacePending = false;
						activity.finishWithZwaveResult(3);
					}
					else {
						activity.pendingTask = new ActivationDelayTask(this, opuId);
						activity.timer.schedule(activity.pendingTask, 500);
					}
					
					activity.cancelConnection();
					break;
				}
				case 306: {
					activity.busy = false;
					activity.uiState = 3;
					break;
				}
				case 7311: {
					activity.busy = false;
					activity.uiState = 7;
					break;
				}
				default: {
					activity.busy = false;
					activity.uiState = 4;
					break;
				}
			}
		}
		else if (description.equalsIgnoreCase("REPLACE_OPU_ACK")) {
			switch (successCode) {
				// 100 leaves busy and uiState untouched, so the current screen stays as it is.
				case 100: {
					break;
				}
				case 200: {
					activity.opuUid = opuUid;
					activity.busy = false;
					activity.uiState = 2;
					activity.pendingTask = new ReplaceDelayTask(this, opuId);
					activity.timer.schedule(activity.pendingTask, 500);
					break;
				}
				case 300:
				case 301:
				case 302:
				case 7431: {
					activity.busy = false;
					activity.uiState = 4;
					break;
				}
				default: {
					activity.busy = false;
					activity.uiState = 3;
					break;
				}
			}
		}

		// Runs for every description, unmatched ones included, so the UI is always redrawn from
		// the current uiState.
		activity.needsLoginRedirect();
	}
}
