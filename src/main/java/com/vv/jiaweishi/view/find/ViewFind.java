/*
 * Builds the tab's view in code and registers its SDK callbacks once, in init. The view is a
 * FrameLayout that calls doRefresh whenever it becomes visible. Each callback parses its JSON on
 * the SDK thread, and post() packs the request kind, the result code and the payload into a
 * Message for myHandler. The handler runs on the main looper and is the only place that changes
 * mList or the views. mList is kept newest first, because each reply is stripped of known
 * event_ids and then prepended.
 */
package com.vv.jiaweishi.view.find;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.vv.jiaweishi.R;
import com.vv.jiaweishi.utils.SaveParammeter;

import java.util.ArrayList;
import java.util.HashSet;

import vv.p2ponvif_lib.gsonclass.EventListItem;
import vv.p2ponvif_lib.gsonclass.c2s_get_event_list_ret;
import vv.p2ponvif_libinterface.onvif_c2s_interface;

/**
 * The Find tab: the account's events, newest first, with the unread count. A tap shows the event's
 * page in the WebView; "all read" marks every event read. Each time the tab is shown it fetches the
 * events that came since. The SDK answers on its worker threads, so replies go through myHandler.
 */
public class ViewFind {
	/**
	 * These are the Message.what codes; they tell handleMessage which reply arrived.
	 */
	private static final int GET_LIST = 1;
	private static final int GET_NEW_LIST = 2;
	private static final int UNREAD_COUNT = 3;
	private static final int ALL_READED = 4;
	/**
	 * The number of events asked for on the first fetch only; later refreshes ask only for newer
	 * events.
	 */
	private static final int PAGE_SIZE = 20;

	private Activity mContext;
	private View mView = null;
	private ListView list;
	private WebView web;
	private TextView tvCount;
	private View btnBack;
	private ArrayList<EventListItem> mList = new ArrayList<EventListItem>();
	private FindAdapter adapter = new FindAdapter();
	private Gson gson = new GsonBuilder().create();
	SaveParammeter sp = SaveParammeter.getInstance();
	onvif_c2s_interface onvif_c2s = onvif_c2s_interface.getInstance();

	public ViewFind(Activity mc) {
		this.mContext = mc;
		init();
	}

	public View getView() {
		return mView;
	}

