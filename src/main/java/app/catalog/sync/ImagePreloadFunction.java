/*
 * Asks the image resizer to preload the 16:9 base image of every hero-row video in a fetched
 * Catalog, then passes the Catalog on unchanged as one step of an RxJava chain. apply walks page,
 * hero row and row items, and stops quietly at the first null. For each item it walks video, about
 * and images, and skips any item missing one of those links. One set of resize properties, built
 * from the hero image dimension resources, is shared by all the requests.
 */
package app.catalog.sync;

import com.renvivex.common.dto.ks.Catalog;
import com.renvivex.common.dto.ks.Page;
import com.renvivex.common.dto.ks.row.RowItem;
import com.renvivex.common.dto.ks.row.item.About;
import com.renvivex.common.dto.ks.row.item.Image;
import com.renvivex.common.dto.ks.row.item.Video;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

import app.time.ResourceRepository;

import com.caldelin.ott.R;

import app.image.ResizeCallback;

public final class ImagePreloadFunction implements io.reactivex.rxjava3.functions.Function<Catalog, Catalog> {

    @NotNull
    private final ResourceRepository resourceRepository;

    @NotNull
    private final ResizeCallback imagePreloader;

    public ImagePreloadFunction(@NotNull ResourceRepository resourceRepository, @NotNull ResizeCallback imagePreloader) {
        Intrinsics.checkNotNullParameter(resourceRepository, "resourceRepository");
        Intrinsics.checkNotNullParameter(imagePreloader, "imagePreloader");
        this.resourceRepository = resourceRepository;
        this.imagePreloader = imagePreloader;
    }

    @Override
    @NotNull
    public Catalog apply(@NotNull Catalog catalog) {
        Intrinsics.checkNotNullParameter(catalog, "catalog");
        timber.log.Timber.Forest.d("[CSV-5810] ImagePreloadFunction apply here");
        Page page = catalog.getPage();
        if (page != null) {
            Page.HeroRow heroRow = page.getHeroRow();
            if (heroRow != null) {
                List<RowItem> rowItems = heroRow.getRowItems();
                if (rowItems != null) {
                    // Dimensions are read only once a row-item list exists, and once per call
                    // rather than per item. The width resource fills two slots of ResizeProperties
                    // and the height fills the last, with the other two left null.
                    int imageHeight = this.resourceRepository.getDimen(R.dimen.hero_image_height);
                    ResourceRepository resourceRepository = this.resourceRepository;
                    int i = R.dimen.hero_image_width;
                    ResizeCallback.ResizeProperties props = new ResizeCallback.ResizeProperties(Integer.valueOf(resourceRepository.getDimen(i)), null, null, Integer.valueOf(this.resourceRepository.getDimen(i)), Integer.valueOf(imageHeight));
                    for (RowItem rowItem : rowItems) {
                        Video video = rowItem.getVideo();
                        if (video != null) {
                            About about = video.getAbout();
                            if (about != null) {
                                Image image = about.getImages();
                                if (image != null) {
                                    String baseImage16X9 = image.getBaseImage16X9();
                                    if (baseImage16X9 != null) {
                                        // Only the request is made here: apply neither waits for
                                        // nor uses its outcome, and an empty item list makes no
                                        // requests at all.
                                        this.imagePreloader.onResizeRequested(baseImage16X9, props);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return catalog;
    }
}
