/*
 * Backs a list view for choosing which cameras to share. Rows come from the listview_group_array
 * singleton, and at first only the group rows (m_item_type 0) are shown. Tapping a group row
 * expands it in place by inserting the child rows whose parentid matches the group id. Ticking a
 * camera or a whole group flips the shared flag on the row objects and records each affected
 * camera in shareList through addShare or removeShare. setCamShareStatus pre-ticks cameras from a
 * given list, and getShareList hands the collected selection to the caller. Rows taken from mList
 * are the same objects in showList, so flag changes show in both.
 */
package com.vv.jiaweishi.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vv.jiaweishi.R;
import com.vv.jiaweishi.utils.SaveParammeter;
import com.vv.jiaweishi.view.cams.listview_group_array;
import com.vv.jiaweishi.view.cams.listview_group_item;

import java.util.ArrayList;

import vv.p2ponvif_lib.gsonclass.group_item;
import vv.p2ponvif_lib.gsonclass.item_sharelist;
import vv.p2ponvif_libinterface.onvif_c2s_interface;

public class ShareSetAdapter extends BaseAdapter
{
	private static final String TAG = ShareSetAdapter.class.getSimpleName();
	private Activity mContext;
	onvif_c2s_interface onvif_c2s = onvif_c2s_interface.getInstance();
	SaveParammeter sp = SaveParammeter.getInstance();
	/**
	 * Full flat list of group and camera rows, replaced by the singleton's list on every
	 * initShowList.
	 */
	private ArrayList<listview_group_item> mList;
	/**
	 * Rows currently displayed, in display order: group rows plus the children of any opened
	 * group.
	 */
	private ArrayList<listview_group_item> showList;
	/**
	 * Cameras selected for sharing, with at most one entry per cam_id (see addShare).
	 */
	private ArrayList<item_sharelist> shareList = null;
	
	public ShareSetAdapter(Activity context)
	{
		mContext = context; 
		if (shareList == null)
		{
			shareList = new ArrayList<item_sharelist>();
		}
		else
		{
			shareList.clear();
		}
		// Runs initShowList, so the adapter already has rows when it is constructed.
		init();
	}
	
	private void init()
	{
		if(mList != null)
		{
			mList.clear();
		}
		else
		{
			mList = new ArrayList<listview_group_item>();
		}
	
		initShowList();			
	}
	
	/**
	 * Resets every row to closed and unshared, so a refresh starts with all groups collapsed and
	 * nothing ticked; shareList is not touched here.
	 */
	public void initState()
	{
		int iSize = mList.size();
		for (int i = 0;i < iSize;i++)
		{
			listview_group_item item = mList.get(i);
			item.ifGroupOpen2 = false;
			item.shared = false;
		}
	}
	
	public void RefreshAdapter()
	{
		initShowList();
		notifyDataSetChanged();
	}
	
	private void initShowList()
	{
		if(showList != null)
		{
			showList.clear();
		}
		else
		{
			showList = new ArrayList<listview_group_item>();
		}
		// mList is taken from the singleton before the reset, so initState changes the singleton's
		// row objects.
		mList = listview_group_array.getInstance(mContext).getList();
		initState();
		if(mList != null)
		{
			int mSize = mList.size();
			if(mSize > 0)
			{
				for (int i = 0; i < mSize; i++)
				{
					listview_group_item mitem = mList.get(i);
					if (mitem.m_item_type == 0)
					{
						showList.add(mitem);
					} 
				}
				// When no group rows exist, one row is built from getGroupItem so the screen still
				// shows a group.
				if(showList.size() < 1)
				{
					group_item gi = listview_group_array.getInstance(mContext).getGroupItem();
					if(gi != null)
					{
						listview_group_item item = new listview_group_item(0, gi.id, gi.name, gi.type, "", gi.shared);
						showList.add(item);
					}
				}
			}
		}
	}
	
	public void doClear()
	{
		if(mList != null)
		{
			mList.clear();
		}
			
		if(showList != null)
		{
			showList.clear();
		}
	}

	@Override
	public int getCount()
	{
		// Counts displayed rows, or the full list when nothing is displayed; getView picks its row
		// from the list chosen by the same test.
		return (showList.size() > 0) ? showList.size() : mList.size();
	}

	@Override
	public Object getItem(int position)
	{
		return null;
	}

