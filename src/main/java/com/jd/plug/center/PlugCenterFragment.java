/*
 * Shows the plugin center screen: two lists, plugins in use and plugins not in use, filled from
 * the plugin center manager's stored list. Before the lists are filled, asset entries are stored
 * and, when the request period has passed, a network refresh runs. Row taps and row buttons lead
 * to confirmation dialogs that start, stop, download or open a plugin. Starting an undownloaded
 * plugin opens a download dialog with progress and speed, and its result is routed through
 * judgeJump. One OperationLock is shared by these paths so that only one operation runs at a time;
 * it is taken when a dialog opens and released on cancel, on download finish, or when loadingGone
 * runs after loadLocalData regroups, sorts and reposts the lists.
 */
package com.jd.plug.center;

import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jingdong.app.mall.MyApplication;
import com.jingdong.app.mall.jplug.CustomDialog;
import com.jingdong.app.mall.jplug.PlugInflateUtil;
import com.jingdong.app.mall.jplug.PlugSimpleAdapter;
import com.jingdong.app.mall.plug.framework.PlugManager;
import com.jingdong.app.mall.plug.framework.download.OnDownloadListener;
import com.jingdong.app.mall.plug.framework.open.mall.MallHelper;
import com.jingdong.app.mall.plug.framework.open.mall.PlugHttpError;
import com.jingdong.app.mall.plug.framework.open.mall.PlugHttpListener;
import com.jingdong.app.mall.plug.framework.plug.PlugItem;
import com.jingdong.app.mall.plug.framework.plug.PlugItem.PlugStatus;
import com.jingdong.app.mall.plug.framework.plug.center.CenterPlug;
import com.jingdong.app.mall.plug.framework.plug.center.IPlugCenterManager;
import com.jingdong.app.mall.plug.framework.plug.center.IPlugManager;
import com.jingdong.app.mall.plug.framework.plug.center.PlugCenterManager;
import com.jingdong.app.mall.utils.LoginUser;
import com.jingdong.common.login.LoginUserBase;
import com.jingdong.common.ui.JDListView;
import com.jingdong.common.utils.CommonUtil;
import com.jingdong.common.utils.DPIUtil;
import com.jingdong.common.utils.HttpGroup;
import com.jingdong.common.utils.Log;

import java.util.ArrayList;

import org.json.JSONObject;

public class PlugCenterFragment extends MyFragment implements OnItemClickListener {
	private static final String TAG = "PlugCenterFragment";
	/**
	 * 正在使用（启用）
	 */
	private JDListView usedListView;
	/**
	 * Adapter for the in-use list; it is built once by setAdapter and later only fed new data
	 * through setData.
	 */
	private PlugSimpleAdapter usedAdapter;
	/**
	 * 没有启用的
	 */
	private PlugSimpleAdapter unUsedAdapter;
	/**
	 * List of plugins not in use; its rows carry a description, a file size and a start button.
	 */
	private JDListView unUsedListView;
	/**
	 * Container for the shared loading progress bar; loadingVisiable and loadingGone toggle it,
	 * and hiding it also releases the operation lock.
	 */
	private RelativeLayout loadingView;
	private View mainView;
	/**
	 * Split out of the manager's full list by getUsedPlugs; loadLocalData replaces the reference
	 * on each reload rather than refilling it.
	 */
	private ArrayList<CenterPlug> usedPLugs = new ArrayList<CenterPlug>(0);
	/**
	 * Split out by getUnUsedPlugs; replaced on each reload in the same way as the in-use list.
	 */
	private ArrayList<CenterPlug> unUsedPLugs = new ArrayList<CenterPlug>(0);
	private IPlugCenterManager plugCenterManager;
	private IPlugManager plugManager;
	/**
	 * Downloaded byte count at the previous speed sample; showSpeed subtracts it from the current
	 * progress. It is never reset between downloads, which is why showSpeed clamps a negative
	 * speed to zero.
	 */
	private long progresSize;
	/**
	 * Set by the download dialog's cancel listener so that onFinish skips judgeJump for a
	 * cancelled download; read and written only through the synchronized accessors.
	 */
	private boolean isCanceled;
	private CenterTools centerTools;
	/**
	 * Time of the last percent-text update; doUpdateUI redraws the percent only after more than 50
	 * ms or at 100 percent.
	 */
	private long updateTextTime;
	/**
	 * Time of the last speed sample; doUpdateUI recomputes the speed only after at least 500 ms or
	 * at 100 percent.
	 */
	private long updateSpeedTime;
	/**
	 * Guards against two dialogs or operations at once: each handler checks isCanOper, locks, and
	 * every exit path must unlock, directly or through loadingGone.
	 */
	private OperationLock lock;
	private LinearLayout allViewLaytout;
	/**
	 * Analytics event id sent when a row in the in-use list is tapped for one of two specific
	 * plugin ids.
	 */
	private static final String JMAEvent_Item_Click = "JD_PluginUse_PluginList";
	/**
	 * Analytics event id sent when one of the two tracked plugins is started.
	 */
	private static final String JMAEvent_Start = "JD_PluginOpen_PluginList";
	/**
	 * Analytics event id sent when one of the two tracked plugins is stopped.
	 */
	private static final String JMAEvent_Stop = "JD_PluginClose_PluginList";

	@Override
	protected int setViewResId() {
		return R.layout.plug_center_layout;
	}

	/**
	 * Starts loading only when the main frame activity exists; otherwise the host activity is
	 * closed at once.
	 */
	@Override
	protected void viewCreated(View view, final Bundle savedInstanceState) {
		Log.d(TAG, "viewCreated() -->> MyApplication.getInstance().getMainFrameActivity() = "
				+ MyApplication.getInstance().getMainFrameActivity());
		if (MyApplication.getInstance().getMainFrameActivity() != null) {
			// The work is posted with a 200 ms delay and then handed to the manager's exec, so
			// storing asset entries and any network request run outside this callback.
			mActivity.post(new Runnable() {
				@Override
				public void run() {
					final Runnable runnable = new Runnable() {
						@Override
						public void run() {
							// Asset entries are stored first so that the list read later by
							// loadLocalData already contains the bundled plugins.
							readAssetsPlugs();
							loadNetData();
						}
					};
					plugCenterManager.exec(runnable);
				}
			}, 200);
		} else {
			mActivity.finish();
		}
	}

