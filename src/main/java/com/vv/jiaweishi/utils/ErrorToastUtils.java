/*
 * Turns an integer result code from a failed operation into one user-facing toast message. Every
 * method follows the same path: it loads a headline string resource for the operation, picks a
 * detail string with a switch on the code, joins the two, and passes the text to ToastUtils.show
 * or ToastUtils.showShort. The only shared state is the set of static final code constants, which
 * the switches compare by value. No method keeps state between calls, so they can be called in any
 * order. Each needs a non-null Context whose resources hold every string id it references.
 */
package com.vv.jiaweishi.utils;

import android.app.Activity;
import android.content.Context;

import com.vv.jiaweishi.R;

/**
 * All members are static, so callers use the class name and never need an instance.
 */
public class ErrorToastUtils{

	private static final String TAG = ErrorToastUtils.class.getSimpleName();
	
	/**
	 * Public, unlike most of the error codes, so code outside this class can compare against it.
	 * Inside the class, only ConnectorError has a case for it.
	 */
	public static final int RESULT_OK_0 = 0;
    /**
     * The switches match on the value only, so a name and its value must stay in step. These must
     * remain static final compile-time constants, because case labels accept nothing else.
     */
    private static final int ERROR_202 = 202;
    private static final int ERROR_203 = 203;
    private static final int ERROR_204 = 204;
    private static final int ERROR_205 = 205;
    private static final int ERROR_400 = 400;
    private static final int ERROR_403 = 403;
    /**
     * Negative codes are matched only by BindDevError, ConnectorError, GetSecurityInfoError,
     * PlayBackFail, StartVideoRecError, StopVideoRecError and StartPlayLocalVideoError. In every
     * other method a negative value falls to the default branch.
     */
    private static final int ERROR_NEGITAVA1 = -1;
    /**
     * Public like RESULT_OK_0, but no switch here has a case for 200. A method whose default
     * appends the code therefore shows the headline followed by "200".
     */
    public static final int RESULT_OK_200 = 200;
    private static final int ERROR_404 = 404;
    private static final int ERROR_405 = 405;
    private static final int ERROR_406 = 406;
    private static final int ERROR_412 = 412;
    private static final int ERROR_407 = 407;
    private static final int ERROR_409 = 409;
    private static final int ERROR_410 = 410;
    private static final int ERROR_411 = 411;
    private static final int ERROR_413 = 413;
    private static final int ERROR_414 = 414;
    private static final int ERROR_417 = 417;
    private static final int ERROR_500 = 500;
    private static final int ERROR_501 = 501;
    private static final int ERROR_502 = 502;
    private static final int ERROR_504 = 504;
    private static final int ERROR_NEGITAVA2 = -2;
    private static final int ERROR_NEGITAVA3 = -3;
    private static final int ERROR_NEGITAVA4 = -4;
    private static final int ERROR_NEGITAVA5 = -5;
    private static final int ERROR_NEGITAVA6 = -6;
    private static final int ERROR_NEGITAVA7 = -7;
	
    /**
     * Shows the login_fail headline followed by a detail for 400, 403, 203 or 412. Any other code
     * is appended as decimal digits with no separator added here, so result 500 gives the headline
     * immediately followed by "500".
     */
    public static void doLoginError(Context context,int result) {
        // getString throws Resources.NotFoundException when the id is absent from the context's
        // resources, so every id used below must exist in the app's string tables.
        String strError = context.getResources().getString(R.string.login_fail);
        switch (result) {
        case ERROR_400:
            strError += context.getResources().getString(R.string.error_400);
            break;
        case ERROR_403:
            strError += context.getResources().getString(R.string.error_403);
            break;
        case ERROR_203:
            strError += context.getResources().getString(R.string.error_203);
            break;
        case ERROR_412:
            strError += context.getResources().getString(R.string.error_412);
            break;
        default:
            // String concatenation converts the int with String.valueOf, so a negative code such
            // as -3 appears as "-3".
            strError += result;
            break;
        }
        // This method uses show. The nickname, email and group methods use showShort, so which
        // call a method makes is part of its visible behaviour.
        ToastUtils.show(context, strError);
    }
    