	private void init() {
		// Overriding onVisibilityChanged refreshes the list each time the tab is shown. The check
		// on changedView matters because the method also fires when an ancestor's visibility
		// changes.
		mView = new FrameLayout(mContext) {
			@Override
			protected void onVisibilityChanged(View changedView, int visibility) {
				super.onVisibilityChanged(changedView, visibility);
				if (changedView == this && visibility == View.VISIBLE) {
					doRefresh();
				}
			}
		};
		// Inflates view_find with mView as its parent, so the layout's children are attached
		// straight to the FrameLayout.
		View.inflate(mContext, R.layout.view_find, (ViewGroup) mView);
		tvCount = (TextView) mView.findViewById(R.id.text);
		btnBack = mView.findViewById(R.id.btn_left);
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showPage(false);
			}
		});
		mView.findViewById(R.id.btn_right).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Nothing changes on screen here; the list and the count are updated when the
				// ALL_READED reply reaches the handler.
				onvif_c2s.c2s_set_all_events_readed(sp.getStrUserName(), sp.getStrUserPass());
			}
		});
		web = (WebView) mView.findViewById(R.id.find_web);
		// Setting a WebViewClient keeps links that are followed inside this WebView instead of
		// handing them to a browser.
		web.setWebViewClient(new WebViewClient());
		list = (ListView) mView.findViewById(R.id.list);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position doubles as the mList index, which holds because the adapter counts
				// mList directly and the list has no header rows.
				web.loadUrl(onvif_c2s.c2s_get_page_event_url(mList.get(position).event_id,
						sp.getStrUserName(), sp.getStrUserPass()));
				showPage(true);
			}
		});

		onvif_c2s.SetOnC2sGetEventListCallback(new onvif_c2s_interface.OnC2sGetEventListCallback() {
			@Override
			public void on_c2s_get_event_list(int res, String msg, Object userTag) {
				// Parsing runs on the SDK thread, and only the resulting list crosses to the main
				// thread; userTag is ignored.
				post(GET_LIST, res, parse(msg));
			}
		});
		onvif_c2s.SetOnC2sGetNewEventListCallback(new onvif_c2s_interface.OnC2sGetNewEventListCallback() {
			@Override
			public void on_c2s_get_new_event_list(int res, String msg) {
				post(GET_NEW_LIST, res, parse(msg));
			}
		});
		onvif_c2s.SetOnC2sGetUnreadEventCountCallback(new onvif_c2s_interface.OnC2sGetUnreadEventCountCallback() {
			@Override
			public void on_c2s_get_unread_event_count_callback(int res, int count) {
				// The count is boxed into the Message's obj, and the UNREAD_COUNT case casts it
				// back to Integer.
				post(UNREAD_COUNT, res, count);
			}
		});
		// Called on success only.
		onvif_c2s.SetOnC2sSetAllEventsReadedCallback(new onvif_c2s_interface.OnC2sSetAllEventsReadedCallback() {
			@Override
			public void on_c2s_set_all_events_readed(int res) {
				post(ALL_READED, res, null);
			}
		});
	}

	/**
	 * The first page of events while the list is empty, else the events newer than its first one.
	 */
	private void doRefresh() {
		String user = sp.getStrUserName();
		String pass = sp.getStrUserPass();
		// mList.get(0) is the newest event, because the handler always puts fresh events in front.
		if (mList.isEmpty()) {
			onvif_c2s.c2s_get_event_list(user, pass, "", PAGE_SIZE);
		} else {
			onvif_c2s.c2s_get_new_event_list(user, pass, mList.get(0).event_id);
		}
		// The unread count is requested on every refresh, whichever list request was made.
		onvif_c2s.c2s_get_unread_event_count(user, pass);
	}

	/**
	 * true shows the page and the back button. false shows the list and makes the button
	 * INVISIBLE, so it still keeps its space in the layout.
	 */
	private void showPage(boolean page) {
		web.setVisibility(page ? View.VISIBLE : View.GONE);
		list.setVisibility(page ? View.GONE : View.VISIBLE);
		btnBack.setVisibility(page ? View.VISIBLE : View.INVISIBLE);
	}

	private ArrayList<EventListItem> parse(String msg) {
		// A null message or a reply without events becomes an empty list, so the handler never
		// loops over null.
		c2s_get_event_list_ret ret = msg == null ? null : gson.fromJson(msg, c2s_get_event_list_ret.class);
		return ret == null || ret.events == null ? new ArrayList<EventListItem>() : ret.events;
	}

	private void post(int what, int res, Object obj) {
		Message m = Message.obtain();
		m.what = what;
		m.arg1 = res;
		m.obj = obj;
		// Message.obtain takes a pooled Message; sendMessage queues it for the main looper.
		myHandler.sendMessage(m);
	}

	Handler myHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// Any result other than 200 is dropped silently, whatever the kind of reply.
			if (msg.arg1 != 200) {
				return;
			}
			switch (msg.what) {
			case GET_LIST:
			case GET_NEW_LIST:
				// Events already listed (a reply to a repeated request) are skipped.
				HashSet<String> ids = new HashSet<String>();
				// Collects the ids already shown so that duplicates can be spotted.
				for (EventListItem item : mList) {
					ids.add(item.event_id);
				}
				ArrayList<EventListItem> fresh = new ArrayList<EventListItem>();
				for (EventListItem item : (ArrayList<EventListItem>) msg.obj) {
					// add() returns false for an id already seen, which also removes duplicates
					// inside the reply itself.
					if (ids.add(item.event_id)) {
						fresh.add(item);
					}
				}
				// Example: the list holds [E5, E4] and the reply is [E7, E6, E5], so fresh is [E7,
				// E6] and the list becomes [E7, E6, E5, E4]. The reply's own order is kept ahead
				// of the older events.
				mList.addAll(0, fresh);
				adapter.notifyDataSetChanged();
				break;
			case UNREAD_COUNT:
				// Fills the new_message string with the count from the reply.
				tvCount.setText(mContext.getString(R.string.new_message, (Integer) msg.obj));
				break;
			case ALL_READED:
				// After the server reports success, the local flags are set to match, so every row
				// redraws in normal weight.
				for (EventListItem item : mList) {
					item.readed = 1;
				}
				adapter.notifyDataSetChanged();
				tvCount.setText(mContext.getString(R.string.new_message, 0));
				break;
			}
		}
	};

	class FindAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// mList only changes on the main thread, so the count always matches what getView
			// reads.
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder h;
			// A new row gets its Holder stored as the tag, and recycled rows skip findViewById.
			if (convertView == null) {
				convertView = View.inflate(mContext, R.layout.item_main_find, null);
				h = new Holder();
				h.time = (TextView) convertView.findViewById(R.id.item_find_time);
				h.title = (TextView) convertView.findViewById(R.id.item_find_title);
				convertView.setTag(h);
			} else {
				h = (Holder) convertView.getTag();
			}
			EventListItem item = mList.get(position);
			h.time.setText(item.time);
			h.title.setText(item.cam_name);
			// Unread events are bold.
			h.title.setTypeface(null, item.readed == 0 ? Typeface.BOLD : Typeface.NORMAL);
			return convertView;
		}
	}

	/**
	 * Holds one row's two TextViews and is kept in the row's tag.
	 */
	class Holder {
		public TextView time;
		public TextView title;
	}
}
