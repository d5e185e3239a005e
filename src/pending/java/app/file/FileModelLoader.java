package app.file;

import b3.v_2;

import java.io.File;

import z2.h_2;
import z2.j_2;

/**
 * Each request is answered with a fetcher over the same File; no model is refused.
 */
public class FileModelLoader implements j_2<File, File> {
    @Override
    public v_2<File> b(File model, int width, int height, h_2 options) {
        // Width, height and options are ignored, and each call gets a new fetcher.
        return new FileDataFetcher(model);
    }

    @Override
    public boolean a(File model, h_2 options) {
        return true;
    }
}
