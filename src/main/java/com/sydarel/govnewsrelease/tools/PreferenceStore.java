/*
 * Keeps the app's settings and cached lists in the default SharedPreferences through static
 * methods that share one handle set by init, so init must run first or the accessors throw a
 * RuntimeException. Single values such as login data, text size, phone, email and user name sit
 * under fixed string keys. Channel lists and the code body are stored as Gson JSON strings. Search
 * history is one comma-joined string, oldest first, reversed on read. Each write uses commit and
 * returns whether it was saved.
 */
package com.sydarel.govnewsrelease.tools;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.webkit.WebSettings;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sydarel.govnewsrelease.R;
import com.sydarel.govnewsrelease.bean.ChannelType;
import com.sydarel.govnewsrelease.bean.CodeBody;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PreferenceStore{
	/**
	 * fontSizeResIds, textSizeOptions and textSizePx are parallel arrays indexed by the value from
	 * getTextSize: the default 1 picks R.dimen.font_title, TextSize.NORMAL and 19 px, while 0 and
	 * 2 pick the larger and smaller entries.
	 */
	public static final int[] 				fontSizeResIds 			= {R.dimen.font_super, 		R.dimen.font_title, 	R.dimen.font_small};
	public static final WebSettings.TextSize[] 	textSizeOptions 	= {WebSettings.TextSize.LARGER, WebSettings.TextSize.NORMAL, 	WebSettings.TextSize.SMALLER};
	public static final int[]				textSizePx				= {23, 19, 15};
	
	/**
	 * Null until init runs; the accessors check it and throw rather than failing later with a
	 * NullPointerException.
	 */
	private static SharedPreferences prefs;

	public static void init(Context context){
		prefs = PreferenceManager.getDefaultSharedPreferences(context);
	}

	public static void saveLoginInfo(boolean isLoginWithOther, String openid, String platform){
		if(prefs == null){
			throw new RuntimeException("You don't init the Preferences.");
		}
		// These keys, including the spelling "paltform", must match the ones read by getOpenId,
		// getPlatform and isLoginWithOther.
		prefs.edit().putString("openID", openid).commit();
		prefs.edit().putString("paltform", platform).commit();
		prefs.edit().putBoolean("loginWithOther", isLoginWithOther).commit();
	}

	public static int getTextSize(){
		if(prefs == null){
			throw new RuntimeException("You don't init the Preferences.");
		}
		// Returns index 1 when no size has been saved, the middle entry of the size arrays.
		return prefs.getInt("textSize", 1);
	}

	public static boolean setTextSize(int index){
		if(prefs == null){
			throw new RuntimeException("You don't init the Preferences.");
		}
		// Only 0 to 2 index the size arrays above; nothing here limits the value stored.
		return prefs.edit().putInt("textSize", index).commit();
	}

	// 保存code和body
	public static boolean saveCodeBody(CodeBody body){
		if(prefs == null){
			throw new RuntimeException("You don't init the Preferences.");
		}

		// Stays false for a null body, so nothing is written and any previously saved body is
		// kept.
		boolean ret = false;
		if(body != null){

			Gson gson = new Gson();
			String str = gson.toJson(body, CodeBody.class);
			if(!TextUtils.isEmpty(str)){

				ret = prefs.edit().putString("CodeBody", str).commit();
			}
		}

		return ret;
	}

	public static CodeBody getCodeBody(){
		if(prefs == null){
			throw new RuntimeException("You don't init the Preferences.");
		}

		CodeBody body = null;

		String str = prefs.getString("CodeBody", null);
		// No stored body gives null; otherwise the body is rebuilt from its JSON.
		if(!TextUtils.isEmpty(str)){

			Gson gson = new Gson();
			body = gson.fromJson(str, CodeBody.class);
		}

		return body;
	}

	// 密码不保存在本机: the key is cleared instead, so no password stays readable in the app's data
	public static boolean savePassword(String password){
		if(prefs == null){
			throw new RuntimeException("You don't init the Preferences.");
		}

		return prefs.edit().remove("password").commit();
	}

	public static String getPassword(){
		if(prefs == null){
			throw new RuntimeException("You don't init the Preferences.");
		}

		// savePassword only removes this key, so this returns null after any savePassword call.
		return prefs.getString("password", null);
	}

	// 保存电话号码
	public static boolean savePhone(String phone){
		if(prefs == null){
			throw new RuntimeException("You don't init the Preferences.");
		}
		return prefs.edit().putString("phone", phone).commit();
	}

	public static String getPhone(){
		if(prefs == null){
			throw new RuntimeException("You don't init the Preferences.");
		}
		return prefs.getString("phone", null);
	}

	// 保存email
	public static boolean saveEmail(String email){
		if(prefs == null){
			throw new RuntimeException("You don't init the Preferences.");
		}
		return prefs.edit().putString("email", email).commit();
	}

	public static String getEmail(){
		if(prefs == null){
			throw new RuntimeException("You don't init the Preferences.");
		}
		return prefs.getString("email", null);
	}

	// 保存类型
	public static boolean saveClassTypes(List<ChannelType> types){
		if(prefs == null){
			throw new RuntimeException("You don't init the Preferences.");
		}
		Gson gson = new Gson();

		// The TypeToken keeps the List<ChannelType> element type for Gson; getClassTypes uses the
		// same token to read the list back.
		String json = gson.toJson(types, new TypeToken<List<ChannelType>>(){
		}.getType());

		return prefs.edit().putString("classType", json).commit();
	}

	public static List<ChannelType> getClassTypes(){
		if(prefs == null){
			throw new RuntimeException("You don't init the Preferences.");
		}

		// The empty default makes Gson return null, so callers get null rather than an empty list
		// when nothing was saved.
		String json = prefs.getString("classType", "");

		Gson gson = new Gson();

		List<ChannelType> types = gson.fromJson(json, new TypeToken<List<ChannelType>>(){
		}.getType());

		return types;
	}

	/** 保存所有的栏目类型 */
	public static boolean saveAllChannelTypes(List<ChannelType> types){
		if(prefs == null){
			throw new RuntimeException("You don't init the Preferences.");
		}
		Gson gson = new Gson();

		String json = gson.toJson(types, new TypeToken<List<ChannelType>>(){
		}.getType());

		// Uses its own key, separate from classType and showClassType, so saving the full channel
		// list does not overwrite the shown or candidate lists.
		return prefs.edit().putString("ALL_CHANNEL_TYPE", json).commit();
	}

	/** 获取所有的栏目类型 */
	public static List<ChannelType> getAllChannelTypes(){
		if(prefs == null){
			throw new RuntimeException("You don't init the Preferences.");
		}

		String json = prefs.getString("ALL_CHANNEL_TYPE", "");

		Gson gson = new Gson();

		// Returns null when nothing is stored, as getClassTypes does.
		List<ChannelType> types = gson.fromJson(json, new TypeToken<List<ChannelType>>(){
		}.getType());

		return types;
	}

	// 保存要显示的类型
	public static boolean saveShowClassTypes(List<ChannelType> types){
		if(prefs == null){
			throw new RuntimeException("You don't init the Preferences.");
		}
		Gson gson = new Gson();

		String json = gson.toJson(types, new TypeToken<List<ChannelType>>(){
		}.getType());

		return prefs.edit().putString("showClassType", json).commit();
	}

	public static List<ChannelType> getShowClassTypes(){
		if(prefs == null){
			throw new RuntimeException("You don't init the Preferences.");
		}

		String json = prefs.getString("showClassType", "");

		Gson gson = new Gson();

		List<ChannelType> types = gson.fromJson(json, new TypeToken<List<ChannelType>>(){
		}.getType());

		// Unlike the other list getters, an absent value becomes an empty list, so callers can
		// iterate without a null check.
		if(null == types){

			types = new ArrayList<ChannelType>();
		}

		return types;
	}

	// 保存首页栏目和待选栏目
	public static boolean saveTopChannels(List<ChannelType> types){
		// Top channels share the showClassType key, so they are read back by getShowClassTypes.
		return saveShowClassTypes(types);
	}

	public static boolean saveProvinceChannels(List<ChannelType> types){
		// Province channels share the classType key and are read back by getClassTypes.
		return saveClassTypes(types);
	}

	public static boolean saveUserName(String userName){
		if(prefs == null){
			throw new RuntimeException("You don't init the Preferences.");
		}

		return prefs.edit().putString("userName", userName).commit();
	}

	public static String getUserName(){
		if(prefs == null){
			throw new RuntimeException("You don't init the Preferences.");
		}

		return prefs.getString("userName", null);
	}

	public static boolean isLoginWithOther(){
		if(prefs == null){
			throw new RuntimeException("You don't init the Preferences.");
		}

		return prefs.getBoolean("loginWithOther", false);
	}

	public static String getOpenId(){
		if(prefs == null){
			throw new RuntimeException("You don't init the Preferences.");
		}

		return prefs.getString("openID", null);
	}

	public static String getPlatform(){
		if(prefs == null){
			throw new RuntimeException("You don't init the Preferences.");
		}

		// Reads the same "paltform" key spelling that saveLoginInfo writes.
		return prefs.getString("paltform", null);
	}

	public static boolean addSearchHistory(String word){
		// A null word returns false before the init check, so nothing is read or written.
		boolean ret = false;
		if(null != word){
			if(prefs == null){
				throw new RuntimeException("You don't init the Preferences.");
			}
			String stored = prefs.getString("searchHistory", null);

			// With history stored, the word is moved to the end as newest: for "a,b,c" and word
			// "b", the list becomes [a, c, b] and "a,c,b" is saved.
			if(!TextUtils.isEmpty(stored)){
				// 读取已经有的历史纪录
				ArrayList<String> history = new ArrayList<String>();
				Collections.addAll(history, stored.split(","));

				if(history.contains(word)){
					history.remove(word);
				}
				history.add(word);

				// keep at most 10 entries, dropping the oldest
				if(history.size() > 10){
					// At most one entry can be over the limit here, since each call adds one word
					// to a list of at most 10.
					history.remove(0);
				}

				String historyStr = "";
				for(int i = 0, size = history.size(); i < size; i++){
					String str = history.get(i);
					if(i > 0){
						historyStr = historyStr + "," + str;
					}else{
						historyStr += str;
					}
				}
				ret = prefs.edit().putString("searchHistory", historyStr).commit();
			}else{
				// First entry: the word is stored alone, with no comma.
				ret = prefs.edit().putString("searchHistory", word).commit();
			}
		}

		return ret;
	}

	public static boolean removeSearchHistory(String word){
		boolean ret = false;
		if(prefs == null){
			throw new RuntimeException("You don't init the Preferences.");
		}

		// This list comes back newest first, as returned by getSearchHistory; it is turned back to
		// oldest first before it is written.
		List<String> allHistory = getSearchHistory();

		// No stored history leaves ret false and skips the write.
		if(null != allHistory && allHistory.size() > 0){

			// Example: stored "a,b,c" reads as [c, b, a]; removing "b" gives [c, a], reversed to
			// [a, c], saved as "a,c".
			if(allHistory.contains(word)){
				allHistory.remove(word);
				Collections.reverse(allHistory);
			}else{

				// A word not in the history returns false and writes nothing.
				return false;
			}

			if(allHistory.size() <= 0){
				// Putting null removes the key, so getSearchHistory then returns null.
				ret = prefs.edit().putString("searchHistory", null).commit();
			}else{
				String historyStr = allHistory.get(0);
				for(int i = 1, size = allHistory.size(); i < size; i++){
					String str = allHistory.get(i);

					historyStr = historyStr + "," + str;
				}
				ret = prefs.edit().putString("searchHistory", historyStr).commit();
			}
		}

		return ret;
	}

	public static List<String> getSearchHistory(){
		if(prefs == null){
			throw new RuntimeException("You don't init the Preferences.");
		}

		// Returns null, not an empty list, when no history is stored.
		List<String> history = null;
		String stored = prefs.getString("searchHistory", null);
		if(!TextUtils.isEmpty(stored)){
			ArrayList<String> list = new ArrayList<String>();
			Collections.addAll(list, stored.split(","));
			
			//倒序，将搜索记录由新到旧排列
			Collections.reverse(list);
			
			history = list;
		}
		return history;
	}

	public static boolean clearSearchHistory(){
		if(prefs == null){
			throw new RuntimeException("You don't init the Preferences.");
		}
		// Putting null removes the key, the same result removeSearchHistory gives when its last
		// word is removed.
		return prefs.edit().putString("searchHistory", null).commit();
	}
}
