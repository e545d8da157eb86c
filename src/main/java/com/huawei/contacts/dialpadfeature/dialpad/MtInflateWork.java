/*
 * Pre-inflates views in a Runnable and hands them out by layout id, inflating on the spot when
 * none is ready. run walks the task list, registers each task in mResults before pushing its count
 * of inflated views onto the task's Stack, marks the task over, then clears the list. getView pops
 * from that Stack, which can happen while run is still pushing. setInflater must be called before
 * run or getView, since both dereference the inflater.
 */
package com.huawei.contacts.dialpadfeature.dialpad;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;

import java.util.ArrayList;
import java.util.Stack;

/**
 * Inflates layouts ahead of time so that the views can be taken later.
 */
public class MtInflateWork implements Runnable {

    private static final int DEFAULT_LIST_SIZE = 10;

    private LayoutInflater mInflater = null;

    /**
     * Tasks waiting for run; the list is cleared once every task in it has been inflated.
     */
    private ArrayList<InflateInfoObject> mTaskList = new ArrayList<InflateInfoObject>(
            DEFAULT_LIST_SIZE);

    /**
     * Tasks keyed by layout id, whether finished or still filling; a later task with the same
     * layout id replaces the earlier entry.
     */
    private SparseArray<InflateInfoObject> mResults = new SparseArray<InflateInfoObject>(
            DEFAULT_LIST_SIZE);

    public View getView(int layoutId) {
        InflateInfoObject inflateInfo = mResults.get(layoutId);
        if (inflateInfo != null && InflateInfoObject.getViews(inflateInfo) != null
                && !InflateInfoObject.getViews(inflateInfo).isEmpty()) {
            // pop() may be called asynchronously; Stack is synchronized.
            View result = (View) InflateInfoObject.getViews(inflateInfo).pop();
            // The entry is dropped only when the task is over and its stack is drained, so a stack
            // that is briefly empty while run is still inflating does not discard the task; after
            // the drop, calls for that id inflate directly.
            if (InflateInfoObject.isTaskOver(inflateInfo)
                    && InflateInfoObject.getViews(inflateInfo).isEmpty()) {
                InflateInfoObject.setViews(inflateInfo, null);
                mResults.remove(layoutId);
            }
            return result;
        }
        return mInflater.inflate(layoutId, null);
    }

    @Override
    public void run() {
        int taskSize = mTaskList.size();
        for (int taskCount = 0; taskCount < taskSize; taskCount++) {
            InflateInfoObject inflateInfo = mTaskList.get(taskCount);
            mResults.put(InflateInfoObject.getLayoutId(inflateInfo), inflateInfo);

            // inflate all views
            for (int countTimes = 0; countTimes < InflateInfoObject.getCount(inflateInfo);
                    countTimes++) {
                View result = mInflater.inflate(InflateInfoObject.getLayoutId(inflateInfo), null);
                InflateInfoObject.getViews(inflateInfo).push(result);
            }

            // Set only after every view is pushed, which lets getView tell a drained, finished
            // task from one that is still filling.
            InflateInfoObject.setTaskOver(inflateInfo, true);
        }
        mTaskList.clear();
    }

    public void setInflater(LayoutInflater inflater){
        mInflater = inflater;
    }

    public static class InflateInfoObject {
        private int mLayoutId;

        private int mCount;

        private boolean isTaskOver = false;

        private Stack<View> mViews;

        private InflateInfoObject(int layoutId, int count) {
            mLayoutId = layoutId;
            mCount = count;
            mViews = new Stack<View>();
        }

        public static boolean isTaskOver(InflateInfoObject info) {
            return info.isTaskOver;
        }

        public static int getCount(InflateInfoObject info) {
            return info.mCount;
        }

        public static int getLayoutId(InflateInfoObject info){
            return info.mLayoutId;
        }

        public static Stack getViews(InflateInfoObject info){
            return info.mViews;
        }

        public static void setTaskOver(InflateInfoObject info,boolean isOver){
            info.isTaskOver = isOver;
        }

        public static void setViews(InflateInfoObject info, Stack views){
            info.mViews = views;
        }
    }
}
