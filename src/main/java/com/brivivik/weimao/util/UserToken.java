/*
 * Process-wide login session kept in static fields and persisted to the "UserToken"
 * SharedPreferences file. The order of calls matters. Constructing a UserToken binds the static
 * perference to that file through WMApplication.mContext. UserTokenInit then loads the saved
 * values, once per process. After that, setters change only memory until rememberPref writes the
 * persisted fields back. The user counts as logged in only when Status equals StatusAuth.
 * companyName, address and isNoPush are never saved, so they start over with each process.
 */
package com.brivivik.weimao.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.brivivik.weimao.WMApplication;

public class UserToken
{
    /**
     * The three status values are 0, 1 and 2; the session starts as StatusUnAuth, and loadPref's
     * default of 0 matches it.
     */
    public static long StatusUnAuth = 0;
    public static long StatusAuth = 1;
    public static long StatusFakeAuth = 2;
    private static long Status = StatusUnAuth;
    private static String UserName = "";
    private static String UserPassWord = "";
    private static long UserID = 0;
    private static boolean SavePassword = true;
    private static boolean AutoLogin = true;
    private static boolean bInit = false;
    private static String NickName = "";
    private static String Photo = "";
    private static String Mobilephone = "";
    /**
     * Token starts as null, unlike the other strings, which start as "".
     */
    private static String Token = null;
    private static String Email = "";
    private static String promocode = "";
    public static String companyName;
    public static String address;
    /**
     * Static and null until the first constructor call; loadPref, rememberPref and clear use it
     * directly, so they throw if called before that.
     */
    private static SharedPreferences perference;

    Context mContext;
    /**
     * Kept in memory only, through a public field and accessors.
     */
    public static boolean isNoPush = false;

    public static boolean isNoPush() {
        return isNoPush;
    }

    public static void setIsNoPush(boolean noPush) {
        isNoPush = noPush;
    }

    public UserToken(Context context)
    {
        mContext = context;
        // The file is opened with the application context, not the context that was passed in.
        // Each construction reassigns the same static reference.
        perference = WMApplication.mContext.getSharedPreferences("UserToken",
                Context.MODE_PRIVATE);
    }

    public static void UserTokenInit()
    {
        // bInit ensures the file is read once per process; later calls do nothing, even after
        // clear().
        if (!bInit)
        {
            loadPref();
            bInit = true;
        }
    }

    /**
     * 是否已经登陆 true已登陆
     *
     * @return
     */
    public static boolean isLogin()
    {
        // Logged in means Status is exactly StatusAuth (1); StatusFakeAuth (2) and StatusUnAuth
        // (0) both return false.
        return isAuthed();
    }

    public static String getAddress() {
        return address;
    }

    public static void setAddress(String address) {
        UserToken.address = address;
    }

    public static String getCompanyName() {
        return companyName;
    }

    public static void setCompanyName(String companyName) {
        UserToken.companyName = companyName;
    }

    public static String getPromocode() {
        return promocode;
    }

    public static void setPromocode(String promocode) {
        UserToken.promocode = promocode;
    }

    /**
     * @return the email
     */
    public static String getEmail()
    {
        return Email;
    }

    /**
     * @param email the email to set
     */
    public static void setEmail(String email)
    {
        Email = email;
    }

    /**
     * @return the nickname
     */
    public static String getNickName()
    {
        return NickName;
    }

    /**
     * @param nickname the nickname to set
     */
    public static void setNickName(String nickname)
    {
        NickName = nickname;
    }

    /**
     * @return the Photo
     */
    public static String getPhoto()
    {
        return Photo;
    }

    /**
     * @param photo the Photo to set
     */
    public static void setPhoto(String photo)
    {
        Photo = photo;
    }

    /**
     * @param mobilephone
     */
    public static void setMobilephone(String mobilephone)
    {
        Mobilephone = mobilephone;
    }

