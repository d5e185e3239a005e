/*
 * Builds leanback card views by reflection and forwards bind and unbind calls to them.
 * createCardView loads the class named in cardViewIdentifier and calls its (Context) constructor.
 * The new view is then made focusable. Binding passes only CNBBaseItem values to the card's
 * onBind, and unbinding calls its onUnbind.
 */
package controllers.datasources.presenters;

import android.content.Context;
import android.view.ViewGroup;

import androidx.leanback.widget.Presenter;

import com.caldelin.cbsncommon.utils.LogUtils;
import com.caldelin.cnbbusinesslogic.items.base.CNBBaseItem;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

import views.CNUBaseCardView;

abstract public class CNUBaseCardPresenter extends Presenter {

    private static final String TAG = CNUBaseCardPresenter.class.getSimpleName();
    /**
     * Fully qualified class name for Class.forName. It is package-private so that
     * CNUBaseCardPresenterSelector.getPresenter can assign it right after createCardPresenter,
     * before this presenter creates any view.
     */
    String cardViewIdentifier;

    @Override public ViewHolder onCreateViewHolder(ViewGroup parent) {

        CNUBaseCardView cardView = createCardView(parent.getContext());

        // createCardView yields null when the identifier is unset or reflection fails, so the
        // focus settings are skipped in that case.
        if(cardView != null) {
            cardView.setFocusable(true);
            cardView.setFocusableInTouchMode(true);
        }

        return new Presenter.ViewHolder(cardView);
    }

    @Override public void onBindViewHolder(final ViewHolder viewHolder, Object item) {

        // An item of any other type leaves the view as it was, with no onBind call.
        if( !(item instanceof CNBBaseItem) ) return;

        ((CNUBaseCardView)viewHolder.view).onBind( (CNBBaseItem) item );
    }

    @Override
    public void onUnbindViewHolder(ViewHolder viewHolder) {

        ((CNUBaseCardView)viewHolder.view).onUnbind();
    }

    /**************************
     *   Protected Methods
     **************************/

    // Instantiates the card view class named by cardViewIdentifier through its (Context) constructor.
    protected CNUBaseCardView createCardView(Context context) {

        // With no identifier set there is no class to load, so no view is made.
        if(cardViewIdentifier == null) return null;

        try {
            Class reflectedClass = Class.forName(cardViewIdentifier);
            // getConstructor finds only a public constructor that takes exactly one Context. Any
            // other signature ends in NoSuchMethodException.
            Constructor ctr = reflectedClass.getConstructor(new Class[]{Context.class});
            return (CNUBaseCardView)ctr.newInstance( new Object[]{context} );

        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            LogUtils.d(TAG, "createCardView ClassNotFoundException :: " + e.getMessage());
        } catch (IllegalAccessException e) {
            LogUtils.d(TAG, "createCardView IllegalAccessException :: " + e.getMessage());
            e.printStackTrace();
        } catch (InstantiationException e) {
            LogUtils.d(TAG, "createCardView InstantiationException :: " + e.getMessage());
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            LogUtils.d(TAG, "createCardView NoSuchMethodException :: " + e.getMessage());
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            LogUtils.d(TAG, "createCardView InvocationTargetException :: " + e.getMessage());
            e.printStackTrace();
        }

        // Every caught failure is logged and falls through to here, so callers receive null
        // instead of an exception.
        return null;
    }

}
