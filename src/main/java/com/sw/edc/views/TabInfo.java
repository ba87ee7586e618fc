/*
 * Describes one tab for TitleIndicator: a title, an id, an icon resource, a tip flag and the
 * Fragment class to show. getFragment builds the fragment on its first call and caches it in the
 * public field. The Parcelable methods carry the tab id, title, icon and visible flag across a
 * Parcel.
 */
package com.sw.edc.views;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.app.Fragment;

public class TabInfo implements Parcelable {

	private String title = null;
	private int tabId;
	public boolean showTips = false;
	public Fragment fragment = null;
	public boolean visible = false;
	public Class fragmentClass = null;

	private int iconRes;

	public TabInfo(int id, String title, int iconRes, Class clazz) {
		this.title = title;
		tabId = id;
		this.iconRes = iconRes;
		fragmentClass = clazz;
	}

	public TabInfo(int id, String title, Class fragmentClass) {
		this(id, title, 0, fragmentClass);
	}

	public TabInfo(int id, String title, boolean showTips, Class fragmentClass) {
		this(id, title, 0, fragmentClass);
		this.showTips = showTips;
	}

	/**
	 * Reads in exactly the order writeToParcel writes: id, title, icon, then visible as an int
	 * where 1 means true. showTips, fragment and fragmentClass keep their field defaults.
	 */
	public TabInfo(Parcel source) {
		tabId = source.readInt();
		title = source.readString();
		iconRes = source.readInt();
		visible = (source.readInt() == 1) ? true : false;
	}

	public int getTabId() {
		return tabId;
	}

	public void setTabId(int id) {
		tabId = id;
	}

	public String getTitle() {
		return this.title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setIconRes(int id) {
		this.iconRes = id;
	}

	public int getIconRes() {
		return iconRes;
	}

	public Fragment getFragment() {
		if (fragment == null) {
			try {
				// Needs a public no-argument constructor on fragmentClass. If creation throws, the
				// trace is printed, null is returned and the next call tries again.
				fragment = (Fragment) fragmentClass.getConstructor().newInstance();
			} catch (Exception ex) {
				ex.printStackTrace();
			}

		}
		return fragment;
	}

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(tabId);
		dest.writeString(title);
		dest.writeInt(iconRes);
		dest.writeInt((visible ? 1 : 0));
	}

	public static final Parcelable.Creator<TabInfo> CREATOR = new Parcelable.Creator() {
		public TabInfo createFromParcel(Parcel source) {
			return readTabInfo(source);
		}

		public TabInfo[] newArray(int size) {
			return newTabInfoArray(size);
		}

		public TabInfo readTabInfo(Parcel source) {
			return new TabInfo(source);
		}

		public TabInfo[] newTabInfoArray(int size) {
			return new TabInfo[size];
		}
	};
}