    /**
     * Matches the same codes as doLoginError except 412, which here falls to the default and is
     * shown as the digits "412".
     */
    public static void getCamList(Context context,int result) {
        String strError = context.getResources().getString(R.string.get_camlist_fail);
        switch (result) {
        case ERROR_400:
            strError += context.getResources().getString(R.string.error_400);
            break;
        case ERROR_403:
            strError += context.getResources().getString(R.string.error_403);
            break;
        case ERROR_203:
            strError += context.getResources().getString(R.string.error_203);
            break;
        default:
            strError += result;
            break;
        }
        ToastUtils.show(context, strError);
    }
    
    /**
     * Matches 400, 203 and 412 only. Unlike doLoginError, 403 is not matched here and appears as
     * the digits "403".
     */
    public static void modifyPass(Context context, int result) {
        String strError = context.getResources().getString(R.string.modify_pass_fail);
        switch (result) {
        case ERROR_400:
            strError += context.getResources().getString(R.string.error_400);
            break;
        case ERROR_203:
            strError += context.getResources().getString(R.string.error_203);
            break;
        case ERROR_412:
            strError += context.getResources().getString(R.string.error_412);
            break;
        default:
            strError += result;
            break;
        }
        ToastUtils.show(context, strError);
    }
    
    /**
     * Takes an Activity, which is a Context, so getResources works as in the Context overloads.
     * Callers must supply an Activity rather than, for example, an application context. It has the
     * same cases as modifyPass and uses showShort.
     */
    public static void modifyNick(Activity context, int result) {
        String strError = context.getResources().getString(R.string.modify_nick_fail);
        switch (result) {
        case ERROR_400:
            strError += context.getResources().getString(R.string.error_400);
            break;
        case ERROR_203:
            strError += context.getResources().getString(R.string.error_203);
            break;
        case ERROR_412:
            strError += context.getResources().getString(R.string.error_412);
            break;
        default:
            strError += result;
            break;
        }
        ToastUtils.showShort(context, strError);
    }
    
    /**
     * Same three matched codes and numeric fallback as modifyNick. Only the headline resource
     * differs.
     */
    public static void modifyEmail(Activity context, int result) {
        String strError = context.getResources().getString(R.string.modify_email_fail);
        switch (result) {
        case ERROR_400:
            strError += context.getResources().getString(R.string.error_400);
            break;
        case ERROR_203:
            strError += context.getResources().getString(R.string.error_203);
            break;
        case ERROR_412:
            strError += context.getResources().getString(R.string.error_412);
            break;
        default:
            strError += result;
            break;
        }
        ToastUtils.showShort(context, strError);
    }
    
    /**
     * Matches 400, 203, 405, 406 and 410. moveCam, deleteGroup, changeGroupName and changeCamName
     * share this exact table, so a change to one detail mapping has to be repeated in all five
     * methods to keep their messages consistent.
     */
    public static void createNewGroup(Activity context, int result) {
        String strError = context.getResources().getString(R.string.create_group_fail);
        switch (result) {
        case ERROR_400:
            strError += context.getResources().getString(R.string.error_400);
            break;
        case ERROR_203:
            strError += context.getResources().getString(R.string.error_203);
            break;
        case ERROR_405:
            strError += context.getResources().getString(R.string.error_405);
            break;
        case ERROR_406:
            strError += context.getResources().getString(R.string.error_406);
            break;
        case ERROR_410:
            strError += context.getResources().getString(R.string.error_410);
            // A code outside the five matched values, such as 404, reaches the default and is
            // shown as "404" after the headline.
            break;            
        default:
            strError += result;
            break;
        }
        ToastUtils.showShort(context, strError);
    }
    
    /**
     * Same five-code table as createNewGroup with its own headline. It is shown with showShort.
     */
    public static void moveCam(Activity context, int result) {
        String strError = context.getResources().getString(R.string.move_cam_fail);
        switch (result) {
        case ERROR_400:
            strError += context.getResources().getString(R.string.error_400);
            break;
        case ERROR_203:
            strError += context.getResources().getString(R.string.error_203);
            break;
        case ERROR_405:
            strError += context.getResources().getString(R.string.error_405);
            break;
        case ERROR_406:
            strError += context.getResources().getString(R.string.error_406);
            break;
        case ERROR_410:
            strError += context.getResources().getString(R.string.error_410);
            break;            
        default:
            strError += result;
            break;
        }
        ToastUtils.showShort(context, strError);
    }
    
