/*
 * Instance wrappers over java.io.File existence, construction and length calls, grouped in one
 * class.
 */
package app.storage;

import java.io.File;

class FileOps {
    public boolean exists(File file) {
        return file.exists();
    }

    public File newFile(String path) {
        return new File(path);
    }

    public long length(File file) {
        return file.length();
    }
}
