package com.galsavio.android.uvp.player.dao;

import java.io.Serializable;
import java.util.List;

import com.google.android.exoplayer2.text.Cue;

/** This object stores a closed caption cue */
public final class ClosedCaptionCue implements Serializable {
  /**
   * The list is kept by reference. Java serialization of this object succeeds only if the list and
   * every Cue in it are serializable.
   */
  private final List<Cue> cue;

  public ClosedCaptionCue(List<Cue> cue) {
    this.cue = cue;
  }

  public List<Cue> getCue() {
    return cue;
  }
}
