/*
 * Picks a MIME type for a file name in three steps. m3u8 playlists get a fixed type; otherwise the
 * platform table is tried on the extension, and if that fails a wildcard type is chosen by file
 * category.
 */
package valnonix.apps.libcommon.mimetypes;

import android.webkit.MimeTypeMap;

import valnonix.apps.libcommon.files.FileTypes;

public final class MimeTypes {
	
	public static String getMimeType(String filename) {
		if(FileTypes.isM3u8(filename)) {
			return "video/m3u8";
		}
		// When the name has no dot, lastIndexOf gives -1, so the whole name is looked up as the
		// extension.
		String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(filename.substring(filename.lastIndexOf('.') + 1));
		
		if(mimeType != null) {
			return mimeType;
		} else {
			return getMimeTypeByCategory(filename);
		}
	}
	
	private static String getMimeTypeByCategory(String filename) {
		switch (FileTypes.getCategory(filename)) {
			case IMAGE : return "image/*";
			case AUDIO : return "audio/*";
			case VIDEO : return "video/*";
			case DOCUMENT : return "application/*";
			case ARCHIVE : return "application/*";
			case APPLICATION : return "application/*";
			case TORRENT : return "application/x-bittorrent";
		}
		
		// Categories not listed in the switch yield null.
		return null;
	}
}
