package co.midalor.xmlscene.util;

import java.io.File;

/**
 * File name helpers: the extension is what follows the last dot of the last path segment
 * ("a/spin.9.png" gives "spin.9" and "png").
 */
public class Files {

    protected Files() {
    }

    public static String getFileExtension(String fullName) {
        // Only the last segment counts, so a dot in a directory name is ignored.
        String fileName = new File(fullName).getName();
        int dotIndex = fileName.lastIndexOf('.');
        // ".hidden" gives "hidden"; "README" gives "".
        return (dotIndex == -1) ? "" : fileName.substring(dotIndex + 1);
    }

    public static String getNameWithoutExtension(String file) {
        String fileName = new File(file).getName();
        int dotIndex = fileName.lastIndexOf('.');
        // "a/README" gives "README"; ".hidden" gives "".
        return (dotIndex == -1) ? fileName : fileName.substring(0, dotIndex);
    }
}
