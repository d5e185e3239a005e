package com.galsavio.android.uvp.player.dao;

import java.io.Serializable;
import java.util.List;

import mc.CaptionLine;

/** This object stores a closed caption cue */
public final class ClosedCaptionCue implements Serializable {
  /**
   * The list is kept by reference. Java serialization of this object succeeds only if the list and
   * every CaptionLine in it are serializable.
   */
  private final List<CaptionLine> cue;

  public ClosedCaptionCue(List<CaptionLine> cue) {
    this.cue = cue;
  }

  public List<CaptionLine> getCue() {
    return cue;
  }
}
