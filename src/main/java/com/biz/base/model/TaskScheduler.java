/*
 * Watches, once a minute on one shared Timer, whether a given package has been installed and sends
 * a single analytics event once it has. scheduleReport logs and queues a ReportTask whose first
 * check runs 60 seconds later, and each run then reports and cancels itself, counts a miss, or
 * gives up.
 */
package com.biz.base.model;

import java.util.Timer;
import java.util.TimerTask;

public class TaskScheduler {
	private static final long PERIOD_MS = 60000L;
	/**
	 * One Timer thread runs every scheduled ReportTask; cancelling a task removes only that task,
	 * and nothing here cancels the timer itself.
	 */
	private static final Timer timer = new Timer();

	public static void cancelTask(TimerTask task) {
		cancelTaskInternal(task);
	}

	private static void cancelTaskInternal(TimerTask task) {
		if (task != null) {
			task.cancel();
		}
	}

	public static void scheduleReport(String param1, String param2) {
		Logger.log(StringDecoder.decrypt(""), StringDecoder.decrypt("") + param1 + StringDecoder.decrypt(""));
		// The first check waits one full period, then repeats every 60 seconds until the task
		// cancels itself.
		timer.schedule(new ReportTask(param1, param2), PERIOD_MS, PERIOD_MS);
	}

	public static class ReportTask extends TimerTask {
		private final String eventName;
		private final String eventParam;
		/**
		 * Counts misses for this task only; each ReportTask has its own counter.
		 */
		private int retryCount = 0;

		public ReportTask(String param2, String param3) {
			this.eventName = param2;
			this.eventParam = param3;
		}

		@Override
		public void run() {
			// eventName is used as the package name to look up, not as an event name.
			boolean res = AppInfoHelper.isAppInstalled(AppContext.getContext(), this.eventName);
			Logger.log(StringDecoder.decrypt(""), StringDecoder.decrypt("") + this.eventName + StringDecoder.decrypt("") + res + StringDecoder.decrypt("") + this.retryCount);
			if (res) {
				// The event carries the package name and the extra parameter, and the task then
				// cancels itself so it is sent once.
				Analytics.newEvent(StringDecoder.decrypt("")).put(StringDecoder.decrypt(""), StringDecoder.decrypt("")).put(StringDecoder.decrypt(""), this.eventName).put(StringDecoder.decrypt(""), this.eventParam).send();
				TaskScheduler.cancelTask(this);
			} else if (this.retryCount < 4) {
				// keep checking on the next period, up to four more times
				this.retryCount++;
			} else {
				// Misses at 60, 120, 180 and 240 seconds take retryCount from 0 to 4, so a miss at
				// 300 seconds stops the task with no event.
				TaskScheduler.cancelTask(this);
			}
		}
	}
}
