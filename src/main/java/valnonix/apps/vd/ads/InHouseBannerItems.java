/*
 * Supplies the in-house banner entries for the file and download lists as pairs of a layout
 * resource and its click listener. Both lists offer the same two banners, each opening an app link
 * through Launcher. The lists differ only in their layouts.
 */
package valnonix.apps.vd.ads;

import android.support.v4.util.Pair;
import android.view.View;

import java.util.Arrays;
import java.util.List;

import valnonix.apps.libcommon.launch.Launcher;
import valnonix.apps.libcommon.links.AppLinks;
import valnonix.apps.vd.R;

public final class InHouseBannerItems {

	/**
	 * The listeners are shared static instances and take their context from the clicked view, so
	 * they hold no reference to any activity.
	 */
	private static final View.OnClickListener ivdClickListener =
  			new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Launcher.openLink(v.getContext(), AppLinks.getInstaVdUrl());
				}
  			};
  			
  	private static final View.OnClickListener torrentClickListener =
  			new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Launcher.openLink(v.getContext(), AppLinks.getTorrentUrl());
				}
  			};

	public static List<Pair<Integer, View.OnClickListener>> getFileBannerItems() {
		return Arrays.asList(
      			Pair.create(R.layout.file_vc_list_item_ad_in_house_banner_ivd, ivdClickListener),
      			Pair.create(R.layout.file_vc_list_item_ad_in_house_banner_torrent, torrentClickListener));
	}
	
	public static List<Pair<Integer, View.OnClickListener>> getDownloadBannerItems() {
		return Arrays.asList(
      			Pair.create(R.layout.download_vc_list_item_ad_in_house_banner_ivd, ivdClickListener),
      			Pair.create(R.layout.download_vc_list_item_ad_in_house_banner_torrent, torrentClickListener));
	}
}
