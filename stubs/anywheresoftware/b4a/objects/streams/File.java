// Stand-in for the Basic4Android runtime's File keywords: a folder path, or the assets folder.
package anywheresoftware.b4a.objects.streams;

import anywheresoftware.b4a.BA;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class File {
    private static final String ASSETS = "AssetsDir";

    public static String getDirAssets() {
        return ASSETS;
    }

    /**
     * Tests by opening, so a folder gives false; Basic4Android's Exists gives true.
     */
    public static boolean Exists(String dir, String fileName) {
        try {
            OpenInput(dir, fileName).close();
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public static InputStream OpenInput(String dir, String fileName) throws IOException {
        if (dir.equals(ASSETS)) {
            return BA.applicationContext.getAssets().open(fileName);
        }
        return new FileInputStream(new java.io.File(dir, fileName));
    }
}