	@Override
	public long getItemId(int position)
	{
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		listview_group_item mItem;
		if(showList.size() > 0)
		{
			mItem = showList.get(position);
		}
		else 
		{
			mItem = mList.get(position);
		}

		if (mItem == null)
		{
			return null;
		}

		// Views are recycled through Holder, so every listener and visibility below must be set on
		// each call.
		Holder h = null;
		if (convertView == null)
		{
			convertView = View.inflate(mContext, R.layout.item_share_set, null);
			h = new Holder();
			h.ivMenu = (ImageView) convertView.findViewById(R.id.share_set_iv_menu);
			h.tvName = (TextView) convertView.findViewById(R.id.share_set_tv_name);
			h.btnRight = (Button) convertView.findViewById(R.id.share_set_btn_right);
			h.rl_item = (RelativeLayout) convertView.findViewById(R.id.share_set_rl_item);
			if(position == 0)
			{
				h.btnRight.setVisibility(View.GONE);
			}
			convertView.setTag(h);
		} 
		else
		{
			h = (Holder) convertView.getTag();
		}

		h.tvName.setText(mItem.name);
		// Group rows: tapping the row opens or closes the group, and the checkbox toggles the
		// whole group.
		if (mItem.m_item_type == 0)
		{
			h.rl_item.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					openGroup(position);
				}
			});

			if (mItem.ifGroupOpen2)
			{
				h.ivMenu.setImageResource(R.drawable.png_group_right);
			}
			else
			{
				h.ivMenu.setImageResource(R.drawable.png_group_left);
			}
			h.ivMenu.setVisibility(View.VISIBLE);
			h.btnRight.setVisibility(View.VISIBLE);
			if (mItem.shared)
			{
				h.btnRight.setBackgroundResource(R.drawable.checkbox_pressed);
			} 
			else
			{
				h.btnRight.setBackgroundResource(R.drawable.checkbox_normal);
			}

			h.btnRight.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					doCheckGroup(position);
				}
			});
		} 
		else if (mItem.m_item_type == 1)
		{
			// Camera rows are not tappable and have no menu icon; the listener is cleared because
			// a recycled view may still carry a group row's listener.
			h.rl_item.setOnClickListener(null);
			h.ivMenu.setVisibility(View.GONE);

			// Only cameras with type 0 get a checkbox; other types hide it and drop any old click
			// listener.
			if (mItem.type == 0)
			{
				h.btnRight.setVisibility(View.VISIBLE);
				if (mItem.shared)
				{
					h.btnRight.setBackgroundResource(R.drawable.checkbox_pressed);
				}
				else
				{
					h.btnRight.setBackgroundResource(R.drawable.checkbox_normal);
				}

				h.btnRight.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						doCheckCam(position);
					}
				});
			} 
			else
			{
				h.btnRight.setVisibility(View.GONE);
				h.btnRight.setOnClickListener(null);
			}

		}

		return convertView;
	}

	/**
	 * Collapses or expands the group at posation in showList. Collapsing removes each displayed
	 * row whose parentid equals the group id, stepping i and all_count back after each removal so
	 * the next row is not skipped. Expanding walks mList in order and inserts each child directly
	 * after the previous one: a group at 2 with children A and B puts A at 3 and B at 4.
	 */
	private void openGroup(int posation)
	{
		if (posation >= 0 && posation < getCount())
		{
			int all_count = 0;
			int i = 0;
			listview_group_item all;
			listview_group_item item = showList.get(posation);
			if (item.ifGroupOpen2)
			{
				item.ifGroupOpen2 = false;
				all_count = showList.size();
				for (i = 0; i < all_count; i++)
				{
					listview_group_item delItem = showList.get(i);
					if (delItem.parentid.equals(item.id))
					{
						showList.remove(delItem);
						all_count--;
						i--;
					}
				}
			} 
			else
			{
				item.ifGroupOpen2 = true;
				all_count = mList.size();
				for (i = 0; i < all_count; i++)
				{
					all = mList.get(i);
					if (all.parentid.equals(item.id))
					{
						posation = posation + 1;
						showList.add(posation, all);
					}
				}
			}

			notifyDataSetChanged();
		}
	}

	/**
	 * Toggles one camera. Unticking also unticks its parent group in both lists so the group
	 * checkbox goes off; ticking leaves the group flag alone. The mList row with the same id then
	 * takes the new flag and is added to or removed from shareList.
	 */
	private void doCheckCam(int posation)
	{
		if (getCount() > 0)
		{
			if (posation >= 0 && posation < getCount())
			{
				int aSize = mList.size();
				int sSize = showList.size();

				listview_group_item lgi;
				// the list getView drew the row from
				listview_group_item item = (sSize > 0) ? showList.get(posation) : mList.get(posation);
				if (item.shared)
				{
					item.shared = false;
					for (int i = 0; i < aSize; i++)
					{
						lgi = mList.get(i);
						if(item.parentid.equals(lgi.id))
						{
							lgi.shared = false;
							break;
						}
					}
					
					for(int l = 0; l < sSize;l++)
					{
						lgi = showList.get(l);
						if(item.parentid.equals(lgi.id))
						{
							lgi.shared = false;
							break;
						}
					}							
				} 
				else
				{
					item.shared = true;
				}

				for (int i = 0; i < aSize; i++)
				{
					lgi = mList.get(i);
					if (TextUtils.isEmpty(lgi.id))
					{
						continue;
					}
					if (lgi.id.equals(item.id))
					{
						lgi.shared = item.shared;
						if (lgi.shared)
						{
							addShare(lgi.id, lgi.devid, lgi.chlid);
						}
						else
						{
							removeShare(lgi.id, lgi.devid, lgi.chlid);
						}
						break;
					}
				}
				notifyDataSetChanged();
			}
		}
	}

	/**
	 * Toggles a group and copies its new flag onto its type 0 child cameras, first in showList,
	 * then on the group's own mList row, then on the mList children. Each mList child is also
	 * added to or removed from shareList. Because the last pass uses mList, a collapsed group
	 * still updates its cameras.
	 */
	private void doCheckGroup(int posation)
	{
		if (getCount() > 0)
		{
			if (posation >= 0 && posation < getCount())
			{
				int aSize = mList.size();
				int sSize = showList.size();

				listview_group_item lgi;
				listview_group_item item = showList.get(posation);
				if (item.shared)
				{
					item.shared = false;
				} 
				else
				{
					item.shared = true;
				}
				
				for(int j = 0; j < sSize;j++)
				{
					lgi = showList.get(j);
					// Rows with an empty parentid are skipped before equals is called on it.
					if(TextUtils.isEmpty(lgi.parentid))
					{
						continue;
					}
					if (lgi.parentid.equals(item.id) && (0 == lgi.type))
					{
						lgi.shared = item.shared;
					}
				}

				for (int i = 0; i < aSize; i++)
				{
					lgi = mList.get(i);
					if(TextUtils.isEmpty(lgi.id))
					{
						continue;
					}
					if (lgi.id.equals(item.id))
					{
						lgi.shared = item.shared;
						break;
					}
				}

				for (int m = 0; m < aSize; m++)
				{
					lgi = mList.get(m);
					if(TextUtils.isEmpty(lgi.parentid))
					{
						continue;
					}
					if (lgi.parentid.equals(item.id) && (0 == lgi.type))
					{
						lgi.shared = item.shared;
						if (lgi.shared)
						{
							addShare(lgi.id, lgi.devid, lgi.chlid);
						}
						else
						{
							removeShare(lgi.id, lgi.devid, lgi.chlid);
						}
					}
				}

				notifyDataSetChanged();
			}
		}
	}
	
	/**
	 * For each cam_id in list, ticks every camera row with that id in mList and records it in
	 * shareList, then ticks the matching displayed row. Nothing is unticked here, so cameras not
	 * in list keep their current flag.
	 */
	public void setCamShareStatus(ArrayList<item_sharelist> list)
	{
		if(list != null)
		{
			int size = list.size();
			if(size > 0)
			{
				for(int i = 0; i < size;i++)
				{
					item_sharelist si = list.get(i);
					String camId = si.cam_id;
					int aSize = mList.size();
					for(int j = 0; j < aSize;j++)
					{
						listview_group_item lgi = mList.get(j);
						if(lgi.m_item_type == 1 && lgi.id.equals(camId))
						{
							lgi.shared = true;
							addShare(lgi.id, lgi.devid, lgi.chlid);
						}
					}
					int sSize = showList.size();
					for(int l = 0; l < sSize;l++)
					{
						listview_group_item lgis = showList.get(l);
						if(lgis.m_item_type == 1 && lgis.id.equals(camId))
						{
							lgis.shared = true;
						}
					}
				}
			}
			// Redraws even when list is empty.
			notifyDataSetChanged();
		}
	}

	class Holder
	{
		public ImageView ivMenu;
		public TextView tvName;
		public Button btnRight;
		public RelativeLayout rl_item;
	}
	
	/**
	 * Appends an entry unless one with the same cam_id is already present, so ticking the same
	 * camera twice keeps one entry; devid and chlid are not compared.
	 */
	private void addShare(String camid, String devid, int chlid)
	{
		item_sharelist is = new item_sharelist();
		is.cam_id = camid;
		is.chl_id = chlid;
		is.dev_id = devid;
		int size = shareList.size();
		if(size > 0)
		{
			for(int i = 0; i < size;i++)
			{
				item_sharelist listed = shareList.get(i);
				if(listed.cam_id.equals(camid))
				{
					return;
				}
			}
			shareList.add(is);
		}
		else
		{
			shareList.add(is);
		}
	}
	
	/**
	 * Removes entries that match on all three of cam_id, dev_id and chl_id; size is read again
	 * after each removal so the loop stays inside the shrunk list.
	 */
	private void removeShare(String camid, String devid, int chlid)
	{
		if(shareList != null)
		{
			int size = shareList.size();
			if(size > 0)
			{
				for(int i = 0; i < size;i++)
				{
					item_sharelist is = shareList.get(i);
					if(is.cam_id.equals(camid) && is.dev_id.equals(devid) && is.chl_id == chlid)
					{
						shareList.remove(is);
						size = shareList.size();
						if(i > 0)
						{
							i--;
						}
					}
				}
			}
		}
	}

	/**
	 * Returns the adapter's own list, so later ticks change what the caller holds.
	 */
	public ArrayList<item_sharelist> getShareList()
	{
		Log.i(TAG, "getShareList     size=" + shareList.size());
		return shareList;
	}
}
