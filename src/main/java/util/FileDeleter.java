/*
 * Static file helpers: delete one path, and list a folder's entries sorted by modification time,
 * then by name.
 */
package util;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Deletes saved files and lists a folder of them.
 */
public class FileDeleter {
    public static void deleteFile(String path) {
        // The boolean result of delete is dropped, so a failed delete is silent.
        new File(path).delete();
    }

    /**
     * The paths of the folder's files, oldest first; the name settles equal times, so the order is
     * stable. A missing folder gives an empty list.
     */
    public static ArrayList<String> listFiles(String folder) {
        ArrayList<String> paths = new ArrayList<>();
        // listFiles returns null when the path is not a readable directory.
        File[] files = new File(folder).listFiles();
        if (files == null) {
            return paths;
        }
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                int byTime = Long.compare(a.lastModified(), b.lastModified());
                // E.g. b.mp4 and a.mp4 with the same time sort as a.mp4 then b.mp4.
                return byTime != 0 ? byTime : a.getName().compareTo(b.getName());
            }
        });
        for (File file : files) {
            paths.add(file.getPath());
        }
        return paths;
    }
}
