/*
 * Fetches the coach profile through OrderHelper.doGetUserInfo and parses the JSON reply into a
 * UserBean. It saves the name to preferences and the profile to the local database, then hands the
 * bean to a UserInfoGetter. The getter is called only when the reply has code 0 and parses without
 * error; a network failure or other code shows a toast instead.
 */
package com.dortefen.peilian.helper;

import android.content.Context;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.dortefen.peilian.R;
import com.dortefen.peilian.entities.UserBean;
import com.dortefen.peilian.sqlite.DBDao;
import com.dortefen.peilian.util.LOGGER;
import com.dortefen.peilian.util.MySharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class UserHelper {
	
	
	/**
	 * Receives the built bean after successful parsing; coach or rate fields stay unset when those
	 * objects are absent from the reply.
	 */
	public static interface UserInfoGetter
	{
		public void onGetUserInfo(UserBean userbean);
	}

	/**
	 * 获取个人中心信息
	 * 
	 * @param context
	 * @param cid
	 * @param userInfoGetter
	 */
	public static void getUserInfo( final Context context,final String cid, final UserInfoGetter userInfoGetter) {
		OrderHelper.doGetUserInfo(new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				Toast.makeText(context, context.getResources().getString(R.string.str_error_network),
						Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = responseInfo.result;
				JSONTokener jsonParser = new JSONTokener(result);
				
				
				
				try {
					JSONObject temp = (JSONObject) jsonParser.nextValue();
					// Only code 0 counts as success; any other code shows the login-error toast.
					if(0==temp.getInt("code"))
					{
						LOGGER.e("zfm1", temp.toString());
						UserBean mUserBean = new UserBean();
						JSONObject mJsonObject = null ;
						if (temp.optJSONObject("coach") !=null) {
							mJsonObject= temp.optJSONObject("coach");
						}
				
						// The id comes from the cid argument, not from the reply.
						mUserBean.setUserId(cid);
						
						if (mJsonObject!=null) {
							// getString throws on a missing key, which jumps to the catch block,
							// so the getter is not called.
							mUserBean.setUserName(mJsonObject.getString("name"));
							MySharedPreferences.setCoachName(context, mJsonObject.getString("name"));
							mUserBean.setUserPhoto(mJsonObject.getString("coachphoto"));
							mUserBean.setUserLatitude(mJsonObject.getString("addrlat"));
							mUserBean.setUserLongitude(mJsonObject.getString("addrlon"));
							mUserBean.setUserMobile(mJsonObject.getString("tel"));
							
							// The database update runs before the order counts are set on the
							// bean.
							DBDao.getInstance().updateUser(mUserBean);
							
							mUserBean.setOrdertakenum(mJsonObject.getString("ordertakenum"));
							mUserBean.setOrdernum(mJsonObject.getString("ordernum"));
						}
						
						JSONObject mRateJsonObject = null ;
						if (temp.optJSONObject("rate") !=null) {
							mRateJsonObject= temp.optJSONObject("rate");
						}
						
						if (mRateJsonObject!=null) {
							
							
							mUserBean.setRateFive(mRateJsonObject.getString("fivecount"));
							mUserBean.setRateThree(mRateJsonObject.getString("threecount"));
							mUserBean.setRateOne(mRateJsonObject.getString("onecount"));
							
						}
						userInfoGetter.onGetUserInfo(mUserBean);
					}else {
						Toast.makeText(context,
								context.getResources().getString(R.string.str_login_error),
								Toast.LENGTH_SHORT).show();
					}

				} catch (JSONException | ClassCastException e) {
					// Malformed JSON or a non-object reply is only logged: no toast and no
					// callback.
					LOGGER.e("peilian", e.toString());
				}

			}
		},cid);

	}


}
