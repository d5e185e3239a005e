/*
 * Abstract binding base for a layout holding one LottieAnimationView, exposed as a final field,
 * plus a LaunchViewModel variable that subclasses receive through setAnimationModel.
 */
package app.home.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import app.launch.LaunchViewModel;
import com.airbnb.lottie.LottieAnimationView;

public abstract class LottieBinding extends ViewDataBinding {

    public final LottieAnimationView animationView;
    protected LaunchViewModel animationModel;

    protected LottieBinding(Object bindingComponent, View root, int localFieldCount
        , LottieAnimationView animationView
    ) {
        super(bindingComponent, root, localFieldCount);
        this.animationView = animationView;
    }

    public abstract void setAnimationModel(LaunchViewModel animationModel);
}
