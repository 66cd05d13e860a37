/*
 * Keeps the Android media store in step with files on disk. Scans take file or directory paths and
 * expand each through FileTreeWalker into the files found beneath it. The resulting absolute paths
 * go to MediaScannerConnection, whose shared listener only logs the outcome. Removals work on the
 * external files table: they delete the row whose data column equals the path, then every row
 * under it by a LIKE prefix. Only scanning consults the EnabledCheck; removals run whether or not
 * it reports enabled.
 */
package valnonix.apps.libcommon.mediastore;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import valnonix.apps.libcommon.files.FilePaths;
import valnonix.apps.libcommon.filetree.FileTreeWalker;
import valnonix.apps.libcommon.filetree.visitor.FileVisitorAdapter;
import valnonix.apps.libcommon.filetree.visitor.VisitResult;
import valnonix.apps.libcommon.log.Logger;

public class MediaStoreUpdater {
	
	private static final String logTag = "a";

	/**
	 * Holds the two selections used against the files table. With the data column they read
	 * "_data=?" and "_data LIKE ? ESCAPE '\'".
	 */
	static final class MediaQuery {
		Uri uri;
		String selection;
		String likeSelection;
		
		public MediaQuery(Uri uri, String selectionCol) {
			this.uri = uri;
			this.selection = selectionCol + "=?";
			likeSelection = selectionCol + " LIKE ? ESCAPE '\\'";
		}
	}
	
	/**
	 * Both deletes use this query: the external volume's files table, matched on its data column.
	 */
	private static MediaQuery mediaQuery = new MediaQuery(MediaStore.Files.getContentUri("external"), 
			MediaStore.Files.FileColumns.DATA);
	
	/**
	 * A null uri reports a failed scan. In either case the outcome is only logged and the file is
	 * not rescanned.
	 */
	private static MediaScannerConnection.OnScanCompletedListener scanListener =
	        		new MediaScannerConnection.OnScanCompletedListener() {						
						@Override
						public void onScanCompleted(String path, Uri uri) {
							if(uri != null) { 
								Logger.debug(logTag, "Added to MediaStore: " + path);
							} else {
								Logger.info(logTag, "Failed to add to MediaStore: " + path);
							}
						}
					};

	public interface EnabledCheck {
		boolean isEnabled();
	}
	
	private EnabledCheck enabledCheck;
	private Context context;	
	
	
	public MediaStoreUpdater(Context context, EnabledCheck enabledCheck) {
		this.context = context;
		this.enabledCheck = enabledCheck;
	}
	
	public final void scanPath(String path) {
		scanPaths(new String[] {path});
	}
	
	private void scanPaths(String[] paths) {
		// When disabled, no tree is walked and nothing is scanned. The null MIME type argument
		// leaves the scanner to work out types itself.
		if(enabledCheck.isEnabled()) {
			String[] newPaths = expandPaths(paths);
			MediaScannerConnection.scanFile(context, newPaths, null, scanListener);
		}
	}
	
	public final void scanFile(File file) {
		scanPath(file.getAbsolutePath());
	}

	public final void scanFiles(List<File> files) {
		String[] fileNames = toPaths(files);
		scanPaths(fileNames);
	}
	
	public final void removeFile(File file) {
		removePath(file.getAbsolutePath());
	}
	
	public final void removeFiles(List<File> files) {
		for(File file : files) {
			removeFile(file);
		}
	}
	
	public final void removePath(String path) {
		try {			
			// A lone separator is refused because its prefix pattern "/%" would match every row in
			// the table. Null and empty paths are refused as well.
			if(path == null || path.isEmpty() || path.equals(FilePaths.SEPARATOR)) {
				Logger.warn(logTag, "removeFromMediaStore - INVALID PATH: " + path);
				return;
			}
			
			// The exact match removes the path's own row, and the prefix delete then removes rows
			// for anything beneath it when the path is a directory. An exception from the first
			// delete is caught below, so the second delete is then skipped.
			deleteByPath(path);
			deleteByPrefix(path);
			
			Logger.debug(logTag, "Removed from MediaStore: " + path);
		} catch (Exception e) {
			Logger.error(logTag, "Couldn't remove " + path + " because of exception");
		}
	}
	
	private void deleteByPath(String path) {
		context.getContentResolver().delete(
					mediaQuery.uri, 
					mediaQuery.selection, 
					new String[] {path});
	}
	
	private void deleteByPrefix(String prefix) {
		// The trailing separator keeps siblings out. "/sdcard/a" matches "/sdcard/a/%", so
		// "/sdcard/ab" stays. The path's own wildcard characters are escaped to match only
		// themselves.
		String prefixPath = withTrailingSeparator(prefix).replaceAll("[\\\\%_]", "\\\\$0");
		// For "/sdcard/my_dir" the bound argument becomes "/sdcard/my\_dir/%", so the underscore
		// matches only an underscore.
		context.getContentResolver().delete(
					mediaQuery.uri,
					mediaQuery.likeSelection, 
					new String[]{ prefixPath + "%"});
	}
	
	/**
	 * A path that already ends in the separator is returned unchanged, so "/sdcard/a/" does not
	 * become "/sdcard/a//".
	 */
	private static String withTrailingSeparator(String str) {
		if(str.endsWith(FilePaths.SEPARATOR)) {
			return str;
		}
		return str + FilePaths.SEPARATOR;
	}
	
	// Collects every file found under the given paths
	private static String[] expandPaths(String[] paths) {
		// One collector gathers the files for all paths in walk order. Nothing removes duplicates
		// when the given paths overlap.
		final FileCollector collector = new FileCollector();
		for(String path : paths) {
			new FileTreeWalker(new File(path), collector).walk();
		}
		return toPaths(collector.files);
	}
	
	static final class FileCollector extends FileVisitorAdapter {
		List<File> files = new ArrayList<>();

		@Override
		public final int visitFile(File file) {
			// Returning CONTINUE keeps the walk going, so every file the walker reports is
			// collected.
			files.add(file);
			
			return VisitResult.Code.CONTINUE;
		}
	}
	
	/**
	 * Builds absolute paths in list order; an empty list gives an empty array.
	 */
	private static String[] toPaths(List<File> files) {
		final String[] fileNames = new String[files.size()];
		for(int i = 0; i < files.size(); ++i) {
			fileNames[i] = files.get(i).getAbsolutePath();
		}
		
		return fileNames;
	}
}