    /**
     * Same five-code table as createNewGroup with its own headline. Unmatched codes are appended
     * as digits.
     */
    public static void deleteGroup(Activity context, int result) {
        String strError = context.getResources().getString(R.string.delete_group_fail);
        switch (result) {
        case ERROR_400:
            strError += context.getResources().getString(R.string.error_400);
            break;
        case ERROR_203:
            strError += context.getResources().getString(R.string.error_203);
            break;
        case ERROR_405:
            strError += context.getResources().getString(R.string.error_405);
            break;
        case ERROR_406:
            strError += context.getResources().getString(R.string.error_406);
            break;
        case ERROR_410:
            strError += context.getResources().getString(R.string.error_410);
            break;            
        default:
            strError += result;
            break;
        }
        ToastUtils.showShort(context, strError);
    }
    
    /**
     * Same five-code table as createNewGroup. It takes an Activity and uses showShort.
     */
    public static void changeGroupName(Activity context,int result) {
        String strError = context.getResources().getString(R.string.change_group_name_fail);
        switch (result) {
        case ERROR_400:
            strError += context.getResources().getString(R.string.error_400);
            break;
        case ERROR_203:
            strError += context.getResources().getString(R.string.error_203);
            break;
        case ERROR_405:
            strError += context.getResources().getString(R.string.error_405);
            break;
        case ERROR_406:
            strError += context.getResources().getString(R.string.error_406);
            break;
        case ERROR_410:
            strError += context.getResources().getString(R.string.error_410);
            break;            
        default:
            strError += result;
            break;
        }
        ToastUtils.showShort(context, strError);
    }
    
    /**
     * Same five-code table as createNewGroup. It accepts any Context and uses show rather than
     * showShort. The headline it loads is change_group_name_fail.
     */
    public static void changeCamName(Context context, int result) {
        String strError = context.getResources().getString(R.string.change_group_name_fail);
        switch (result) {
        case ERROR_400:
            strError += context.getResources().getString(R.string.error_400);
            break;
        case ERROR_203:
            strError += context.getResources().getString(R.string.error_203);
            break;
        case ERROR_405:
            strError += context.getResources().getString(R.string.error_405);
            break;
        case ERROR_406:
            strError += context.getResources().getString(R.string.error_406);
            break;
        case ERROR_410:
            strError += context.getResources().getString(R.string.error_410);
            break;            
        default:
            strError += result;
            break;
        }
        ToastUtils.show(context, strError);
    }
    
    /**
     * 400 and 203 use the shared detail strings. 406 and 412 map to friend-specific strings
     * instead of error_406 or error_412, so the same code produces different text here than in the
     * group or login methods.
     */
    public static void FriendsError(Context context,int result) {
    	String strError = context.getResources().getString(R.string.friends_fail);
    	switch (result) {
    	case ERROR_400:
    		strError += context.getResources().getString(R.string.error_400);
    		break;
    	case ERROR_203:
    		strError += context.getResources().getString(R.string.error_203);
    		break;
    	case ERROR_406:
    		strError += context.getResources().getString(R.string.friend_error_406);
            break;  

		// Without this break, 412 would run into the default branch and also append "412" after
		// the friend-specific text.
		case ERROR_412:
			strError += context.getResources().getString(R.string.friend_error_412);
			break;  
    	default:
    		strError += result;
    		break;
    	}
    	ToastUtils.show(context, strError);
    }
    
    /**
     * 400 and 203 use the shared details, while 410, 411 and 412 use strings with the onwer_
     * prefix. Any other code, for example 405, is appended as digits. It requires an Activity and
     * uses showShort.
     */
    public static void GetOnwerError(Activity context,int result) {
    	String strError = context.getResources().getString(R.string.onwer_fail);
    	switch (result) {
    	case ERROR_400:
    		strError += context.getResources().getString(R.string.error_400);
    		break;
    	case ERROR_203:
    		strError += context.getResources().getString(R.string.error_203);
    		break;
    	case ERROR_410:
    		strError += context.getResources().getString(R.string.onwer_error_410);
    		break;            
		case ERROR_411:
			strError += context.getResources().getString(R.string.onwer_error_411);
			break;            
		case ERROR_412:
			strError += context.getResources().getString(R.string.onwer_error_412);
			break;            
    	default:
    		strError += result;
    		break;
    	}
    	ToastUtils.showShort(context, strError);
    }
    
