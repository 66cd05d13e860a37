/*
 * Sorts file names into one category by their lowercase extension, checking the lists in a fixed
 * order and falling back to OTHER.
 */
package valnonix.apps.libcommon.files;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Tells a file's kind from its name's extension.
 */
public final class FileTypes {

    public enum Category {
        IMAGE, AUDIO, VIDEO, DOCUMENT, ARCHIVE, APPLICATION, TORRENT, OTHER
    }

    private static final List<String> images = Arrays.asList("jpg", "jpeg", "png", "gif", "bmp", "webp");
    private static final List<String> audio = Arrays.asList("mp3", "m4a", "aac", "ogg", "wav", "flac", "ape");
    private static final List<String> video = Arrays.asList("mp4", "mkv", "webm", "avi", "3gp", "mov", "flv", "rmvb", "vob", "m3u8");
    private static final List<String> documents = Arrays.asList("pdf", "txt", "doc", "docx", "xls", "xlsx", "ppt", "pptx", "html");
    private static final List<String> archives = Arrays.asList("zip", "rar", "7z", "tar", "gz");
    private static final List<String> applications = Arrays.asList("apk", "xapk");

    public static boolean isM3u8(String fileName) {

        // Locale.US keeps lowercasing stable; in a Turkish locale "I" would not become "i".
        return fileName.toLowerCase(Locale.US).endsWith(".m3u8");
    }

    public static Category getCategory(String fileName) {

        String name = fileName.toLowerCase(Locale.US);
        // lastIndexOf gives -1 when there is no dot, and the +1 then makes the whole name the
        // extension: "README" is looked up as "readme" and ends in OTHER, while "a.tar.gz" gives
        // "gz", an ARCHIVE.
        String extension = name.substring(name.lastIndexOf('.') + 1);
        if (images.contains(extension)) {
            return Category.IMAGE;
        } else if (audio.contains(extension)) {
            return Category.AUDIO;
        } else if (video.contains(extension)) {
            return Category.VIDEO;
        } else if (documents.contains(extension)) {
            return Category.DOCUMENT;
        } else if (archives.contains(extension)) {
            return Category.ARCHIVE;
        } else if (applications.contains(extension)) {
            return Category.APPLICATION;
        } else if (extension.equals("torrent")) {
            return Category.TORRENT;
        }
        return Category.OTHER;
    }
}
