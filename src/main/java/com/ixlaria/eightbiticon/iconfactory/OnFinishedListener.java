package com.ixlaria.eightbiticon.iconfactory;

/**
 * Используется для уведомления о завершении некоего процесса
 */
public interface OnFinishedListener {
	/**
	 * IconUpdateTask calls this once, after the new icon is set and the cache is updated.
	 */
	public void onFinished();
}
