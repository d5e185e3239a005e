/*
 * Holds a player configuration as a list of modules, each with a category, an on/off flag, a name
 * and a list of name/value string parameters. The classes are plain mutable holders with no
 * checks, and Moshi reads and writes them through the adapter classes in this package. Every field
 * starts null except enabled, which starts false.
 */
package com.renvivex.common.dto.ks.config;

import com.squareup.moshi.JsonClass;

import java.util.List;

@JsonClass(generateAdapter = true)
public final class PlayerConfig {
  /**
   * Stored by reference: the setter keeps the caller's list and the getter hands back that same
   * list, so edits made through either one affect this config.
   */
  private List<Module> modules;

  public final List<Module> getModules() {
    return this.modules;
  }

  public final void setModules(List<Module> modules) {
    this.modules = modules;
  }

  @JsonClass(generateAdapter = true)
  public static final class Module {
    private String category;

    private boolean enabled;

    private String name;

    private List<Param> params;

    public final String getCategory() {
      return this.category;
    }

    public final boolean getEnabled() {
      return this.enabled;
    }

    public final String getName() {
      return this.name;
    }

    public final List<Param> getParams() {
      return this.params;
    }

    public final void setCategory(String category) {
      this.category = category;
    }

    public final void setEnabled(boolean enabled) {
      this.enabled = enabled;
    }

    public final void setName(String name) {
      this.name = name;
    }

    public final void setParams(List<Param> params) {
      this.params = params;
    }
  }

  @JsonClass(generateAdapter = true)
  public static final class Param {
    private String name;

    private String value;

    public final String getValue() {
      return this.value;
    }

    public final String getName() {
      return this.name;
    }

    public final void setValue(String value) {
      this.value = value;
    }

    public final void setName(String name) {
      this.name = name;
    }
  }
}
