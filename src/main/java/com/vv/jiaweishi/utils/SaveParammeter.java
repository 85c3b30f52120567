/*
 * Holds the app's settings in memory and persists them in the private SharedPreferences file named
 * by JAWEISHI. The constructor reads every value once, with its default, and reads version info
 * from the PackageManager. Each setter then updates its field and commits that one key, so getters
 * never touch storage. One instance is kept, and getInstance(Context) must run before the
 * no-argument getInstance, which otherwise returns null.
 */
package com.vv.jiaweishi.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.vv.jiaweishi.R;

public class SaveParammeter {
	private static SaveParammeter instance =null;

    /**
     * The Context from the first getInstance(Context) call, reused by every setter to reopen the
     * preferences.
     */
    private Context context = null;

    /**
     * The constructor and all setters use this file name; a different one would send writes where
     * reads never look.
     */
    private static final String JAWEISHI = "jiaweishi";
    private boolean ifAlarmBell;
    private boolean ifUpdata;
    private boolean ifWakeLock;
    private boolean ifLogin;

    private String sVersion;
    private String strUserName;
    private String strUserPass;
    private String strLogin;
    /**
     * Not persisted: it starts false in every new process and changes only in memory through
     * setIfLogout.
     */
    private boolean ifLogout = false;
    private String vvUrl;
    private String boundUrl;
    private String eventUrl;
    /**
     * Filled from the package's own PackageInfo; left null and 0 if that lookup throws.
     */
    public String m_strVersionName;
    public int m_nVersionCode;
    public String m_strAppType;

    private int p2pPort;
    private String p2pServer;
    private String p2pSecret;
    private String appKey;
    private String appPass;
    
    /**
     * Keys shared by the constructor's reads and the setters' writes; renaming one orphans values
     * already stored under the old key.
     */
    private static final String P2P_PORT = "p2pPort";
    private static final String P2P_SERVER = "p2pServer";
    private static final String P2P_SECRET = "p2pSecret";
    private static final String APP_KEY = "appKey";
    private static final String APP_PASS = "appPass";

    private static final String USER_NAME = "userName";
    private static final String USER_PASS ="userPass";
    private static final String LGOIN_STRING = "loginString";
    private static final String VV_URL = "vvUrl";
    private static final String BOUND_URL = "boundUrl";
    private static final String EVENT_URL = "eventUrl";

    /**
     * Read once, when the class loads, from the system build properties.
     */
    public static String strPhoneModel = Build.MODEL; // 手机型号
    public static String strPhoneVersion = Build.VERSION.RELEASE; // 系统版本号

