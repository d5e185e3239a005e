/*
 * Holds the start, end and offset animations of a trim path and relays their changes to registered
 * listeners. The constructor creates all three from the model, registers each with the base layer,
 * and listens to each one. Any change in one of them reaches onValueChanged here, which notifies
 * every listener in the order it was added. Other content reads the trim type and the three
 * animations through the getters.
 */
package animation.layer;

import java.util.ArrayList;
import java.util.List;

import com.airbnb.lottie.animation.keyframe.BaseKeyframeAnimation;
import model.content.ShapeTrimPath;
import com.airbnb.lottie.model.layer.BaseLayer;

public class TrimPathContent implements ContentNode, BaseKeyframeAnimation.AnimationListener {

  private final BaseKeyframeAnimation<?, Float> startAnimation;
  private final BaseKeyframeAnimation<?, Float> endAnimation;
  private final BaseKeyframeAnimation<?, Float> offsetAnimation;
  /**
   * There is no duplicate check, so a listener added twice is notified twice per change.
   */
  private final List<BaseKeyframeAnimation.AnimationListener> listeners = new ArrayList<>();

  private final ShapeTrimPath.Type type;
  private final String name;
  private final boolean hidden;

  public TrimPathContent(BaseLayer baseLayer, ShapeTrimPath trimPath) {
    name = trimPath.getName();
    hidden = trimPath.isHidden();
    type = trimPath.getType();
    startAnimation = trimPath.getStart().createAnimation();
    endAnimation = trimPath.getEnd().createAnimation();
    offsetAnimation = trimPath.getOffset().createAnimation();

    baseLayer.addAnimation(startAnimation);
    baseLayer.addAnimation(endAnimation);
    baseLayer.addAnimation(offsetAnimation);

    startAnimation.addUpdateListener(this);
    endAnimation.addUpdateListener(this);
    offsetAnimation.addUpdateListener(this);
  }

  void addListener(BaseKeyframeAnimation.AnimationListener listener) {
    listeners.add(listener);
  }

  @Override public void onValueChanged() {
    // The size is re-read on every pass, so a listener added during notification is also called in
    // the same round.
    for (int i = 0; i < listeners.size(); i++) {
      listeners.get(i).onValueChanged();
    }
  }

  public boolean isHidden() {
    return hidden;
  }

  ShapeTrimPath.Type getType() {
    return type;
  }

  public BaseKeyframeAnimation<?, Float> getStartAnimation() {
    return startAnimation;
  }

  public BaseKeyframeAnimation<?, Float> getEndAnimation() {
    return endAnimation;
  }

  public BaseKeyframeAnimation<?, Float> getOffsetAnimation() {
    return offsetAnimation;
  }

  @Override public void setContents(List<ContentNode> contentsBefore, List<ContentNode> contentsAfter) {
    // Do nothing.
  }
}