    /**
     * Same code set as GetOnwerError (400, 203, 410, 411, 412), but 410 to 412 map to request_
     * prefixed strings. It accepts any Context and uses show.
     */
    public static void RequestError(Context context,int result) {
    	String strError = context.getResources().getString(R.string.request_fail);
    	switch (result) {
    	case ERROR_400:
    		strError += context.getResources().getString(R.string.error_400);
    		break;
    	case ERROR_203:
    		strError += context.getResources().getString(R.string.error_203);
    		break;
    	case ERROR_410:
    		strError += context.getResources().getString(R.string.request_error_410);
    		break;            
		case ERROR_411:
			strError += context.getResources().getString(R.string.request_error_411);
			break;            
		case ERROR_412:
			strError += context.getResources().getString(R.string.request_error_412);
			break;
    	default:
    		strError += result;
    		break;
    	}
    	ToastUtils.show(context, strError);
    }
    
    /**
     * Has the widest table: twenty matched codes, including all seven negative constants. Even 400
     * and 203 map to bind_ specific strings rather than the shared error_400 and error_203. Only
     * codes outside those twenty, such as 405, are appended as digits.
     */
    public static void BindDevError(Context context, int result) {
        String strError = context.getResources().getString(R.string.bind_fail);
        switch (result) {
        case ERROR_400:
            strError += context.getResources().getString(R.string.bind_error_400);
            break;
        case ERROR_404:
            strError += context.getResources().getString(R.string.bind_error_404);
            break;
        case ERROR_407:
            strError += context.getResources().getString(R.string.bind_error_407);
            break;
        case ERROR_410:
            strError += context.getResources().getString(R.string.bind_error_410);
            break;
        case ERROR_412:
            strError += context.getResources().getString(R.string.bind_error_412);
            break;
        case ERROR_413:
            strError += context.getResources().getString(R.string.bind_error_413);
            break;
        case ERROR_414:
            strError += context.getResources().getString(R.string.bind_error_414);
            break;
        case ERROR_203:
            strError += context.getResources().getString(R.string.bind_error_203);
            break;
        case ERROR_500:
            strError += context.getResources().getString(R.string.bind_error_500);
            break;
        case ERROR_501:
            strError += context.getResources().getString(R.string.bind_error_501);
            break;
        case ERROR_502:
            strError += context.getResources().getString(R.string.bind_error_502);
            break;
        case ERROR_504:
            strError += context.getResources().getString(R.string.bind_error_504);
            break;
        // Case order does not affect matching, because a switch on int constants jumps straight to
        // the equal label. Labels only need to be distinct, or the class will not compile.
        case ERROR_202:
            strError += context.getResources().getString(R.string.bind_error_202);
            break;
        // Each negative constant has its own detail string. -1 through -7 are all covered, so any
        // negative value below -7 falls to the default and shows as digits, for example "-8".
        case ERROR_NEGITAVA1:
            strError += context.getResources().getString(R.string.bind_error_negitava1);
            break;
        case ERROR_NEGITAVA2:
            strError += context.getResources().getString(R.string.bind_error_negitava2);
            break;
        case ERROR_NEGITAVA3:
            strError += context.getResources().getString(R.string.bind_error_negitava3);
            break;
        case ERROR_NEGITAVA4:
            strError += context.getResources().getString(R.string.bind_error_negitava4);
            break;
        case ERROR_NEGITAVA5:
            strError += context.getResources().getString(R.string.bind_error_negitava5);
            break;
        case ERROR_NEGITAVA6:
            strError += context.getResources().getString(R.string.bind_error_negitava6);
            break;
        case ERROR_NEGITAVA7:
            strError += context.getResources().getString(R.string.bind_error_negitava7);
            break;
        default:
            strError += result;
            break;
        }
        ToastUtils.show(context, strError);
    }
    
    /**
     * Loads the same bind_fail headline as BindDevError but its own connector_ detail strings. It
     * matches only -1 to -4 and RESULT_OK_0.
     */
    public static void ConnectorError(Context context, int result) {
        String strError = context.getResources().getString(R.string.bind_fail);
        switch (result) {
        case ERROR_NEGITAVA1:
            strError += context.getResources().getString(R.string.connector_error_negitava1);
            break;
        case ERROR_NEGITAVA2:
            strError += context.getResources().getString(R.string.connector_error_negitava2);
            break;
        case ERROR_NEGITAVA3:
            strError += context.getResources().getString(R.string.connector_error_negitava3);
            break;
        case ERROR_NEGITAVA4:
            strError += context.getResources().getString(R.string.connector_error_negitava4);
            break;
        // A result of 0 still produces a toast here, with a dedicated detail string, so callers
        // decide whether 0 should be reported at all.
        case RESULT_OK_0:
            strError += context.getResources().getString(R.string.connector_error_0);
            break;
        // Unlike most methods, the default appends nothing. An unmatched code such as -5 or 200
        // shows the headline alone, and the numeric value is not shown.
        default:
            break;
        }
        ToastUtils.show(context, strError);
    }
    
