/*
 * Wraps a File in Glide's SimpleResource, whose get() returns that File.
 */
package app.file;

import com.bumptech.glide.load.resource.SimpleResource;

import java.io.File;

public class FileDataFetcher extends SimpleResource<File> {
    public FileDataFetcher(File model) {
        super(model);
    }
}
