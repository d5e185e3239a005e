package app.file;

import h3.m_2;

import java.io.File;

/**
 * Adds nothing of its own; the file goes to the superclass unchanged.
 */
public class FileDataFetcher extends m_2<File> {
    public FileDataFetcher(File model) {
        super(model);
    }
}
