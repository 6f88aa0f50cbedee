/*
 * Lazily created singleton over several SharedPreferences files, each opened in MODE_PRIVATE from
 * the Context passed to each call. Share_history is a free key-value store served by addData,
 * getData, deleteOne and deleteAll. Share_Push holds the push client id, share_oauth holds the
 * Weixin openid and refresh token, and Share_ADS holds one advertisement. Share_HomeADs keeps a
 * flag per home-ad id, and "wm_update" is only read. The object keeps no data of its own beyond
 * key names; every write goes through commit().
 */
package com.brivivik.weimao.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.brivivik.weimao.model.Advertising;

public class SharePreferencesUtils
{

    /**
     * Created on the first getInstance call and returned on every later call.
     */
    private static SharePreferencesUtils sharePreferencesUtils;
    /**
     * 微信
     */
    public static String Share_OAuth = "share_oauth";
    public final String Weixin_openid = "wx_openid";
    public final String refreshToken = "wx_refreshToken";
    public static String SHARE_HISTORY = "Share_history";
    public static String SHARE_HISTORY_KEY = "key";
    /**
     * 推送
     */
    public static String SHARE_PUSH = "Share_Push";
    // 广告
    public static final String SHARE_ADS = "Share_ADS";
    // 首页的广告
    public static final String SHARE_HomeADs = "Share_HomeADs";

    /**
     * 获得单例对象
     *
     * @return 获得 SharePreferencesUtils 单例对象
     */
    public static SharePreferencesUtils getInstance(Context context)
            throws AssertionError
    {
        // The context argument is not used here; the instance is created on the first call only.
        if (sharePreferencesUtils == null)
        {
            sharePreferencesUtils = new SharePreferencesUtils();
        }
        return sharePreferencesUtils;
    }

    /**
     * 插入数据
     *
     * @param context
     * @param key
     * @param content
     */
    public void addData(Context context, String key, String content)
    {
        // addData, getData, deleteOne and deleteAll all use the same Share_history file, so
        // deleteAll also removes every key written by addData.
        SharedPreferences settings = context.getSharedPreferences(SHARE_HISTORY,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(key, content);
        editor.commit();
    }

    /**
     * 保存推送的clientid
     *
     * @param context
     * @param clinetID 推送的clientid
     */
    public void setClinetID(Context context, String clinetID) {
        SharedPreferences settings = context.getSharedPreferences(SHARE_PUSH,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("push_clientid", clinetID);
        editor.commit();
    }

    /**
     * 获取推送的clientid
     *
     * @param context
     * @return
     */
    public String getClinetID(Context context) {
        SharedPreferences settings = context.getSharedPreferences(SHARE_PUSH,
                Context.MODE_PRIVATE);
        // Returns "" when no client id has been saved.
        return settings.getString("push_clientid", "");
    }

    /**
     * 是否有更新
     *
     * @param context
     * @return
     */
    public boolean getHasUpdate(Context context) {
        SharedPreferences settings = context.getSharedPreferences("wm_update",
                Context.MODE_PRIVATE);
        // Nothing in this class writes to "wm_update", so this reads false until other code sets
        // "haveupdate".
        return settings.getBoolean("haveupdate", false);
    }

    /**
     * 获取数据
     *
     * @param context
     * @param key
     * @return
     */
    public String getData(Context context, String key)
    {
        SharedPreferences settings = context.getSharedPreferences(SHARE_HISTORY,
                Context.MODE_PRIVATE);
        return settings.getString(key, "");
    }


    /**
     * 清空历史记录
     *
     * @param context
     * @throws Exception
     */
    public void deleteAll(Context context) throws Exception
    {
        SharedPreferences settings = context.getSharedPreferences(SHARE_HISTORY,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        // clear() wipes every key in Share_history, not only the history entries.
        editor.clear();
        editor.commit();
    }

    /**
     * 提交微信的授权信息
     *
     * @param context
     * @param openid
     * @param refreshToken
     */
    public void setWeixinAuth(Context context, String openid,
                              String refreshToken)
    {
        SharedPreferences settings = context.getSharedPreferences(Share_OAuth,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(Weixin_openid, openid);
        // this.refreshToken is the key name "wx_refreshToken"; the parameter with the same name is
        // the value being stored.
        editor.putString(this.refreshToken, refreshToken);
        editor.commit();
    }

    /**
     * 获取微信授权信息
     *
     * @param context
     * @return
     */
    public String getWeixinAuth(Context context)
    {
        SharedPreferences settings = context.getSharedPreferences(Share_OAuth,
                Context.MODE_PRIVATE);
        String value = "";
        // The result is "openid,refreshToken", e.g. "abc" and "xyz" give "abc,xyz". With nothing
        // stored, it is just ",".
        value += settings.getString(Weixin_openid, "");
        value += ",";
        value += settings.getString(refreshToken, "");
        return value;
    }

    /**
     * 清空授权历史记录
     *
     * @param context
     */
    public void deleteAuthInfo(Context context)
    {
        SharedPreferences settings = context.getSharedPreferences(Share_OAuth,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.clear();
        editor.commit();
    }


    /**
     * 删除一个数据
     *
     * @param context
     * @param key
     * @throws Exception
     */
    public void deleteOne(Context context, String key) throws Exception
    {
        SharedPreferences settings = context.getSharedPreferences(SHARE_HISTORY,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.remove(key);
        editor.commit();
    }

    /**
     * 获取当前广告
     *
     * @param context
     * @return
     */
    public Advertising getAD(Context context)
    {
        SharedPreferences settings = context.getSharedPreferences(SHARE_ADS, Context.MODE_PRIVATE);
        Advertising advertising = new Advertising();
        // With nothing saved, the result has an empty image and url and display false.
        String img = settings.getString("image", "");
        String url = settings.getString("url", "");
        boolean isDisplay = settings.getBoolean("display", false);
        advertising.setImage(img);
        advertising.setUrl(url);
        advertising.setIsDisplay(isDisplay);
        return advertising;
    }

    /**
     * 设置当前广告
     */
    public void setAD(Context context, Advertising advertising)
    {
        SharedPreferences settings = context.getSharedPreferences(SHARE_ADS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("image", advertising.getImage());
        editor.putString("url", advertising.getUrl());
        // All three fields are written together in one commit, replacing the previous ad
        // completely.
        editor.putBoolean("display", advertising.isDisplay());
        editor.commit();
    }

    public void setHomeAD(Context context, String id)
    {
        SharedPreferences settings = context.getSharedPreferences(SHARE_HomeADs, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        // The key is "display" plus the id, e.g. id "12" gives "display12". No method here sets it
        // back to false.
        editor.putBoolean("display" + id, true);
        editor.commit();
    }

    public boolean getHomeADS(Context context, String id)
    {
        SharedPreferences settings = context.getSharedPreferences(SHARE_HomeADs, Context.MODE_PRIVATE);
        // Returns true only for ids already passed to setHomeAD; unknown ids read false.
        return settings.getBoolean("display" + id, false);
    }
}
