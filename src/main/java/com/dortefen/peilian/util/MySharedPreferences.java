/*
 * Persists user settings in private SharedPreferences through static getter and setter pairs. The
 * voice and vibration flags each live in their own file ("voice", "vibrator"). Every other value
 * goes to the "setting" file via getSettingSharedPreferences, so keys there must stay distinct.
 * Each setter writes with commit(), which blocks until the write finishes, and ignores its boolean
 * result.
 */
package com.dortefen.peilian.util;

import android.content.Context;
import android.content.SharedPreferences;

public class MySharedPreferences {

	public static void setVoiceState(Context context,boolean isVoice)
	  {
	    SharedPreferences sharePref=context.getSharedPreferences("voice", Context.MODE_PRIVATE);
	    sharePref.edit().putBoolean("isVoice", isVoice).commit();
	  }
	  public static boolean getVoiceState(Context context)
	  {
	    SharedPreferences sharePref=context.getSharedPreferences("voice", Context.MODE_PRIVATE);
	    // Voice defaults to on when it has never been stored, while vibration below defaults to
	    // off.
	    return sharePref.getBoolean("isVoice", true);
	  } 
	  
	  public static void setVibratorState(Context context,boolean isVibrator)
	  {
	    SharedPreferences sharePref=context.getSharedPreferences("vibrator", Context.MODE_PRIVATE);
	    sharePref.edit().putBoolean("isVibrator", isVibrator).commit();
	  }
	  public static boolean getVibratorState(Context context)
	  {
	    SharedPreferences sharePref=context.getSharedPreferences("vibrator", Context.MODE_PRIVATE);
	    return sharePref.getBoolean("isVibrator", false);
	  }	
	  public static void setTime(Context context,long time)
	  {
	    SharedPreferences sharePref = getSettingSharedPreferences(context);
	    sharePref.edit().putLong("time", time).commit();
	  }
	  /**
	   * Returns a boxed Long, where 0 means no time has been stored yet.
	   */
	  public static Long getTime(Context context)
	  {
	    SharedPreferences sharePref=getSettingSharedPreferences(context);
	    return sharePref.getLong("time", 0L);
	  }
	  public static void setVersion(Context context,int version){
		  SharedPreferences sharePref = getSettingSharedPreferences(context);
		  sharePref.edit().putInt("version", version).commit();
	  }
	  public static int getVersion(Context context){
		  SharedPreferences sharePref = getSettingSharedPreferences(context);
		  // Returns 0 until a version has been stored.
		  return sharePref.getInt("version", 0);
	  }
	  public static void setCoachName(Context context,String coachName){
		  SharedPreferences sharePref = getSettingSharedPreferences(context);
		  sharePref.edit().putString("coachname", coachName).commit();
	  }
	  public static String getCoachName(Context context){
		  SharedPreferences sharePref = getSettingSharedPreferences(context);
		  // A missing coach name comes back as the empty string, not null.
		  return sharePref.getString("coachname", "");
	  }
	  public static void setGPSCheck(Context context,boolean isOpengps){
		  SharedPreferences sharePref = getSettingSharedPreferences(context);
		  sharePref.edit().putBoolean("isOpengps", isOpengps).commit();
	  }
	  public static boolean getGPSCheck(Context context){
		  // The GPS check defaults to false when it has never been stored.
		  return getSettingSharedPreferences(context).getBoolean("isOpengps", false);
	  }
	  private static SharedPreferences getSettingSharedPreferences(Context context){
		  SharedPreferences sharePref=context.getSharedPreferences("setting", Context.MODE_PRIVATE);
		  return sharePref;
	  }
	  
	  /**
	   * These are keys inside the "setting" file. Messages are received by default, and no new
	   * message is flagged until setHasNewMessage(true) is called.
	   */
	  public static final String RECIEVE_MESSAGE = "recieve_message";
	  public static final String HAS_NEW_MESSAGE = "has_new_message";
	  public static void setReceiveMessage(Context context,boolean isReceive){
		  getSettingSharedPreferences(context).edit().putBoolean(RECIEVE_MESSAGE, isReceive).commit();
	  }
	  
	  public static boolean isReceiveMessage(Context context){
		  return getSettingSharedPreferences(context).getBoolean(RECIEVE_MESSAGE, true);
	  }
	  public static void setHasNewMessage(Context context,boolean hasNew){
		  getSettingSharedPreferences(context).edit().putBoolean(HAS_NEW_MESSAGE, hasNew).commit();
	  }
	  
	  public static boolean hasNewMessage(Context context){
		  return getSettingSharedPreferences(context).getBoolean(HAS_NEW_MESSAGE, false);
	  }
}
