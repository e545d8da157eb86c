/*
 * Serialises delivery of trace events. enqueue appends to a FIFO queue and immediately drains it
 * into the client. setHaClient installs the client and drains whatever built up while none was
 * set. Both paths hold the static LOCK, shared by every HaSender instance, so events reach the
 * client in arrival order.
 */
package com.huawei.rtc.rtsa4j.hianalytics;

import com.huawei.rtc.rtsa4j.util.Logger;

import java.util.ArrayDeque;
import java.util.LinkedHashMap;
import java.util.Queue;

/**
 * the sender for data sending in order of time series
 */
public class HaSender {
	public static final String TAG = "HaSender";
	public static final Object LOCK = new Object();
	public HwRtsaHaClient haClient = null;
	public Queue<Element> mQueue;

	public HaSender() {
		mQueue = new ArrayDeque<>();
	}

	/**
	 * Callers must already hold LOCK; with no client set it returns early and leaves the items
	 * queued.
	 */
	private void notifySend() {
		synchronized (LOCK) {
			if (mQueue == null || haClient == null) {
				return;
			}
			while (true) {
				Element item = mQueue.poll();
				if (item == null) {
					break;
				}

				haClient.traceEvent(item.type, item.evtId, item.evtValue);
			}
		}
	}

	public void enqueue(int type, String evtId, LinkedHashMap<String, String> evtValue) {
		synchronized (LOCK) {
			if (mQueue == null) {
				return;
			}

			Element item = new Element(type, evtId, evtValue);
			mQueue.add(item);
			notifySend();
		}
	}

	public void setHaClient(HwRtsaHaClient haClient) {
		synchronized(LOCK) {
			Logger.i(TAG, "set HwRtsaHaClient");
			this.haClient = haClient;
			notifySend();
		}
	}

	public static final class Element {
		public int type;
		public String evtId;
		public LinkedHashMap<String, String> evtValue;

		public Element(int type, String evtId, LinkedHashMap<String, String> evtValue) {
			this.type = type;
			this.evtId = evtId;
			this.evtValue = evtValue;
		}
	}
}
