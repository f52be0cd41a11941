/*
 * Reads and writes user settings in the EsionHD_M preferences. Each stored value is encrypted with
 * DesHelper under AppConfig.deviceId, then decrypted and trimmed on read; TAG alone is stored as
 * plain text. The class also scrapes the user id and display name out of HTML pages. Storing a
 * name copies it to the proxy slot when the stored username matches the proxy username.
 */
package com.lorvilix.util;

import android.content.Context;
import android.content.SharedPreferences;

import lorvilix.esion.core.AppConfig;
import lorvilix.esion.core.DesHelper;

/**
 * The Class UserPrefs.
 */
public final class UserPrefs {
	public static String getUsername(Context context) {
		SharedPreferences settings = context.getSharedPreferences("EsionHD_M", 0x8000); 
		String strSettingsUsername = settings.getString("USERNAME", "");
		return DesHelper.decryptWithKey(strSettingsUsername, AppConfig.deviceId).trim();	
	}

	public static String parseUserId(Context context, String text) {
		String userId = null;
		// Finds the hidden input's opening text and takes everything up to the next closing tag as
		// the id; null is returned when either marker is missing.
		int index = text.indexOf("<input type=\"hidden\" id=\"userId_name\" value=\"");
		if(index!=-1) {
			text = text.substring(index+"<input type=\"hidden\" id=\"userId_name\" value=\"".length());
			index = text.indexOf("\" />");
			
			if(index!=-1) {
				userId = text.substring(0, index);
				// A found id is stored as NAME, not as USERNAME.
				saveName(context, userId);
			}
		}

		return userId;
	}

	public static void setUsernameProxy(Context context, String strUsername) {
		// Stored under USERNAMEP_ROXY, the same key that getUsernameProxy reads.
		String name = DesHelper.encrypt(strUsername, AppConfig.deviceId);

		SharedPreferences settings = context.getSharedPreferences("EsionHD_M", 0x8000); 
		settings.edit().putString("USERNAMEP_ROXY", name).commit();
	}

	public static String getUsernameProxy(Context context) {
		SharedPreferences settings = context.getSharedPreferences("EsionHD_M", 0x8000); 
		String strSettingsUsername = settings.getString("USERNAMEP_ROXY", "");
		return DesHelper.decryptWithKey(strSettingsUsername, AppConfig.deviceId).trim();	
	}

	public static String parseUserName(String htmlText) {
		String name = null;
		try{
		    int startIndex =  htmlText.lastIndexOf("<div class=\"mb-header-tool\">");
		    if (startIndex == -1) {
		        return null;
		    }
		    // Skips past the 28-character opening marker, so the name starts right after its
		    // closing bracket.
		    startIndex += 28;
			int endIndex = htmlText.lastIndexOf("<a href=\"javascript:Logout('EAP')\">");
			// The name runs up to the last Logout link. If that link is missing or comes before
			// the start, substring throws, the catch prints the error and null is returned.
			name = htmlText.substring(startIndex, endIndex);
		}catch(Exception e){
			e.printStackTrace();
		}
		return name;
	}
	
	public static void saveName(Context context, String strUserName){
		String name = DesHelper.encrypt(strUserName, AppConfig.deviceId);

		SharedPreferences settings = context.getSharedPreferences("EsionHD_M", 0x8000); 
		settings.edit().putString("NAME", name).commit();
		// Compares the decrypted username and proxy username without regard to case. When they
		// match, the same encrypted name is also written as NAME_PROXY, keeping the proxy name in
		// step.
		if (getUsername(context).equalsIgnoreCase(getUsernameProxy(context))) {
			    settings = context.getSharedPreferences("EsionHD_M", 0x8000); 
				settings.edit().putString("NAME_PROXY", name).commit();
		    }

	}
	
	public static String getName(Context context) {
	    SharedPreferences settings = context.getSharedPreferences("EsionHD_M", 0x8000); 
        String strSettingsUsername = settings.getString("NAME", "");
        return DesHelper.decryptWithKey(strSettingsUsername, AppConfig.deviceId).trim();  
    }
	
	public static void setNameProxy(Context context, String strUserName) {
        String name = DesHelper.encrypt(strUserName, AppConfig.deviceId);

        SharedPreferences settings = context.getSharedPreferences("EsionHD_M", 0x8000); 
        settings.edit().putString("NAME_PROXY", name).commit();
    }
	public static String getNameProxy(Context context) {
        SharedPreferences settings = context.getSharedPreferences("EsionHD_M", 0x8000); 
        String strSettingsUsername = settings.getString("NAME_PROXY", "");
        return DesHelper.decryptWithKey(strSettingsUsername, AppConfig.deviceId).trim();  
    }

	public static void setTreePassword(Context context, String strPassword) {
		String pswd = DesHelper.encrypt(strPassword, AppConfig.deviceId);
		SharedPreferences settings = context.getSharedPreferences("EsionHD_M", 0x8000); 
		settings.edit().putString("treePWD", pswd).commit();
	}

	public static String getPassword(Context context) {
		SharedPreferences settings = context.getSharedPreferences("EsionHD_M", 0x8000); 
		// Reads PWD, a different key from the treePWD that setTreePassword writes and
		// getTreePassword reads.
		String strSettingsPass = settings.getString("PWD", "");
		return DesHelper.decryptWithKey(strSettingsPass, AppConfig.deviceId).trim();
	}

	public static String getTreePassword(Context context) {
		SharedPreferences settings = context.getSharedPreferences("EsionHD_M", 0x8000); 
		String strSettingsPass = settings.getString("treePWD", "");
		return DesHelper.decryptWithKey(strSettingsPass, AppConfig.deviceId).trim();
	}
	
	public static String getTag(Context context) {
	    SharedPreferences settings = context.getSharedPreferences("EsionHD_M", 0x8000); 
	    // Returned as stored, with no decryption, and "" when unset.
	    String tag = settings.getString("TAG", "");
        return tag;
    }
}
