/*
 * Keeps a single app-wide stack of activities so that they can all be finished together, most
 * recent first.
 */
package com.dortefen.peilian.util;

import android.app.Activity;

import java.util.Stack;

public class WubaActivityManager {
	public static WubaActivityManager getInstance() {
		if (instance == null) {
			instance = new WubaActivityManager();
		}
		return instance;
	}

	private WubaActivityManager() {
	};

	private static WubaActivityManager instance;
	
	private Stack<Activity> activityStack = new Stack<Activity>();
	
	/**
	 * Removes the top entry without finishing it. Popping an empty stack throws
	 * EmptyStackException.
	 */
	public void popActivity(){
		activityStack.pop();
	}
	
	public void pushActivity(Activity activity){
		activityStack.push(activity);
		LOGGER.d("pushActivity", "activityStack:"+activityStack.size());
	}
	
	/**
	 * Pops and finishes each activity until the stack is empty, logging the count that remains
	 * after each one.
	 */
	public void popAllActivity(){
		while(!activityStack.empty()){
			Activity activity = activityStack.pop();
			activity.finish();
			LOGGER.d("pushActivity", ""+activityStack.size());
		}
	}

}
