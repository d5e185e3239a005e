/*
 * Bundles two link strings (url and storeLink) with optional nested About, Properties and Schedule
 * objects, all nullable and filled by DeepLinkJsonAdapter. Inside DeepLink the simple name About
 * refers to the nested four-field class declared below, not to the package-level About.
 */
package com.renvivex.common.dto.ks.row.item;

import com.squareup.moshi.JsonClass;

@JsonClass(generateAdapter = true)
public final class DeepLink {
  /**
   * Typed as the nested DeepLink.About, because the member class shadows the package-level About
   * here. Switching it to the top-level class would also require changing the adapter's field
   * type.
   */
  private About about;

  private Properties properties;

  private Schedule schedule;

  private String storeLink;

  private String url;

  public final About getAbout() {
    return this.about;
  }

  public final Properties getProperties() {
    return this.properties;
  }

  public final Schedule getSchedule() {
    return this.schedule;
  }

  public final String getStoreLink() {
    return this.storeLink;
  }

  public final String getUrl() {
    return this.url;
  }

  public final void setAbout(About about) {
    this.about = about;
  }

  public final void setProperties(Properties properties) {
    this.properties = properties;
  }

  public final void setSchedule(Schedule schedule) {
    this.schedule = schedule;
  }

  public final void setStoreLink(String storeLink) {
    this.storeLink = storeLink;
  }

  public final void setUrl(String url) {
    this.url = url;
  }

  /**
   * Uses the same key names as the package-level About but carries only description, images,
   * shortTitle and title. It is read and written by DeepLink_AboutJsonAdapter.
   */
  @JsonClass(generateAdapter = true)
  public static final class About {
    private String description;

    private Image images;

    private String shortTitle;

    private String title;

    public final String getDescription() {
      return this.description;
    }

    public final Image getImages() {
      return this.images;
    }

    public final String getShortTitle() {
      return this.shortTitle;
    }

    public final String getTitle() {
      return this.title;
    }

    public final void setDescription(String description) {
      this.description = description;
    }

    public final void setImages(Image images) {
      this.images = images;
    }

    public final void setShortTitle(String shortTitle) {
      this.shortTitle = shortTitle;
    }

    public final void setTitle(String title) {
      this.title = title;
    }
  }
}
