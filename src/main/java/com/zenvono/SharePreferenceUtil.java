/*
 * Wraps one named private SharedPreferences file with typed getters and setters, each bound to a
 * fixed key. The constructor opens the file and creates one Editor that every setter and clear()
 * reuses. Each setter puts one value and calls commit(), which writes synchronously, so the value
 * is stored before the setter returns. Getters read straight from the preferences and return a
 * per-key default when nothing is stored.
 */
package com.zenvono;

import android.content.Context;
import android.content.SharedPreferences;

public class SharePreferenceUtil {
    /**
     * Preferences opened in the constructor; every getter reads from here.
     */
    private SharedPreferences sp;
    /**
     * One Editor shared by all setters and clear(); because each of them commits right after its
     * put, edits do not pile up across calls.
     */
    private SharedPreferences.Editor editor;

    /**
     * 初始化SharedPreferences方法
     *
     * @param context 上下文
     * @param pre_name 保持的标记
     */
    public SharePreferenceUtil(Context context, String pre_name) {
        // MODE_PRIVATE keeps the file to this app; any instance built with the same pre_name sees
        // the same stored values.
        sp = context.getSharedPreferences(pre_name, Context.MODE_PRIVATE);
        editor = sp.edit();
    }

    public void clear() {
        // Removes every key in this file, so later reads fall back to their defaults, e.g.
        // getFaceEffect() gives 3 and getTicket() gives "oneCard".
        editor.clear();
        editor.commit();
    }

    /*摄像头效果设置和获取方法*/
    public int getFaceEffect() {
        // Default 3 when never set, the same value setFaceEffect falls back to.
        int effect = sp.getInt("face_effects", 3);
        return effect;
    }

    public void setFaceEffect(int effect) {
        // Only 0 to 11 are kept; any other value, e.g. 12 or -1, is stored as 3.
        if (effect < 0 || effect > 11) {
            effect = 3;
        }
        editor.putInt("face_effects", effect);
        editor.commit();
    }

    /*个人基本信息设置和获取方法*/
    public String getmUuid() {
        // An empty string means no value has been stored under this key.
        String mUuid = sp.getString("mUuid", "");
        return mUuid;
    }

    public void setmUuid(String uuid) {
        editor.putString("mUuid", uuid);
        editor.commit();
    }

    public String getNickName() {
        String nickName = sp.getString("nickName", "");
        return nickName;
    }

    public void setNickName(String nickName) {
        editor.putString("nickName", nickName);
        editor.commit();
    }

    public String getUserName() {
        String userName = sp.getString("userName", "");
        return userName;
    }

    public void setUserName(String userName) {
        editor.putString("userName", userName);
        editor.commit();
    }

    public String getPwd() {
        String pwd = sp.getString("pwd", "");
        return pwd;
    }

    public void setPwd(String pwd) {
        editor.putString("pwd", pwd);
        editor.commit();
    }

    public String getName() {
        String name = sp.getString("name", "");
        return name;
    }

    public void setName(String name) {
        editor.putString("name", name);
        editor.commit();
    }	

    public String getHeadPhoto() {
    	String headphoto = sp.getString("headphoto", "");
    	return headphoto;
    }
    
    public void setHeadPhoto(String headphoto) {
    	editor.putString("headphoto", headphoto);
    	editor.commit();
    }
    
    public String getHeadPhotoLocal() {
    	String headphoto = sp.getString("headphotolocal", "");
    	return headphoto;
    }
    
    public void setHeadPhotoLocal(String headphoto) {
    	editor.putString("headphotolocal", headphoto);
    	editor.commit();
    }
    
    /**
     * String key "version", separate from the int key "version2" used by getAppVersion2.
     */
    public String getAppVersion() {
    	String appVersion = sp.getString("version", "");
    	return appVersion;
    }
    
    public void setAppVersion(String appVersion) {
    	editor.putString("version", appVersion);
    	editor.commit();
    }
    
    public boolean getPrivacy(int code) {
    	// The key is built from code, e.g. code 5 reads "privacy_5", so each code has its own
    	// flag, false until set.
    	boolean privacy = sp.getBoolean("privacy_"+code, false);
    	return privacy;
    }
    
    public void setPrivacy(boolean privacy, int code) {
    	editor.putBoolean("privacy_"+code, privacy);
    	editor.commit();
    }

    public int getAppVersion2() {
        // Defaults to 1 when never set.
        int appVersion = sp.getInt("version2", 1);
        return appVersion;
    }

    public void setAppVersion2(int appVersion) {
        editor.putInt("version2", appVersion);
        editor.commit();
    }
    
    public boolean getIsOpened() {
    	boolean isOpened = sp.getBoolean("isOpened", false);
    	return isOpened;
    }
    
    public void setIsOpened(boolean isOpened) {
    	editor.putBoolean("isOpened", isOpened);
    	editor.commit();
    }

    public boolean getIsIgnord() {
        boolean isIgnord = sp.getBoolean("isIgnord", false);
        return isIgnord;
    }

    public void setIsIgnord(boolean isIgnord) {
        editor.putBoolean("isIgnord", isIgnord);
        editor.commit();
    }
    public boolean getIsUpdated() {
    	boolean isUpdated = sp.getBoolean("isUpdated", false);
    	return isUpdated;
    }
    
    public void setIsUpdated(boolean isUpdated) {
    	editor.putBoolean("isUpdated", isUpdated);
    	editor.commit();
    }
    
    public void setHomepageChange(boolean change) {
    	editor.putBoolean("homepagechange", change);
    	editor.commit();
    }
    
    public boolean getIsHomepageChange() {
    	// Unlike the other flags this defaults to true, so it reads true until
    	// setHomepageChange(false) is committed.
    	boolean change = sp.getBoolean("homepagechange", true);
    	return change;
    }

    public String getTicket() {
        // Defaults to "oneCard" when no ticket has been stored.
        String ticket = sp.getString("ticket", "oneCard");
        return ticket;
    }

    public void setTicket(String ticket) {
        editor.putString("ticket", ticket);
        editor.commit();
    }
}