    /**
     * The headline comes from the caller-supplied error_id instead of a fixed resource, so one
     * method serves several operations. error_id must be a string resource id, or getString throws
     * Resources.NotFoundException. It requires an Activity and uses showShort.
     */
    public static void SensorError(Activity context,int error_id,int result) {
        String strError = context.getResources().getString(error_id);
        switch (result) {
        case ERROR_203:
            strError += context.getResources().getString(R.string.error_203);
            break;
        case ERROR_204:
            strError += context.getResources().getString(R.string.sensor_error_204);
            break;
        case ERROR_205:
            strError += context.getResources().getString(R.string.sensor_error_205);
            break;
        case ERROR_409:
            strError += context.getResources().getString(R.string.sensor_error_409);
            break;
        case ERROR_500:
            strError += context.getResources().getString(R.string.sensor_error_500);
            break;
        // 501 reuses the bind_error_501 text rather than a sensor_ string, so editing that
        // resource changes both BindDevError and SensorError messages.
        case ERROR_501:
            strError += context.getResources().getString(R.string.bind_error_501);
            break;
        default:
            strError += result;
            break;
        }
        ToastUtils.showShort(context, strError);
    }
    
    /**
     * Like SensorError, the headline is the caller's error_id. The seven negative codes reuse the
     * bind_error_negitava strings, so they read the same as in BindDevError, while 203, 204 and
     * 500 use security_ strings.
     */
    public static void GetSecurityInfoError(Context context,int error_id,int result) {
        String strError = context.getResources().getString(error_id);
        switch (result) {
        case ERROR_NEGITAVA1:
            strError += context.getResources().getString(R.string.bind_error_negitava1);
            break;
        case ERROR_NEGITAVA2:
            strError += context.getResources().getString(R.string.bind_error_negitava2);
            break;
        case ERROR_NEGITAVA3:
            strError += context.getResources().getString(R.string.bind_error_negitava3);
            break;
        case ERROR_NEGITAVA4:
            strError += context.getResources().getString(R.string.bind_error_negitava4);
            break;
        case ERROR_NEGITAVA5:
            strError += context.getResources().getString(R.string.bind_error_negitava5);
            break;
        case ERROR_NEGITAVA6:
            strError += context.getResources().getString(R.string.bind_error_negitava6);
            break;
        case ERROR_NEGITAVA7:
            strError += context.getResources().getString(R.string.bind_error_negitava7);
            break;
        case ERROR_203:
            strError += context.getResources().getString(R.string.security_error_203);
            break;
        case ERROR_204:
            strError += context.getResources().getString(R.string.security_error_204);
            break;
        case ERROR_500:
            strError += context.getResources().getString(R.string.security_error_500);
            break;
        // An empty default means unmatched codes, for example 400, produce only the caller's
        // headline with no digits appended.
        default:
            break;
        }
        ToastUtils.show(context, strError);
    }
    
    /**
     * -1 maps to play_bust and 404 to playback_404. Every other value, including other negatives
     * such as -2, is appended as digits after the playback_fail headline.
     */
    public static void PlayBackFail(Context context,int result) {
        String strError = context.getResources().getString(R.string.playback_fail);
        switch (result) {
        case ERROR_NEGITAVA1:
            strError += context.getResources().getString(R.string.play_bust);
            break;
        case ERROR_404:
            strError += context.getResources().getString(R.string.playback_404);
            break;
        default:
            strError += result;
            break;
        }
        ToastUtils.show(context, strError);
    }
    
