/*
 * Tints, with the popup icon tint color, the icons of the items inside each top-level submenu of a
 * menu. Top-level items' own icons, and items without a submenu, are left as they are.
 */
package valnonix.apps.libcommon.menuicons;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.view.Menu;
import android.view.MenuItem;

import valnonix.apps.vd.R;

public final class MenuIconTinter {
	
	public static void tintMenuIcons(Context context, Menu menu) {
		for (int i = 0; i < menu.size(); i++){			
			if(menu.getItem(i).hasSubMenu()) {
				Menu subMenu = menu.getItem(i).getSubMenu();
				tintItemIcons(context, subMenu);
			}
		}
	}

	private static void tintItemIcons(Context context, Menu menu) {
		final int color = ContextCompat.getColor(context, R.color.popupIconColorTint);
		
		for (int j = 0; j < menu.size(); j++){
			MenuItem subMenuItem = menu.getItem(j);
			Drawable icon = subMenuItem.getIcon();
			
			if(icon != null) {
				// The wrapped drawable carries the tint and is set back on the item, so the menu
				// shows the tinted drawable. Items without an icon are skipped.
				Drawable wrapped = DrawableCompat.wrap(icon);
				icon.mutate();
				
				DrawableCompat.setTint(wrapped, color);
			
				subMenuItem.setIcon(wrapped);
			}
		}
	}
}