    private SaveParammeter(Context c){
    	context = c;
		SharedPreferences settings = context.getSharedPreferences(JAWEISHI,
				Context.MODE_PRIVATE);
		// Defaults apply only to keys never written: updata, wakelock and the alarm bell default
		// to true, login to false, sversion to null and the account strings to empty.
		ifUpdata = settings.getBoolean("updata", true);
		ifWakeLock = settings.getBoolean("wakelock", true);
		ifLogin = settings.getBoolean("login", false);
		sVersion = settings.getString("sversion", null);
		strUserName = settings.getString(USER_NAME, "");
		strUserPass = settings.getString(USER_PASS, "");
		strLogin = settings.getString(LGOIN_STRING, "");
        // The URL, app key and app pass defaults come from string resources, so the build's
        // resources decide them until a setter stores an override.
        vvUrl = settings.getString(VV_URL, context.getResources().getString(R.string.vv_url));
        boundUrl = settings.getString(BOUND_URL, context.getResources().getString(R.string.bound_url));
        eventUrl = settings.getString(EVENT_URL, context.getResources().getString(R.string.event_url));

        // The P2P port defaults to 8000 and the server to a fixed host name, while the secret
        // defaults to empty.
        p2pPort = settings.getInt(P2P_PORT, 8000);
        p2pServer = settings.getString(P2P_SERVER, "nat.example");
        p2pSecret = settings.getString(P2P_SECRET, "");
        appKey = settings.getString(APP_KEY, context.getResources().getString(R.string.app_key));
        appPass = settings.getString(APP_PASS, context.getResources().getString(R.string.app_pass));

        ifAlarmBell = settings.getBoolean("ifalarmbell", true);

        PackageManager manager = c.getPackageManager();
        PackageInfo info = null;
        try {
            // Flags 0 asks for no extra package detail; only versionName and versionCode are used.
            info = manager.getPackageInfo(c.getPackageName(), 0);
            m_strVersionName = info.versionName;
            m_nVersionCode = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Taken from a string resource, not from preferences, so no setter changes it.
        m_strAppType = c.getString(R.string.app_type);
    }

    public int getP2pPort() {
        return p2pPort;
    }

    public void setP2pPort(int p2pPort) {
        this.p2pPort = p2pPort;
        SharedPreferences settings = context.getSharedPreferences(JAWEISHI,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor edt = settings.edit();
        edt.putInt(P2P_PORT, this.p2pPort);
        // commit writes synchronously on the calling thread and returns whether it succeeded; that
        // result is not checked here or in the other setters.
        edt.commit();
    }

    public String getP2pServer() {
        return p2pServer;
    }

    public void setP2pServer(String p2pServer) {
        this.p2pServer = p2pServer;
        SharedPreferences settings = context.getSharedPreferences(JAWEISHI,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor edt = settings.edit();
        edt.putString(P2P_SERVER, this.p2pServer);
        edt.commit();
    }

    public String getP2pSecret() {
        return p2pSecret;
    }

    public void setP2pSecret(String p2pSecret) {
        this.p2pSecret = p2pSecret;
        SharedPreferences settings = context.getSharedPreferences(JAWEISHI,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor edt = settings.edit();
        edt.putString(P2P_SECRET, this.p2pSecret);
        edt.commit();
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
        SharedPreferences settings = context.getSharedPreferences(JAWEISHI,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor edt = settings.edit();
        edt.putString(APP_KEY, this.appKey);
        edt.commit();
    }

    public String getAppPass() {
        return appPass;
    }

    public void setAppPass(String appPass) {
        this.appPass = appPass;
        SharedPreferences settings = context.getSharedPreferences(JAWEISHI,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor edt = settings.edit();
        edt.putString(APP_PASS, this.appPass);
        edt.commit();
    }

    public String getWebUrl() {
        return vvUrl;
    }

    /**
     * The field is vvUrl and the key VV_URL, while this accessor pair is named WebUrl.
     */
    public void setWebUrl(String webUrl) {
        this.vvUrl = webUrl;
        SharedPreferences settings = context.getSharedPreferences(JAWEISHI,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor edt = settings.edit();
        edt.putString(VV_URL, webUrl);
        edt.commit();
    }


    public String getBoundUrl() {
        return boundUrl;
    }

    public void setBoundUrl(String boundUrl) {
        this.boundUrl = boundUrl;
        SharedPreferences settings = context.getSharedPreferences(JAWEISHI,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor edt = settings.edit();
        edt.putString(BOUND_URL, boundUrl);
        edt.commit();
    }

    public String getEventUrl() {
        return eventUrl;
    }

    public void setEventUrl(String eventUrl) {
        this.eventUrl = eventUrl;
        SharedPreferences settings = context.getSharedPreferences(JAWEISHI,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor edt = settings.edit();
        edt.putString(EVENT_URL, eventUrl);
        edt.commit();
    }

    public boolean isIfLogout() {
        return ifLogout;
    }

    /**
     * Only memory is changed; unlike the other setters, nothing is written to preferences.
     */
    public void setIfLogout(boolean ifLogout) {
        this.ifLogout = ifLogout;
    }

    public String getStrUserName() {
        return strUserName;
    }

    public void setStrUserName(String strUserName) {
        this.strUserName = strUserName;
        SharedPreferences settings = context.getSharedPreferences(JAWEISHI,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor edt = settings.edit();
        edt.putString(USER_NAME, strUserName);
        edt.commit();
    }

    public String getStrUserPass() {
        return strUserPass;
    }

    public void setStrUserPass(String strUserPass) {
        this.strUserPass = strUserPass;
        SharedPreferences settings = context.getSharedPreferences(JAWEISHI,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor edt = settings.edit();
        edt.putString(USER_PASS, strUserPass);
        edt.commit();
    }

    /**
     * Stored under LGOIN_STRING, the same key the constructor reloads into strLogin at startup.
     */
    public void setStrLoginText(String strLongin) {
        this.strLogin = strLongin;
        SharedPreferences settings = context.getSharedPreferences(JAWEISHI,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor edt = settings.edit();
        edt.putString(LGOIN_STRING, strLogin);
        edt.commit();
    }

    public String getStrLoginText(){
        return strLogin;
    }

    public String getsVersion() {
        return sVersion;
    }

    /**
     * Stored under the literal "sversion"; the constructor reads it back with a null default.
     */
    public void setsVersion(String sVersion) {
        this.sVersion = sVersion;
        SharedPreferences settings = context.getSharedPreferences(JAWEISHI,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor edt = settings.edit();
        edt.putString("sversion", sVersion);
        edt.commit();
    }

    public boolean isIfAlarmBell() {
        return ifAlarmBell;
    }

    public void setIfAlarmBell(boolean isAlarmBell) {
        this.ifAlarmBell = isAlarmBell;
        SharedPreferences settings = context.getSharedPreferences(JAWEISHI,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor edt = settings.edit();
        edt.putBoolean("ifalarmbell", ifAlarmBell);
        edt.commit();
    }

    /**
     * Creates the instance on the first call only; later calls ignore their argument, so the first
     * context passed is the one kept.
     */
    public synchronized static SaveParammeter getInstance(Context c){
		if (instance == null) {
			instance = new SaveParammeter(c);
		}

		return instance;

    }

    /**
     * Returns null until the Context overload has created the instance, so that call must come
     * first.
     */
    public synchronized static SaveParammeter getInstance(){
        return instance;
    }


	public boolean isIfUpdata() {
		return ifUpdata;
	}

	/**
	 * The literal key "updata" must match the constructor's read, as must "wakelock", "login",
	 * "sversion" and "ifalarmbell" in their setters.
	 */
	public void setIfUpdata(boolean ifUpdata) {
		this.ifUpdata = ifUpdata;
        SharedPreferences settings = context.getSharedPreferences(JAWEISHI,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor edt = settings.edit();
		edt.putBoolean("updata", ifUpdata);
		edt.commit();
	}

	public boolean isIfWakeLock() {
		return ifWakeLock;
	}

	public void setIfWakeLock(boolean ifWakeLock) {
		this.ifWakeLock = ifWakeLock;
        SharedPreferences settings = context.getSharedPreferences(JAWEISHI,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor edt = settings.edit();
        edt.putBoolean("wakelock", ifWakeLock);
        edt.commit();
	}

	public boolean isIfLogin() {
		return ifLogin;
	}

	/**
	 * This flag is persisted, unlike ifLogout, which lives only in memory.
	 */
	public void setIfLogin(boolean ifLogin) {
		this.ifLogin = ifLogin;
        SharedPreferences settings = context.getSharedPreferences(JAWEISHI,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor edt = settings.edit();
        edt.putBoolean("login", ifLogin);
        edt.commit();
	}
    
}
