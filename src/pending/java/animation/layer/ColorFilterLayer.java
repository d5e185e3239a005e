/*
 * Animated layer that paints with an animated color and an optional color filter. The constructor
 * passes the model's stroke settings to the superclass and registers the color animation with the
 * base layer. Value callbacks can override the color or install, replace or remove a color filter
 * animation. drawLayer reads both animations into the shared paint just before the superclass
 * draws.
 */
package animation.layer;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;

import com.airbnb.lottie.n_2;

import animation.keyframe.IntegerKeyframeAnimation;
import com.airbnb.lottie.animation.keyframe.BaseKeyframeAnimation;
import animation.keyframe.ValueCallbackAnimation;
import model.content.LayerModel;
import com.airbnb.lottie.model.layer.BaseLayer;
import property.Property;
import value.Content;

public class ColorFilterLayer extends AnimatableLayer {
  private final String layerName;
  private final boolean hidden;

  private final BaseKeyframeAnimation<Integer, Integer> colorAnimation;
  /**
   * Null until a color filter callback is set; it is not final because a new callback replaces it.
   */
  private BaseKeyframeAnimation<ColorFilter, ColorFilter> colorFilterAnimation;
  private final BaseLayer baseLayer;

  public ColorFilterLayer(n_2 drawable, BaseLayer baseLayer, LayerModel layerModel) {
    super(drawable, baseLayer, layerModel.getCapType().toPaintCap(), layerModel.getJoinType().toPaintJoin(),
        layerModel.getMiterLimit(), layerModel.getOpacity(), layerModel.getWidth(), layerModel.getLineDashPattern(),
        layerModel.getDashOffset());
    this.baseLayer = baseLayer;
    layerName = layerModel.getName();
    hidden = layerModel.isHidden();

    colorAnimation = layerModel.getColor().createAnimation();
    // The listener lets this layer hear color value changes, and addAnimation hands the animation
    // to the base layer.
    colorAnimation.addUpdateListener(this);
    baseLayer.addAnimation(colorAnimation);
  }

  @SuppressWarnings("unchecked")
  @Override public <T> void addValueCallback(T property, Content<T> callback) {
    // The superclass handles the property first; this method then covers only color and color
    // filter.
    super.addValueCallback(property, callback);
    if (property == Property.COLOR) {
      colorAnimation.setValueCallback((Content<Integer>) callback);
    } else if (property == Property.COLOR_FILTER) {
      // The old filter animation is removed from the base layer before replacement, so at most one
      // stays registered. A null callback leaves no filter animation at all.
      if (colorFilterAnimation != null) {
        baseLayer.removeAnimation(colorFilterAnimation);
      }
      if (callback == null) {
        colorFilterAnimation = null;
      } else {
        colorFilterAnimation = new ValueCallbackAnimation<ColorFilter, ColorFilter>((Content<ColorFilter>) callback);
        colorFilterAnimation.addUpdateListener(this);
        baseLayer.addAnimation(colorFilterAnimation);
      }
    }
  }

  @Override public void drawLayer(Canvas canvas, Matrix parentMatrix, int parentAlpha) {
    // A hidden layer returns before touching the paint or drawing anything.
    if (hidden) {
      return;
    }
    // The color animation is read as an IntegerKeyframeAnimation to get the current color as a
    // primitive int.
    paint.setColor(((IntegerKeyframeAnimation) colorAnimation).getIntValue());

    // The paint's filter is set only while a filter animation exists.
    if (colorFilterAnimation != null) {
      paint.setColorFilter(colorFilterAnimation.getValue());
    }
    super.drawLayer(canvas, parentMatrix, parentAlpha);
  }

  @Override public String getName() {
    return layerName;
  }
}