	/**
	 * 把assets目录下面的信息入库
	 */
	private void readAssetsPlugs() {
		// Exceptions are only printed, so a failure here still lets loadNetData run and show
		// whatever is already stored.
		Log.d(TAG, "readAssetsPlugs() -->> ");
		try {
			plugCenterManager.checkPlugCenterData(mActivity);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void initViews(View view) {
		initComponent(view);
	}

	/**
	 * Binds the views and creates the manager references, CenterTools and the lock; viewCreated's
	 * delayed runnable relies on plugCenterManager being set here first.
	 */
	private void initComponent(View view) {
		Log.d(TAG, "initComponent() -->> view = " + view);

		mainView = view;
		TextView titleView = (TextView) view.findViewById(R.id.titleText);
		Log.d(TAG, "initComponent() -->> titleView = " + titleView);

		titleView.setText(plugRes.getString(R.string.plug_center_text));
		usedListView = (JDListView) view.findViewById(R.id.plug_center_used_list);
		unUsedListView = (JDListView) view.findViewById(R.id.plug_center_unused_list);
		usedListView.setOnItemClickListener(this);
		unUsedListView.setOnItemClickListener(this);
		loadingView = (RelativeLayout) view.findViewById(R.id.loading_layout);
		// The progress bar instance comes from the application and is placed into the loading
		// container.
		ProgressBar progressBar = com.jingdong.common.MyApplication.getInstance().getLoadingProgressBar();
		loadingView.addView(progressBar);
		allViewLaytout = (LinearLayout) view.findViewById(R.id.all_view_layout);
		plugCenterManager = PlugCenterManager.getInstance();
		plugManager = PlugManager.getInstance();
		centerTools = new CenterTools(plugManager, plugCenterManager);
		lock = new OperationLock();
		ImageView backImage = (ImageView) view.findViewById(R.id.title_back);
		backImage.setVisibility(View.VISIBLE);
		backImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mActivity.finish();
			}
		});
	}

	/**
	 * Rebuilds both lists from the manager's current data. Plugs with no picture URL and no bitmap
	 * get their icon from assets, the full list is split by isUsed, each part is sorted, and the
	 * adapter update is posted to the UI thread. The posted runnable also shows the main layout
	 * and calls loadingGone, which releases the operation lock; the stop and start flows depend on
	 * that release.
	 */
	private void loadLocalData() {
		Log.d(TAG, " loadLocalData() -->> ");
		int i = 0;
		int size = 0;
		final ArrayList<CenterPlug> allPlugList = plugCenterManager.getCenterPlugList();
		Log.d(TAG, " loadLocalData() -->> allPlugList.size() = " + allPlugList.size());
		for (i = 0, size = allPlugList.size(); i < size; i++) {
			Log.d(TAG, "loadLocalData() -->> plugId = " + allPlugList.get(i).plugId + " 启用状态："
					+ allPlugList.get(i).isUsed);
		}
		Bitmap bitmap;
		for (i = 0, size = allPlugList.size(); i < size; i++) {
			CenterPlug centerPlug = allPlugList.get(i);
			if (centerPlug != null) {
				Log.d(TAG, " loadLocalData() -->> centerPlug.picUrl = " + centerPlug.picUrl);
				// An icon is read from assets only when neither a picture URL nor a bitmap is
				// present, so plugins with a remote picture keep that route.
				if (TextUtils.isEmpty(centerPlug.picUrl) && centerPlug.getBitmap() == null) {// 没有图片，读取assets自带的
					bitmap = plugCenterManager.getAssetsIcon(centerPlug.plugId);
					centerPlug.setBitmap(bitmap);
				}
			}
			Log.d(TAG, " loadLocalData() -->> centerPlug.plugName = " + centerPlug.plugName);
		}

		if (usedPLugs.size() > 0) {
			usedPLugs.clear();
		}
		if (unUsedPLugs.size() > 0) {
			unUsedPLugs.clear();
		}
		// Fresh lists replace the fields here; setAdapter then passes them to existing adapters
		// through setData.
		usedPLugs = getUsedPlugs(allPlugList);
		unUsedPLugs = getUnUsedPlugs(allPlugList);

		final int useSize = usedPLugs.size();
		final int unUseSize = unUsedPLugs.size();
		Log.d(TAG, " loadLocalData() -->> usedPLugs.size() = " + useSize);
		Log.d(TAG, " loadLocalData() -->> unUsedPLugs.size() = " + unUseSize);
		if (useSize > 0) {
			Log.d(TAG, "loadLocalData() -->> 已经启用插件排序之前：");
			for (i = 0; i < useSize; i++) {
				Log.d(TAG, "loadLocalData() -->> i = " + i + " plugId = " + usedPLugs.get(i).plugId + " plugOrder = "
						+ usedPLugs.get(i).plugOrder);
			}
		}

		// Both lists are sorted by CenterTools before the UI update, so the order shown is decided
		// there and not by the stored order.
		CenterTools.sortPlugOrder(usedPLugs);
		CenterTools.sortPlugOrder(unUsedPLugs);
		if (useSize > 0) {
			Log.d(TAG, "loadLocalData() -->> 已经启用插件排序之后：");
			for (i = 0; i < useSize; i++) {
				Log.d(TAG, "loadLocalData() -->> i = " + i + " plugId = " + usedPLugs.get(i).plugId);
			}
		}

		// Adapter and view changes must run on the UI thread, while this method can be reached
		// from the download or network callbacks.
		mActivity.post(new Runnable() {
			@Override
			public void run() {
				setAdapter();
				allViewLaytout.setVisibility(View.VISIBLE);
				loadingGone();
			}
		});
	}

	/**
	 * 未启用列表
	 */
	private ArrayList<CenterPlug> getUnUsedPlugs(ArrayList<CenterPlug> allPlugList) {
		// Keeps only plugs whose isUsed equals UN_USE; null entries and plugs with any other
		// isUsed value appear in neither list. A null or empty input gives an empty list.
		ArrayList<CenterPlug> unUsedPlugList = new ArrayList<CenterPlug>();
		try {
			if (allPlugList != null && allPlugList.size() > 0) {
				for (int i = 0, size = allPlugList.size(); i < size; i++) {
					CenterPlug plug = allPlugList.get(i);
					if (plug != null && plug.isUsed == CenterPlug.UN_USE) {
						unUsedPlugList.add(plug);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return unUsedPlugList;
	}

	/**
	 * 启用列表
	 */
	private ArrayList<CenterPlug> getUsedPlugs(ArrayList<CenterPlug> allPlugList) {
		// Keeps only plugs whose isUsed equals USE, mirroring getUnUsedPlugs; a null or empty
		// input gives an empty list.
		ArrayList<CenterPlug> usedPlugList = new ArrayList<CenterPlug>();
		try {
			if (allPlugList != null && allPlugList.size() > 0) {
				for (int i = 0, size = allPlugList.size(); i < size; i++) {
					CenterPlug plug = allPlugList.get(i);
					if (plug != null && plug.isUsed == CenterPlug.USE) {
						usedPlugList.add(plug);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return usedPlugList;
	}

	/**
	 * Requests fresh plugin data only when more than the request period has passed since the last
	 * recorded request. For example, with a period of 3,600,000 ms and a last request 1,000,000 ms
	 * ago, no request is made and the stored data is shown. On success the response is handed to
	 * the manager before the reload; on error the stored data is shown as it is.
	 */
	private void loadNetData() {
		Log.d(TAG, " loadNetData() -->> ");
		Log.d(TAG, " loadNetData() -->> System.currentTimeMillis() - CommonUtil.getPlugCenterRequestTime() = "
				+ (System.currentTimeMillis() - CommonUtil.getPlugCenterRequestTime()));
		Log.d(TAG, " loadNetData() -->> CommonUtil.getPlugRequestPeriod() = "
				+ CommonUtil.getPlugRequestPeriod());
		if (System.currentTimeMillis() - CommonUtil.getPlugCenterRequestTime() > CommonUtil.getPlugRequestPeriod()) {
			PlugHttpListener listener = new PlugHttpListener() {
				public void onStart() {
					Log.d(TAG, "onStart() -->> ");
					mActivity.post(new Runnable() {
						@Override
						public void run() {
							loadingVisiable();
						}
					});
					// The request time is recorded when the request starts, not when it ends, so a
					// failed request still counts toward the period.
					CommonUtil.setPlugCenterRequestTime(System.currentTimeMillis());
				}
				public void onProgress(int max, int progress) {
				}
				public void onError(PlugHttpError error) {
					Log.d(TAG, " onError() -->> ");
					loadLocalData();
				}
				public void onEnd(JSONObject jsonObject) {
					Log.d(TAG, " onEnd() -->> ");
					plugCenterManager.doPlugCenterCallBack(jsonObject, mActivity);
					loadLocalData();
				}
			};
			plugCenterManager.loadCenterPlugs(listener);
		} else {
			loadLocalData();
		}
	}

	/**
	 * Hides the loading view and releases the operation lock on the UI thread; handleUse's OK path
	 * relies on this release, since it does not unlock itself.
	 */
	private void loadingGone() {
		Log.d(TAG, "loadingGone()");
		mActivity.post(new Runnable() {
			@Override
			public void run() {
				Log.d(TAG, "loadingGone() Runnable ");
				if (loadingView != null && loadingView.getVisibility() != View.GONE) {
					loadingView.setVisibility(View.GONE);
				}
				lock.unLock();
			}
		});
	}

	/**
	 * Shows the loading view on the UI thread; it does not touch the lock.
	 */
	private void loadingVisiable() {
		Log.d(TAG, "loadingVisiable()");
		mActivity.post(new Runnable() {
			@Override
			public void run() {
				Log.d(TAG, "loadingVisiable() Runnable ");
				if (loadingView != null && loadingView.getVisibility() != View.VISIBLE) {
					loadingView.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	/**
	 * 设置列表适配器
	 */
	private void setAdapter() {
		// On the first call both adapters are created with row renderers and empty views; later
		// calls only swap in the new lists and notify, so the list views keep their adapters.
		Log.d(TAG, " setAdapter -->> ");
		try {
			if (usedAdapter == null) {
				usedAdapter = new PlugSimpleAdapter(mActivity, usedPLugs, R.layout.plug_item_layout,
						new String[] { "picUrl", "plugName" }, new int[] { R.id.plug_item_icon, R.id.plug_item_name },
						false) {
					@Override
					public View getView(int position, View convertView, ViewGroup parent) {
						// Each in-use row gets a stop button whose listener is built with USE,
						// which routes it to handleUse's stop confirmation.
						View view = super.getView(position, convertView, parent);
						Button unUseBtn = (Button) view.findViewById(R.id.plug_use_or_unuse);
						ImageView imageIcon = (ImageView) view.findViewById(R.id.plug_item_icon);
						ImageView imageNew = (ImageView) view.findViewById(R.id.plug_image_new);
						unUseBtn.setText(plugRes.getString(R.string.plug_unuse));
						unUseBtn.setBackgroundDrawable(plugRes.getDrawable(R.drawable.plug_stop_selector));
						
						final CenterPlug centerPlug = (CenterPlug) getItem(position);
						Log.d(TAG, "getView() -->> usedAdapter plugName = " + centerPlug.getPlugName());
						// The New badge shows only when isNew is exactly 1; newGone sets it to 0
						// once the user touches the row.
						if(centerPlug.isNew == 1) {
							imageNew.setVisibility(View.VISIBLE);
						} else {
							imageNew.setVisibility(View.GONE);
						}
						Bitmap bitmap = centerPlug.getBitmap();
						// The icon is set only when a bitmap exists; otherwise the row keeps
						// whatever image the view already holds.
						if (bitmap != null) {
							imageIcon.setImageBitmap(bitmap);
						}
						Log.d(TAG, "getView() -->>usedAdapter  position = " + position + " bitmap = " + bitmap);
						MyOnClickListener listener = new MyOnClickListener(centerPlug, position, CenterPlug.USE,view);
						unUseBtn.setOnClickListener(listener);
						return view;
					}

				};
				usedAdapter.setPlugResources(plugRes);
				usedListView.setAdapter(usedAdapter);
				TextView useNoDataText = (TextView) mainView.findViewById(R.id.used_no_data);
				usedListView.setEmptyView(useNoDataText);
			} else {
				usedAdapter.setData(usedPLugs);
				usedAdapter.notifyDataSetChanged();
			}
			
			if(unUsedAdapter == null) {
				unUsedAdapter = new PlugSimpleAdapter(mActivity, unUsedPLugs, R.layout.plug_item_with_description,
				        new String[] { "picUrl", "plugName", "description" }, new int[] { R.id.plug_item_icon,
				            R.id.plug_item_name, R.id.plug_item_description }, false) {
					@Override
					public View getView(int position, View convertView, ViewGroup parent) {
						// Each not-in-use row gets a start button whose listener is built with
						// UN_USE, which routes it to handleUnUse's start confirmation.
						View view = super.getView(position, convertView, parent);
						Button useBtn = (Button) view.findViewById(R.id.plug_use_or_unuse);
						ImageView imageIcon = (ImageView) view.findViewById(R.id.plug_item_icon);
						ImageView imageNew = (ImageView) view.findViewById(R.id.plug_image_new);
						TextView fileSizeText = (TextView) view.findViewById(R.id.plug_item_file_size);
						
						useBtn.setText(plugRes.getString(R.string.plug_use));
						useBtn.setBackgroundDrawable(plugRes.getDrawable(R.drawable.plug_start_selector));
						
						final CenterPlug centerPlug = (CenterPlug) getItem(position);
						Log.d(TAG, "getView() -->> unUsedAdapter plugName = " + centerPlug.getPlugName());
						Log.d(TAG, "getView() -->> unUsedAdapter plugDescription = " + centerPlug.getDescription());
						if(centerPlug.isNew == 1) {
							imageNew.setVisibility(View.VISIBLE);
						} else {
							imageNew.setVisibility(View.GONE);
						}
						// A size is shown only for plugins still to be downloaded or whose
						// download failed, and only when size is above zero; for example size 350
						// shows "（350 KB）".
						if(centerPlug.status == PlugStatus.UNDOWNLOAD || centerPlug.status == PlugStatus.DOWNLOAD_FAIL) {
							long size = centerPlug.size;
							Log.d(TAG, "getView() -->> unUsedPLugs -->> plugId = " + centerPlug.plugId + " size = "
									+ size);
							if (size > 0) {
								String fileSizeStr = "（" + size + " KB）";
								fileSizeText.setText(fileSizeStr);
								fileSizeText.setVisibility(View.VISIBLE);
							} else {
								fileSizeText.setVisibility(View.GONE);
							}
						} else {
							fileSizeText.setVisibility(View.GONE);
						}
						Bitmap bitmap = centerPlug.getBitmap();
						if (bitmap != null) {
							imageIcon.setImageBitmap(bitmap);
						}
						Log.d(TAG, "getView() -->>unUsedAdapter  position = " + position + " bitmap = " + bitmap);
						MyOnClickListener listener = new MyOnClickListener(centerPlug,position,CenterPlug.UN_USE,view);
						useBtn.setOnClickListener(listener);
						return view;
					}

				};
				unUsedAdapter.setPlugResources(plugRes);
				// The empty view displays when the not-in-use list has no rows.
				TextView unuseNoDataText = (TextView) mainView.findViewById(R.id.unused_no_data);
				unUsedListView.setEmptyView(unuseNoDataText);
				unUsedListView.setAdapter(unUsedAdapter);
			} else {
				unUsedAdapter.setData(unUsedPLugs);
				unUsedAdapter.notifyDataSetChanged();
			}
		} catch (Exception e) {
			Log.d(TAG, " setAdapter -->> exception ");
			e.printStackTrace();
		}
	}

	/**
	 * Both lists share this listener, so the list is told apart by its view id.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		switch (parent.getId()) {
		case R.id.plug_center_used_list:// 启用的插件列表
			usedListItemClick(usedListView, view, position);
			break;

		case R.id.plug_center_unused_list:// 没有启用的插件列表
			unUsedListItemClick(unUsedListView, view, position);
			break;

		default:
			break;
		}
	}

	/*
	 * 未启用插件列表条ItemClick
	 */
	private void unUsedListItemClick(JDListView parent, View view, int position) {
		// Tapping a not-in-use row asks the plugin manager to delete the plug's data, clears its
		// New flag and then opens the start confirmation.
		Log.d(TAG, "unUsedListItemClick() -->> 没有启用的插件列表 点击 position = " + position);
		CenterPlug centerPlug = (CenterPlug) parent.getAdapter().getItem(position);
		plugManager.deletePlugData(centerPlug);
		newGone(centerPlug, view.findViewById(R.id.plug_image_new));
		if (centerPlug != null) {
			handleUnUse(centerPlug);
		}
	}

	/**
	 * Hides the New badge if the row has one, sets isNew to 0 and stores the change, so the badge
	 * stays hidden after the next reload.
	 */
	private void newGone(CenterPlug centerPlug, View view) {
		if(view!=null){
			view.setVisibility(View.GONE);
		}
		centerPlug.isNew = 0;
		plugCenterManager.updateCenterPlugData(centerPlug);
	}

	/*
	 * 启用的插件列表条ItemClick
	 */
	private void usedListItemClick(JDListView parent, View view, int position) {
		// Tapping an in-use row either asks to download an update or opens the plugin, and then
		// clears its New flag.
		Log.d(TAG, "usedListItemClick() -->> 启用的插件列表 点击 position = " + position);
		CenterPlug centerPlug = (CenterPlug) parent.getAdapter().getItem(position);
		if (centerPlug != null) {
			// 添加为自定义事件
			if (TextUtils.equals(centerPlug.plugId, "com.jd.plug.memorialDay")) {
				MallHelper.getMallCoreAbler().onJMAEvent(mActivity, JMAEvent_Item_Click, "MyNotice");
				
			} else if (TextUtils.equals(centerPlug.plugId, "com.jd.plug.mysizeplug")) {
				MallHelper.getMallCoreAbler().onJMAEvent(mActivity, JMAEvent_Item_Click, "MySize");
			}
			
			Log.d(TAG, "usedListItemClick() -->> centerPlug.status = " + centerPlug.status);
			final boolean isNeedDownload = centerTools.isNeedDownload(centerPlug, mActivity);
			Log.d(TAG, "usedListItemClick() -->> isNeedDownload = " + isNeedDownload);
			Log.d(TAG, "usedListItemClick() -->> centerPlug.size = " + centerPlug.size);
			// A download prompt appears only when CenterTools reports one is needed and the size
			// is known; with size 0 the plugin opens directly.
			if(isNeedDownload && centerPlug.size > 0){
				showDownloadSureDialog(centerPlug);
			}else{
				goIntoPlug(centerPlug);
			}
			newGone(centerPlug,view.findViewById(R.id.plug_image_new));
		}
	}

	/**
	 * 下载提示框
	 */
	private synchronized void showDownloadSureDialog(final CenterPlug centerPlug) {
		// Synchronized on the fragment and guarded by the lock, so a second tap while a dialog is
		// open does nothing. A plug already in DOWNLOADED status skips the prompt, releases the
		// lock and opens the installed version without a toast. Otherwise OK starts the download
		// dialog, the cancel button opens the installed version, and back or an outside touch only
		// releases the lock.
		Log.d(TAG, "showDownloadSureDialog() -->> plugId = " + centerPlug.plugId + " status = " + centerPlug.status);
		if (lock.isCanOper()) {
			lock.lock();// 加锁，只能操作一个插件
			if (centerPlug.status == PlugStatus.DOWNLOADED) {// 已下载
				lock.unLock();
				goIntoOldPlug(centerPlug, false);
			} else {// 大小为0的插件不会走到这
				View view = PlugInflateUtil.inflate(plugRes, mActivity, R.layout.sure_dialog_layout, null);
				// The message is the localized prefix followed by the size, for example a size of
				// 350 ends the message with "350 KB）".
				final String msg = plugRes.getString(R.string.plug_update_text) + centerPlug.size + " KB）";
				TextView msgText = (TextView) view.findViewById(R.id.msg_text);
				msgText.setText(msg);
				Button okBtn = (Button) view.findViewById(R.id.ok_btn);
				okBtn.setText(plugRes.getString(R.string.plug_update_immediately));
				Button cancelBtn = (Button) view.findViewById(R.id.cancel_btn);
				cancelBtn.setText(plugRes.getString(R.string.plug_update_next_time));
				// The dialog is 70 percent of the screen width and 56 percent of that in height; a
				// 1080-pixel width gives 756 by 423.
				final int width = (int) (DPIUtil.getWidth() * 0.7f);
				final int height = (int) (width * 0.56f);
				final CustomDialog cusDialog = new CustomDialog(mActivity, view);
				cusDialog.setCancelable(true);
				cusDialog.setCanceledOnTouchOutside(true);
				cusDialog.setOnCancelListener(new OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						lock.unLock();
					}
				});
				cusDialog.show();
				okBtn.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// The lock is released before showHandlingDialog because that method takes
						// it again after its 200 ms delay and would do nothing if it were still
						// held.
						lock.unLock();
						cusDialog.dismiss();
						showHandlingDialog(centerPlug);
					}
				});
				cancelBtn.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						lock.unLock();
						cusDialog.dismiss();
						// 进入老版本
						goIntoOldPlug(centerPlug, false);
					}
				});
				LayoutParams winParams = cusDialog.getWindow().getAttributes();
				winParams.width = width;
				winParams.height = height;
				winParams.dimAmount = 0.6f;
				winParams.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
				winParams.alpha = 0.95f;
				cusDialog.getWindow().setAttributes(winParams);
			}
		}
	}

	/**
	 * Plugins flagged isNeedLogin == 1 are started only after login: the start is handed to the
	 * login flow as a runnable and a hint toast is posted. Plugins that need no login, or a user
	 * already logged in, start at once.
	 */
	private void goIntoPlug(final CenterPlug centerPlug) {
		Log.d(TAG, "goIntoPlug() -->> plugId = " + centerPlug.plugId + " isNeedLogin = " + centerPlug.isNeedLogin);
		Log.d(TAG, "goIntoPlug() -->> LoginUserBase.hasLogin() = " + LoginUserBase.hasLogin());
		if (centerPlug.isNeedLogin == 1 && !LoginUserBase.hasLogin()) {// 需要登录
			Runnable runnable = new Runnable() {
				@Override
				public void run() {
					startPlug(centerPlug);
				}
			};
			LoginUser.getInstance().executeLoginRunnable(mActivity, runnable);
			mActivity.post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(mActivity, plugRes.getString(R.string.please_login), Toast.LENGTH_SHORT).show();
				}
			});
		} else { // 不需要登录或已登录
			startPlug(centerPlug);
		}
	}

	/**
	 * Asks the manager to start the plugin's activity by its id.
	 */
	private void startPlug(final CenterPlug centerPlug) {
		Log.d(TAG, "startPlug() -->> plugId = " + centerPlug.plugId);
		if (centerPlug != null) {
			plugCenterManager.startPlugCenterActivty(mActivity, centerPlug.plugId, null);
		}
	}

	/**
	 * Shows the stop confirmation for an in-use plugin. OK does not release the lock itself:
	 * unusePlug reloads the lists, and loadLocalData's loadingGone releases it. The cancel button
	 * and back or an outside touch release it directly.
	 */
	private void handleUse(final CenterPlug centerPlug) {
		if (lock.isCanOper()) {// 防止重复操作
			lock.lock();// 加锁。
			View view = PlugInflateUtil.inflate(plugRes, mActivity, R.layout.sure_dialog_layout, null);
			// This dialog uses 72 percent of the screen width, unlike the 70 percent used by the
			// start and download prompts.
			int width = (int) (DPIUtil.getWidth() * 0.72f);
			int height = (int) (width * 0.56f);
			final CustomDialog cusDialog = new CustomDialog(mActivity, view);
			cusDialog.setCancelable(true);
			cusDialog.setCanceledOnTouchOutside(true);
			cusDialog.setOnCancelListener(new OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					lock.unLock();
				}
			});
			cusDialog.show();
			LayoutParams winParams = cusDialog.getWindow().getAttributes();
			winParams.width = width;
			winParams.height = height;
			winParams.dimAmount = 0.6f;
			winParams.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
			winParams.alpha = 0.95f;
			cusDialog.getWindow().setAttributes(winParams);

			TextView msgText = (TextView) view.findViewById(R.id.msg_text);
			msgText.setText(plugRes.getString(R.string.sure_stop_plug));

			Button okBtn = (Button) view.findViewById(R.id.ok_btn);
			okBtn.setText(plugRes.getString(R.string.sure_stop));
			okBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					cusDialog.dismiss();
					unusePlug(centerPlug);
				}
			});
			Button cancelBtn = (Button) view.findViewById(R.id.cancel_btn);
			cancelBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					lock.unLock();
					cusDialog.dismiss();
				}
			});
		}
	}

	/**
	 * Shows the start confirmation for a plugin not in use. OK hands over to usePlug with the lock
	 * still held; usePlug releases it either before opening the download dialog or through
	 * loadingGone after install.
	 */
	private void handleUnUse(final CenterPlug centerPlug) {
		if (lock.isCanOper()) {// 防止重复操作
			lock.lock();// 加锁。
			View view = PlugInflateUtil.inflate(plugRes, mActivity,
					R.layout.sure_dialog_layout, null);
			TextView msgText = (TextView) view.findViewById(R.id.msg_text);
			msgText.setGravity(Gravity.CENTER);

			final int width = (int) (DPIUtil.getWidth() * 0.7f);
			final int height = (int) (width * 0.56f);
			final CustomDialog cusDialog = new CustomDialog(mActivity, view);
			cusDialog.setCancelable(true);
			cusDialog.setCanceledOnTouchOutside(true);
			cusDialog.show();
			// The cancel listener is attached after show, and it only releases the lock.
			cusDialog.setOnCancelListener(new OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					lock.unLock();
				}
			});
			LayoutParams winParams = cusDialog.getWindow().getAttributes();
			winParams.width = width;
			winParams.height = height;
			winParams.dimAmount = 0.6f;
			winParams.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
			winParams.alpha = 0.95f;
			cusDialog.getWindow().setAttributes(winParams);

			msgText.setText(plugRes.getString(R.string.sure_start_plug));

			Button okBtn = (Button) view.findViewById(R.id.ok_btn);
			okBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					cusDialog.dismiss();
					usePlug(centerPlug);
				}
			});

			Button cancelBtn = (Button) view.findViewById(R.id.cancel_btn);
			cancelBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					lock.unLock();
					cusDialog.dismiss();
				}
			});

		}
	}

	/**
	 * Stopping marks the plug UN_USE, uninstalls it, stores the change and reloads, which moves it
	 * to the not-in-use list and releases the lock.
	 */
	private void unusePlug(CenterPlug centerPlug) {
		if(centerPlug != null) {
			//添加为自定义事件
			if (TextUtils.equals(centerPlug.plugId, "com.jd.plug.memorialDay")) {
				MallHelper.getMallCoreAbler().onJMAEvent(mActivity, JMAEvent_Stop, "MyNotice");
			} else if (TextUtils.equals(centerPlug.plugId, "com.jd.plug.mysizeplug")) {
				MallHelper.getMallCoreAbler().onJMAEvent(mActivity, JMAEvent_Stop, "MySize");
			}
			
			Log.d(TAG, "unusePlug() -->> 停用插件");
			centerPlug.isUsed = CenterPlug.UN_USE;
			centerPlug.unInstall(mActivity);
			plugCenterManager.updateCenterPlugData(centerPlug);
			loadLocalData();
		}
	}

	/**
	 * Opens the download dialog after a 200 ms delay and only when the lock is free, then takes
	 * the lock for the whole download. Progress updates are drawn only while the dialog is
	 * showing. onFinish releases the lock and either passes the result to judgeJump or, for a
	 * cancelled download, just clears the cancel flag. Cancelling by back stops the request and
	 * hides the loading view; touching outside does not cancel.
	 */
	private void showHandlingDialog(final CenterPlug centerPlug) {
		Log.d(TAG, "showHandlingDialog() -->> centerPlug.plugId = " + centerPlug.plugId + " version = "
				+ centerPlug.version);
		Log.d(TAG, "showHandlingDialog() -->> centerPlug.size = " + centerPlug.size);
		Log.d(TAG, "showHandlingDialog() -->> lock.isCanOper() = " + lock.isCanOper());
		mActivity.post(new Runnable() {
			@Override
			public void run() {
				if (lock.isCanOper()) {
					lock.lock();
					// At 72 percent of width and 55 percent of that in height, a 1080-pixel screen
					// gives a 777 by 427 dialog.
					int width = (int) (DPIUtil.getWidth() * 0.72f);
					int height = (int) (width * 0.55f);
					Log.d(TAG, "showHandlingDialog() -->> width = " + width);
					Log.d(TAG, "showHandlingDialog() -->> height = " + height);
					View view = PlugInflateUtil.inflate(plugRes, mActivity,
							R.layout.plug_download_dialog_layout, null);
					ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
							ViewGroup.LayoutParams.WRAP_CONTENT);
					view.setLayoutParams(params);
					final ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.download_progress_bar);
					final TextView speedText = (TextView) view.findViewById(R.id.download_speed_text);
					final TextView percentText = (TextView) view.findViewById(R.id.download_percent_text);
					final TextView downloadingText = (TextView) view.findViewById(R.id.is_downloading_text);
					final CustomDialog dialog = new CustomDialog(mActivity, view);
					final OnDownloadListener listener = new OnDownloadListener() {
						@Override
						public void onRemove(PlugItem plug) {
							Log.d(TAG, "onRemove() -->> plugId = " + plug.plugId);
						}
						@Override
						public void onProgress(final PlugItem plug, final long progress, final long total,
								PlugStatus plugState) {
							mActivity.post(new Runnable() {
								@Override
								public void run() {
									if (dialog.isShowing()) {
										doUpdateUI(progress, total,progressBar, speedText, percentText,downloadingText);
									}
								}
							});
						}
						@Override
						public void onPause(PlugItem plug, long progress, long total, PlugStatus plugState) {
							Log.d(TAG, "onPause() -->> plugId = " + plug.plugId);
						}
						@Override
						public void onFinish(final PlugItem plug, String path, final boolean success, String error,
								PlugStatus plugState) {
							Log.d(TAG, "onFinish() -->> plugId = " + plug.plugId);
							lock.unLock();
							dialog.dismiss();
							CenterPlug centerPlug = (CenterPlug) plug;
							// The flag set by the cancel listener is consumed here, so the next
							// download starts with it cleared.
							if (isCanceled()) {
								setIsCanceled(false);
							} else {
								judgeJump(centerPlug, success);
							}
						}
					};
					
					// The returned request is kept only so that cancelling the dialog can stop it;
					// a null request is skipped on cancel.
					final HttpGroup.HttpRequest request = plugManager.downloadPlugin(centerPlug, listener);
					Log.d(TAG, "showHandlingDialog() -->>　request = " + request);

					dialog.setCancelable(true);
					dialog.setCanceledOnTouchOutside(false);
					dialog.setOnCancelListener(new OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							lock.unLock();
							Toast.makeText(mActivity, plugRes.getString(R.string.download_cancel), Toast.LENGTH_SHORT).show();
							setIsCanceled(true);
							if (null != request) {
								request.stop();
							}
							loadingGone();
						}
					});
					dialog.show();
					LayoutParams lp = dialog.getWindow().getAttributes();
					lp.width = width;
					lp.height = height;
					lp.alpha = 0.9f;
					lp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
					lp.dimAmount = 0.6f;
					dialog.getWindow().setAttributes(lp);
				}
			}

		}, 200);
	}

	/**
	 * Decides what follows a finished download. On failure, if the environment allows the update,
	 * a toast reports a parse error when an install path exists or a download error otherwise. If
	 * the update is not allowed, an in-use plug opens its installed version and an unused one
	 * shows the already-loaded toast. On success, an in-use plug opens the new version when
	 * allowed or the installed version when not, and an unused plug is marked USE and the lists
	 * reload, moving it to the in-use list.
	 */
	private void judgeJump(final CenterPlug plug, boolean success) {
		Log.d(TAG, "judgeJump() -->> plug.plugId = " + plug.plugId + " success = " + success);
		Log.d(TAG, "judgeJump() -->> plug.status = " + plug.status);
		Log.d(TAG, "judgeJump() -->> plug.downFilePath = " + plug.downFilePath);
		Log.d(TAG, "judgeJump() -->> plug.installPath = " + plug.installPath);
		Log.d(TAG, "judgeJump() -->> plug.isUsed == CenterPlug.USE = " + (plug.isUsed == CenterPlug.USE));
		if (!success) {// 下载解析失败
			boolean isAllowed = plugManager.environmentAllowsForUpdate(plug.plugId, plug.version, plug.belong);
			Log.d(TAG, "judgeJump() -->> isAllowed = " + isAllowed);
			if (isAllowed) {// 下载失败或者解析失败
				mActivity.post(new Runnable() {
					@Override
					public void run() {
						Log.d(TAG, "judgeJump() -->> plug.status = " + plug.status + " plug.installPath = "
								+ plug.installPath);
						if (!TextUtils.isEmpty(plug.installPath)) {// 安装路径有值
							Toast.makeText(mActivity, plugRes.getString(R.string.parse_error), Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(mActivity, plugRes.getString(R.string.download_error), Toast.LENGTH_SHORT).show();
						}
					}
				});
			} else {
				if (plug.isUsed == CenterPlug.USE) {
					goIntoOldPlug(plug, true);
				} else if (plug.isUsed == CenterPlug.UN_USE) {
					Log.d(TAG, "judgeJump() -->> CenterPlug.UN_USE");
					mActivity.post(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(mActivity, plugRes.getString(R.string.plug_already_loaded), Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
			// Only the failure branch hides the loading view here; onFinish has already released
			// the lock before this method runs.
			loadingGone();
		} else {// 下载安装成功
			if (plug.isUsed == CenterPlug.USE) {
				boolean isAllowed = plugManager.environmentAllowsForUpdate(plug.plugId, plug.version, plug.belong);
				Log.d(TAG, "judgeJump() -->>  plugId = " + plug.plugId + " 是否允许安装：" + isAllowed);

				if (!isAllowed) {// 此次不允许安装，进入老版本
					goIntoOldPlug(plug, true);
				} else {
					// 更新一下内存以及数据库的数据
					updateTableMemoryData(plug);
					goIntoPlug(plug);
				}
			} else if (plug.isUsed == CenterPlug.UN_USE) {
				Log.d(TAG, "judgeJump() -->> 安装之后：plug.installPath = " + plug.installPath);
				plug.isUsed = CenterPlug.USE;
				updateDataAndShow(plug);
			}
		}
	}

	/**
	 * Looks up the installed PlugItem for the same id through the plugin manager and opens it
	 * through goIntoPlug, so the login rule still applies. The toast is shown only when asked for,
	 * as judgeJump does when an update is not allowed.
	 */
	private void goIntoOldPlug(CenterPlug plug, boolean isShowToast) {
		if (isShowToast) {
			mActivity.post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(mActivity, plugRes.getString(R.string.plug_already_loaded), Toast.LENGTH_SHORT).show();
				}
			});
		}
		CenterPlug oldPlug = (CenterPlug) plugManager.getPlugItem(mActivity, plug.plugId);
		Log.d(TAG, "goIntoOldPlug() -->>  oldPlug.version = " + oldPlug.version);
		goIntoPlug(oldPlug);
	}

	/**
	 * Turns byte progress into a percent and throttles redraws. For example, 512,000 of 1,024,000
	 * bytes gives 100 * 512000 / 1024000 = 50 percent, drawn only if more than 50 ms passed since
	 * the last draw. Speed is recomputed after at least 500 ms, and at 100 percent both are forced
	 * and the status text switches to the downloaded message.
	 */
	private void doUpdateUI(long progress, long total, ProgressBar progressBar, TextView speedText,
			TextView percentText, TextView downloadingText) {
		Log.d(TAG, "doUpdateUI() -->>　progress = " + progress + " total = " + total);
		long sinceTextUpdate = (System.currentTimeMillis() - updateTextTime);
		long sinceSpeedUpdate = (System.currentTimeMillis() - updateSpeedTime);
		int percent = (int) (100 * progress / total);
		// 距上次更新超过50 ms 或者已下载完成
		if (sinceTextUpdate > 50 || percent == 100) {
			progressBar.setProgress(percent);
			percentText.setText(percent + "%");
			updateTextTime = System.currentTimeMillis();
		}
		if (sinceSpeedUpdate >= 500 || percent == 100) {
			showSpeed(speedText, progress, sinceSpeedUpdate);
		}
		if (percent == 100) {
			downloadingText.setText(plugRes.getString(R.string.plug_downloaded));
		}

	}

	/**
	 * Speed is the bytes since the last sample, in KB, divided by the seconds since that sample.
	 * For example, progress 300,000 after a previous 100,000 over 500 ms gives 200,000 / 1024 =
	 * 195.3 KB in 0.5 s, shown as 390 KB/s. A negative result becomes 0, and the current progress
	 * and time become the next sample.
	 */
	private void showSpeed(TextView speedText, long progress, long sinceSpeedUpdate) {
		long downloadSize = progress - progresSize;
		Log.d(TAG, "showSpeed() -->> progress = " + progress + " progresSize = " + progresSize);
		Log.d(TAG, "showSpeed() -->> downloadSize = " + downloadSize);
		double downloadKB = downloadSize / 1024.0;
		double downloadTime = sinceSpeedUpdate / 1000.0;
		Log.d(TAG, "showSpeed() -->> downloadKB = " + downloadKB + " downloadTime = " + downloadTime);
		long speed = (long) (downloadKB / downloadTime);
		if (speed < 0) {
			speed = 0;
		}
		speedText.setText(speed + " KB/s");
		progresSize = progress;
		updateSpeedTime = System.currentTimeMillis();
	}

	/**
	 * Starts a plugin that the user confirmed. A plug still to be downloaded, or whose download
	 * failed, releases the lock, hides the loading view and opens the download dialog, which takes
	 * the lock again. Otherwise the work runs through exec: a downloaded plug whose update the
	 * environment refuses only shows the already-loaded toast. Any other plug is installed, from
	 * assets when it has no install path, and marked USE only if install succeeds; the lists then
	 * reload on the UI thread.
	 */
	private void usePlug(final CenterPlug centerPlug) {
		if (centerPlug != null) {
			//添加为自定义事件
			if (TextUtils.equals(centerPlug.plugId, "com.jd.plug.memorialDay")) {
				MallHelper.getMallCoreAbler().onJMAEvent(mActivity, JMAEvent_Start, "MyNotice");
			} else if (TextUtils.equals(centerPlug.plugId, "com.jd.plug.mysizeplug")) {
				MallHelper.getMallCoreAbler().onJMAEvent(mActivity, JMAEvent_Start, "MySize");
			}
			
			loadingVisiable();
			Log.d(TAG, "usePlug() -->> 启用插件");
			Log.d(TAG, "usePlug() -->>centerPlug.status = " + centerPlug.status + " centerPlug.downFilePath = "
					+ centerPlug.downFilePath);
			if (centerPlug.status == PlugStatus.UNDOWNLOAD || centerPlug.status == PlugStatus.DOWNLOAD_FAIL) {
				// The lock must be free before showHandlingDialog runs its delayed check, or the
				// download dialog would never appear.
				lock.unLock();
				loadingGone();
				showHandlingDialog(centerPlug);
			} else {
				Runnable runnable = new Runnable() {
					@Override
					public void run() {
						final boolean isAllow = plugManager.environmentAllowsForUpdate(centerPlug.plugId,
								centerPlug.version, centerPlug.belong);
						// 更新检测
						if (centerPlug.status == PlugStatus.DOWNLOADED
								&& !isAllow) {
							Log.d(TAG, "usePlug() -->> 已经下载，但此次不允许安装");
							mActivity.post(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(mActivity, plugRes.getString(R.string.plug_already_loaded), Toast.LENGTH_SHORT).show();
									loadingGone();
								}
							});
						} else {
							boolean isFromAsset = true;
							Log.d(TAG, "usePlug() -->>  run() -->> centerPlug.installPath = " + centerPlug.installPath);
							if (!TextUtils.isEmpty(centerPlug.installPath)) {
								isFromAsset = false;
							}
							// When install fails, isUsed stays unchanged, so the reload keeps the
							// plug in the not-in-use list.
							final boolean isOk = centerPlug.install(MyApplication.getInstance(), isFromAsset);
							Log.d(TAG, "usePlug() -->>  run() -->> isOk = " + isOk);
							if (isOk) {
								centerPlug.isUsed = CenterPlug.USE;
							}
							mActivity.post(new Runnable() {
								@Override
								public void run() {
									updateDataAndShow(centerPlug);
								}
							});
						}
					}
				};
				plugCenterManager.exec(runnable);
			}
		}
	}

	/**
	 * Stores the plug's current state and then rebuilds both lists, which also hides the loading
	 * view and releases the lock.
	 */
	private void updateDataAndShow(CenterPlug centerPlug) {
		Log.d(TAG, "updateDataAndShow() -->> plugId = " + centerPlug.plugId);
		updateTableMemoryData(centerPlug);
		loadLocalData();
	}

	/**
	 * Writes the plug's in-memory state, such as isUsed or isNew, back through the plugin center
	 * manager.
	 */
	private void updateTableMemoryData(final CenterPlug centerPlug) {
		Log.d(TAG, "updateTableMemoryData() -->> plugId = " + centerPlug.plugId);
		plugCenterManager.updateCenterPlugData(centerPlug);
	}

	/**
	 * Synchronized with isCanceled so that the cancel listener's write is seen by onFinish.
	 */
	public synchronized void setIsCanceled(boolean isCancel) {
		isCanceled = isCancel;
	}

	public synchronized boolean isCanceled() {
		return isCanceled;
	}
	
	/**
	 * Click handler for a row's button; useOrUnuse records which list built the row, USE for
	 * in-use rows and UN_USE for the others, and any other value does nothing.
	 */
	private class MyOnClickListener implements OnClickListener {
		private CenterPlug centerPlug;
		private int position;
		private int useOrUnuse = -1;
		private View itemView;
		public MyOnClickListener(CenterPlug centerPlug, int position, int useOrUnuse, View itemView) {
			this.centerPlug = centerPlug;
			this.position = position;
			this.useOrUnuse = useOrUnuse;
			this.itemView = itemView;
		}

		/**
		 * In-use rows open the stop confirmation and not-in-use rows open the start confirmation,
		 * and either way the row's New flag is cleared and stored.
		 */
		@Override
		public void onClick(View v) {
			switch (useOrUnuse) {
			case CenterPlug.UN_USE:
				handleUnUse(centerPlug);
				newGone(centerPlug,itemView.findViewById(R.id.plug_image_new));
				break;

			case CenterPlug.USE:
				handleUse(centerPlug);
				newGone(centerPlug,itemView.findViewById(R.id.plug_image_new));
				break;
			default:
				break;
			}
		}
	}
}