    /**
     * @return the Mobilephone
     */
    public static String getMobilephone()
    {
        return Mobilephone;
    }

    /**
     * 是否已经认证
     *
     * @return
     */
    public static boolean isFakeAuthed()
    {
        return Status == StatusFakeAuth;
    }

    /**
     * 是否已经认证
     *
     * @return
     */
    public static boolean isAuthed()
    {
        return Status == StatusAuth;
    }

    /**
     * 是否未认证
     *
     * @return
     */
    public static boolean isUnAuthed()
    {
        return Status == StatusUnAuth;
    }

    /**
     * @return the status
     */
    public static long getStatus()
    {
        return Status;
    }

    /**
     * @param status the status to set
     */
    public static void setStatus(long status)
    {
        Status = status;
    }

    /**
     * @return the userName
     */
    public static String getUserName()
    {
        return UserName;
    }

    /**
     * @param userName the userName to set
     */
    public static void setUserName(String userName)
    {
        UserName = userName;
    }

    /**
     * @return the userPassWord
     */
    public static String getUserPassWord()
    {
        return UserPassWord;
    }

    /**
     * @param userPassWord the userPassWord to set
     */
    public static void setUserPassWord(String userPassWord)
    {
        UserPassWord = userPassWord;
    }

    /**
     * @return the userID
     */
    public static long getUserID()
    {
        return UserID;
    }

    /**
     * @param userID the userID to set
     */
    public static void setUserID(long userID)
    {
        UserID = userID;
    }

    /**
     * @return the savePassword
     */
    public static boolean isSavePassword()
    {
        return SavePassword;
    }

    /**
     * @param savePassword the savePassword to set
     */
    public static void setSavePassword(boolean savePassword)
    {
        SavePassword = savePassword;
    }

    /**
     * @return the autoLogin
     */
    public static boolean isAutoLogin()
    {
        return AutoLogin;
    }

    /**
     * @param autoLogin the autoLogin to set
     */
    public static void setAutoLogin(boolean autoLogin)
    {
        AutoLogin = autoLogin;
    }

    public static String getToken()
    {
        return Token;
    }

    public static void setToken(String token)
    {
        Token = token;
    }

    public static void loadPref()
    {
        UserID = perference.getLong("userID", 0);
        UserName = perference.getString("userName", "");
        // A missing key gives 0, which is StatusUnAuth.
        Status = perference.getLong("Status", 0);
        SavePassword = perference.getBoolean("savePassword", true);
        AutoLogin = perference.getBoolean("autoLogin", true);
        NickName = perference.getString("nickName", "");
        Photo = perference.getString("photo", "");
        Mobilephone = perference.getString("Mobilephone", "");
        // A stored null Token is written by putString as a removed key, so reading it back falls
        // to the default and gives null again.
        Token = perference.getString("Token", null);
        UserPassWord = perference.getString("userPassWord", "");
        Email = perference.getString("email", "");
        promocode = perference.getString("promocode", "");
    }

    /**
     * Every persisted field is written in one commit; companyName, address and isNoPush are not
     * included.
     */
    public static void rememberPref()
    {
        SharedPreferences.Editor e = perference.edit();
        e.putString("userName", getUserName());
        e.putString("userPassWord", getUserPassWord());
        e.putLong("userID", getUserID());
        e.putBoolean("savePassword", isSavePassword());
        e.putBoolean("autoLogin", isAutoLogin());
        e.putString("nickName", getNickName());
        e.putString("photo", getPhoto());
        e.putString("Mobilephone", getMobilephone());
        e.putLong("Status", getStatus());
        e.putString("email", getEmail());
        e.putString("promocode", getPromocode());
        e.putString("Token", getToken());
        e.commit();
    }

    public static void clear()
    {
        // Only the stored file is emptied; the static fields keep their values, and bInit stays
        // true, so UserTokenInit does not reload them.
        perference.edit().clear().commit();
    }

}
