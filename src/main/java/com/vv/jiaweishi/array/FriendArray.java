/*
 * Keeps one shared, in-memory copy of the user's relation list and splits it into a friends list
 * (status 0 or 1) and a blacklist (status 2). Results from onvif_c2s arrive through
 * friendCallback, which wraps each one in a Message and posts it to myhandler. The handler applies
 * the result to allList, rebuilds both lists with initList and passes them to the registered
 * DoRefreshCallback. Push events sent to myhandler with what set to PUSH take the same path
 * through handlPush. getInstance(Context) should run first, because the constructor hands mContext
 * to SaveParammeter.
 */
package com.vv.jiaweishi.array;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.vv.jiaweishi.R;
import com.vv.jiaweishi.utils.ErrorToastUtils;
import com.vv.jiaweishi.utils.ProgressDialogUtil;
import com.vv.jiaweishi.utils.SaveParammeter;
import com.vv.jiaweishi.utils.ToastUtils;

import java.util.ArrayList;

import vv.p2ponvif_lib.gsonclass.item_relations;
import vv.p2ponvif_libinterface.onvif_c2s_interface;

public class FriendArray {
	private static final String TAG=FriendArray.class.getSimpleName();
	/**
	 * Static and shared by every use of the instance: toasts and SaveParammeter use it, and
	 * setContext replaces it.
	 */
	private static Context mContext;
	private static SaveParammeter sp;
	private static onvif_c2s_interface onvif_c2s=onvif_c2s_interface.getInstance();
	private static final int GET_FRIEND_LIST=0x0001,ADD_FRIEND=0x0002,MODIFY_FRIEND=0x0003,REMOVE_FRIEND=0x0004;
	private static FriendArray instance=null;
	/**
	 * allList is the single source; friendsList and blackList are rebuilt from it and hold the
	 * same item objects, so a change to an item shows in both.
	 */
	private ArrayList<item_relations> allList=null;
	private ArrayList<item_relations> friendsList=null;
	private ArrayList<item_relations> blackList=null;
	public Handler myhandler=null;
	private DoRefreshCallback doRefreshCallback=null;
	public static final int PUSH=10;
	private FriendArray(){
		sp=SaveParammeter.getInstance(mContext);
		onvif_c2s.setOnC2sFriendCallback(friendCallback);
		allList=new ArrayList<item_relations>();
		// Handler() with no Looper binds to the thread that first builds the instance, so every
		// change to allList runs on that thread.
		myhandler = new Handler() {
			public void handleMessage(Message msg) {
				// Runs for every message, PUSH included, before any result is checked.
				ProgressDialogUtil.getInstance().cancleDialog();
				int gResult=msg.arg1;
				switch (msg.what) {
				case GET_FRIEND_LIST:
					if(gResult==200&&msg.obj!=null&&allList!=null){
						allList.clear();
						allList.addAll((ArrayList<item_relations>) msg.obj);
						if(allList!=null)
						initList();
					}
					break;
				case ADD_FRIEND:					
					// arg2 carries relation_type, so the success toast shows only for type 1.
					if(gResult==200&&msg.arg2==1){
						ToastUtils.show(mContext, R.string.add_ok);
					}
					break;
				case MODIFY_FRIEND:
					if(gResult==200){
						Bundle b=msg.getData();
						if(b!=null){
							int aSize=allList.size();
							if(aSize>0){
								for(int i=0;i<aSize;i++){
									item_relations	ir=allList.get(i);
									// Every entry with a matching user is updated, but initList
									// and the toast run only when the cache is not empty.
									if(ir.user.equals(b.getString(RELATION_USER))){
										ir.memo=b.getString(RELATION_MEMO);
										ir.status=b.getInt(RELATION_STATUS);
									}
								}
								initList();
								ToastUtils.show(mContext, R.string.chang_ok);
							}
						}
					}
					break;
				case REMOVE_FRIEND:
					if(gResult==200){
						String strUser=(String) msg.obj;
						if(!TextUtils.isEmpty(strUser)){
							int aSize=allList.size();
							if(aSize>0){
								for(int i=0;i<aSize;i++){
									item_relations	ir=allList.get(i);
									if(ir.user.equals(strUser)){
										// Only the first match is removed; the break stops the
										// loop from reading past the now shorter list.
										allList.remove(ir);
										break;
									}
								}
								initList();
								ToastUtils.show(mContext, R.string.delete_ok);
							}
						}
					}
					break;
				case PUSH:
					// For PUSH, arg1 is the event type rather than a result code, which is why the
					// error check below skips PUSH.
					int doType=msg.arg1;
					int status=msg.arg2;
					String strUser=(String) msg.obj;
					if(!TextUtils.isEmpty(strUser)){
						handlPush(doType, strUser, status);
					}
					break;
				}
				// Any non-200 result from add, modify or remove gets an error toast.
				if(gResult!=200&&msg.what!=PUSH)
					ErrorToastUtils.FriendsError(mContext, gResult);
			}
		};
	}
	/**
	 * Only the first call stores its context; later calls return the same instance and change
	 * nothing, so use setContext to switch.
	 */
	public static synchronized FriendArray	getInstance(Context context){
		if(instance==null){
			mContext=context;
			instance=new FriendArray();
		}
		return instance;
	}
	public static synchronized FriendArray getInstance(){
		if(instance==null){
			instance=new FriendArray();
		}
		return instance;
	}
	/**********
	 * 是否有未审核的好友
	 */
	public boolean isUnaudited(){
		if(allList!=null){
			for(int i=0;i<allList.size();i++){
				if(allList.get(i).status==0){
					return true;
				}
			}
			return false;
		}
		return false;
	}
	public void setContext(Activity context){
		mContext=context;
	}
	public ArrayList<item_relations> getFriendsList() {
		if(friendsList!=null)
		return friendsList;
		else
			return null;
	}
	public ArrayList<item_relations> getBlackList() {
		if(blackList!=null)
		return blackList;
		else 
			return null;
	}
	public void doGetList(){
		onvif_c2s.c2s_get_user_relations_fun(sp.getStrUserName(), sp.getStrUserPass());
	}
	onvif_c2s_interface.OnC2sFriendCallback friendCallback=new onvif_c2s_interface.OnC2sFriendCallback() {
		
		@Override
		public void on_c2s_getfriendList( int res,ArrayList<item_relations> relations) {
			// Failed or null results are dropped here, so the handler never sees them.
			if(res==200&&relations!=null){
				Log.i(TAG, "on_c2s_getfriendList     arg0="+res+"   size="+relations.size());
				Message m=Message.obtain();
				m.what=GET_FRIEND_LIST;
				m.arg1=res;
				m.obj=relations;
				// Posting moves the work onto the handler's thread instead of the callback's
				// thread.
				myhandler.sendMessage(m);
			}
		}
		
		@Override
		public void on_c2s_addfriendRelation(int nResult, String relation_user,int relation_type) {
			Log.i(TAG, "on_c2s_addfriendRelation     arg0="+nResult+"   relation_user="+relation_user+"   relation_typ="+relation_type);
			Message m=Message.obtain();
			m.what=ADD_FRIEND;
			m.arg1=nResult;
			m.arg2=relation_type;
			m.obj=relation_user;
			myhandler.sendMessage(m);
			
		}
		
		@Override
		public void on_c2s_modifyfriendRelation(int	nResult, String relation_user, int relation_type,
				String memo) {
			Log.i(TAG, "on_c2s_modifyfriendRelation     arg0="+nResult+"    relation_user="+relation_user+"     relation_type="+relation_type+"    memo="+memo);
			Message m=Message.obtain();
			m.what=MODIFY_FRIEND;
			m.arg1=nResult;
			// A Bundle carries two strings and an int, which arg1, arg2 and obj alone cannot hold.
			Bundle b=new Bundle();
			b.putString(RELATION_USER, relation_user);
			b.putInt(RELATION_STATUS, relation_type);
			b.putString(RELATION_MEMO, memo);
			m.setData(b);
			myhandler.sendMessage(m);
			
			
		}
		
		@Override
		public void on_c2s_removefriendRelation(int nResult, String relation_user) {
			Log.i(TAG, "on_c2s_removefriendRelation     arg0="+nResult+"      relation_user="+relation_user);
			Message m=Message.obtain();
			m.what=REMOVE_FRIEND;
			m.arg1=nResult;
			m.obj=relation_user;
			myhandler.sendMessage(m);
			
		}
	};
	private static final String RELATION_USER="relation_user",RELATION_STATUS="relation_status",RELATION_MEMO="relation_memo";
	/**
	 * Type 1 adds or updates: each matching entry gets the new status, or a new item with only
	 * user and status is appended; type 2 only updates status; type 3 removes the first match.
	 * Other types do nothing. Example: (1, "bob", 0) with bob absent appends bob with status 0, so
	 * he goes to friendsList and isUnaudited returns true.
	 */
	private void handlPush(int event_type,String relation_user,int relation_type){
		if(allList!=null){
			int aSize=allList.size();
			switch (event_type) {
			case 1:
				Log.i(TAG, "handlPush    add    event_type="+event_type);
				boolean ifAdd=true;
				for(int i=0;i<aSize;i++){
					item_relations ir=allList.get(i);
					if(ir.user.equals(relation_user)){
						ir.status=relation_type;
						ifAdd=false;
					}
				}
				if(ifAdd){
					item_relations addIr=new item_relations();
					addIr.user=relation_user;
					addIr.status=relation_type;
					allList.add(addIr);
				}
				
				initList();
				break;
			case 2:
				Log.i(TAG, "handlPush    modify    event_type="+event_type+"   aSize="+aSize);
				if(aSize>0){
					for(int i=0;i<aSize;i++){
						item_relations ir=allList.get(i);
						if(ir.user.equals(relation_user)){
							ir.status=relation_type;
						}
					}
					initList();
				}
				break;
			case 3:
				Log.i(TAG, "handlPush    remove    event_type="+event_type+"   aSize="+aSize);
				if(aSize>0){
					for(int i=0;i<aSize;i++){
						item_relations ir=allList.get(i);
						if(ir.user.equals(relation_user)){
							allList.remove(ir);
							break;
						}
					}
					initList();
				}
				break;

			default:
				break;
			}
		}
	}
	/**
	 * Statuses other than 0, 1 or 2 end up in neither list. Example: statuses [1, 2, 0, 5] give
	 * friendsList two items and blackList one, and the item with 5 is dropped.
	 */
	private void initList(){
		if(friendsList==null)
			friendsList=new ArrayList<item_relations>();
		else
			friendsList.clear();
		if(blackList==null)
			blackList=new ArrayList<item_relations>();
		else
			blackList.clear();
		int aSize=allList.size();
		if(aSize>0){
			for(int i=0;i<aSize;i++){
				item_relations ir=allList.get(i);
				if(ir.status==2){
					blackList.add(ir);
				}else if(ir.status==0||ir.status==1){//status 0 待审核 1 已验证	2	已拒绝
					friendsList.add(ir);
				}
			}
			if(doRefreshCallback!=null){
				doRefreshCallback.doRsfresh(friendsList,blackList);
			}
		}else{
			// With an empty cache the callback gets null for both lists, even though the fields
			// now hold empty lists.
			if(doRefreshCallback!=null){
				doRefreshCallback.doRsfresh(null,null);
			}
		}
	}
	/**
	 * There is only one listener; a new one replaces the old, and it is called on the handler's
	 * thread.
	 */
	public void setDoRefreshCallback(DoRefreshCallback callback){
		this.doRefreshCallback=callback;
	}
	public interface DoRefreshCallback{
		 void doRsfresh(ArrayList<item_relations> friendsList,
					ArrayList<item_relations> blackList);
	}
}