    /**
     * Matches -1 to -5. Any other result, such as -6 or a positive code, gives the start_rec_fail
     * headline alone because the default appends nothing.
     */
    public static void StartVideoRecError(Context context,int result) {
        String strError = context.getResources().getString(R.string.start_rec_fail);
        switch (result) {
        case ERROR_NEGITAVA1:
            strError += context.getResources().getString(R.string.start_rec_negitava1);
            break;
        case ERROR_NEGITAVA2:
            strError += context.getResources().getString(R.string.start_rec_negitava2);
            break;
        case ERROR_NEGITAVA3:
            strError += context.getResources().getString(R.string.start_rec_negitava3);
            break;
        case ERROR_NEGITAVA4:
            strError += context.getResources().getString(R.string.start_rec_negitava4);
            break;
        case ERROR_NEGITAVA5:
            strError += context.getResources().getString(R.string.start_rec_negitava5);
            break;
        default:
            break;
        }
        ToastUtils.show(context, strError);
    }
    
    /**
     * Only -1 adds a detail. Every other value yields exactly the stop_rec_fail headline, so the
     * numeric result is never shown.
     */
    public static void StopVideoRecError(Context context,int result) {
        String strError = context.getResources().getString(R.string.stop_rec_fail);
        switch (result) {
        case ERROR_NEGITAVA1:
            strError += context.getResources().getString(R.string.stop_rec_negitava1);
            break;
        default:
            break;
        }
        ToastUtils.show(context, strError);
    }

    /**
     * 203 uses the shared error_203 text. 204, 205, 404, 405, 406 and 417 use upf_ prefixed
     * strings, and any other code is appended as digits after the upgrade_firmware headline.
     */
    public static void upgradeFirmware(Context context, int result) {
       String strError = context.getResources().getString(R.string.upgrade_firmware);
       switch (result) {
       case ERROR_203:
           strError += context.getResources().getString(R.string.error_203);
           break;

       case ERROR_204:
           strError += context.getResources().getString(R.string.upf_error_204);
           break;

       case ERROR_205:
           strError += context.getResources().getString(R.string.upf_error_205);
           break;
           
       case ERROR_404:
           strError += context.getResources().getString(R.string.upf_error_404);
           break;
           
       case ERROR_405:
           strError += context.getResources().getString(R.string.upf_error_405);
           break;
           
       case ERROR_406:
           strError += context.getResources().getString(R.string.upf_error_406);
           break;
           
       case ERROR_417:
           strError += context.getResources().getString(R.string.upf_error_417);
           break;
           
       default:
           strError += result;
           break;
       }
       ToastUtils.show(context, strError);
    }
    
    /**
     * Matches all seven negative constants with play_local_video_ strings, under the
     * start_rec_fail headline. Non-negative codes and values below -7 show the headline alone.
     */
    public static void StartPlayLocalVideoError(Context context, int result) {
        String strError = context.getResources().getString(R.string.start_rec_fail);
        switch (result) {
        case ERROR_NEGITAVA1:
            strError += context.getResources().getString(R.string.play_local_video_negitava1);
            break;
        case ERROR_NEGITAVA2:
            strError += context.getResources().getString(R.string.play_local_video_negitava2);
            break;
        case ERROR_NEGITAVA3:
            strError += context.getResources().getString(R.string.play_local_video_negitava3);
            break;
        case ERROR_NEGITAVA4:
            strError += context.getResources().getString(R.string.play_local_video_negitava4);
            break;
        case ERROR_NEGITAVA5:
            strError += context.getResources().getString(R.string.play_local_video_negitava5);
            break;
        case ERROR_NEGITAVA6:
            strError += context.getResources().getString(R.string.play_local_video_negitava6);
            break;
        case ERROR_NEGITAVA7:
            strError += context.getResources().getString(R.string.play_local_video_negitava7);
            break;
        default:
            break;
        }
        ToastUtils.show(context, strError);
    }
    
    /**
     * Has no headline, so the toast text is exactly one detail string. Every path through the
     * switch assigns one, so the text is never left as the initial empty string.
     */
    public static void StartGetUserInfoMobileError(Context context, int result) {
        String strError = "";
        switch (result) {
        // 402 has no named constant, so this literal is the only place the value appears.
        // Replacing it with a constant requires a static final compile-time int for the case label
        // to compile.
        case 402:
            strError += context.getResources().getString(R.string.error_402);
            break;

        case ERROR_400:
            strError += context.getResources().getString(R.string.error_400);
            break;

        case ERROR_203:
            strError += context.getResources().getString(R.string.error_203);
            break;
           
        // The default reuses the error_400 text, so an unmatched code such as 500 produces the
        // same toast as 400, and the code itself is never displayed.
        default:
            strError += context.getResources().getString(R.string.error_400);
            break;
        }
        ToastUtils.show(context, strError);
    }
}
