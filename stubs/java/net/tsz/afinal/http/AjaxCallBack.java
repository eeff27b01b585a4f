/*
 * Stand-in for Afinal's AjaxCallBack (the Afinal library is not served by Maven Central).
 * FinalHttp calls it back on the main thread.
 */
package net.tsz.afinal.http;

/**
 * Lacks Afinal's onStart and onLoading callbacks.
 */
public abstract class AjaxCallBack<T> {

	public void onSuccess(T t) {
	}

	/**
	 * @param errorNo the HTTP status of a refused request, or 0 when no answer came
	 */
	public void onFailure(Throwable t, int errorNo, String strMsg) {
	}
}
