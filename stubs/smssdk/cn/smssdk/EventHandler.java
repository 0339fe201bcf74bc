/*
 * Stand-in for SMSSDK's cn.smssdk.EventHandler, written for this app from its callers (see SMSSDK).
 */
package cn.smssdk;

/**
 * Receives SMSSDK's results, on SMSSDK's own thread.
 */
public abstract class EventHandler {

	/**
	 * @param event  SMSSDK.EVENT_GET_VERIFICATION_CODE or SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE
	 * @param result SMSSDK.RESULT_COMPLETE or SMSSDK.RESULT_ERROR
	 * @param data   on RESULT_ERROR the Throwable that says why
	 */
	public abstract void afterEvent(int event, int result, Object data);
}
