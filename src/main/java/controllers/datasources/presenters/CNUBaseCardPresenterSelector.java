package controllers.datasources.presenters;

import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.PresenterSelector;

import com.caldelin.cnbbusinesslogic.items.renderableitems.videoitems.CNBChannelItem;
import com.caldelin.cnbbusinesslogic.items.renderableitems.videoitems.CNBVideoItem;
import com.caldelin.cnbbusinesslogic.items.renderableitems.videoitems.CNBVideoType;

import java.util.HashMap;
import java.util.Map;

/**
 * Picks a presenter per item kind and caches it, so all items with the same key share one
 * presenter and one card view class.
 */
abstract public class CNUBaseCardPresenterSelector extends PresenterSelector
{

	private static final String TAG = CNUBaseCardPresenterSelector.class.getSimpleName();
	/**
	 * Keyed by item class simple name, optionally extended with video type and component view;
	 * entries are never removed.
	 */
	private Map<String, CNUBaseCardPresenter> presenterMap = new HashMap<>();
	/**************************
	 *   Override Methods
	 **************************/

	@Override
	public Presenter getPresenter(Object item) {

		// Get class name of the item and use it for the key.
		String presenateKey = item.getClass().getSimpleName();

		//
		// Make a presenter identifier with video type and component view.
		if( item instanceof CNBVideoItem && !( item instanceof CNBChannelItem ) )
		{
			// Channel items are excluded so they stay keyed by class name alone, sharing one
			// presenter regardless of video type.
			CNBVideoItem videoItem = (CNBVideoItem)item;

			// Combine className with videoType & componentView
			CNBVideoType videoType = videoItem.getVideoType();
			// String.valueOf turns a null component view into "null", so the key is still built.
			String otherDisplayName = String.valueOf( videoItem.getComponentView() );

			if( videoType != null )
			{
				// For example a CNBVideoItem of type LIVE with component view 3 gives
				// "CNBVideoItem_LIVE_3"; with no video type the key stays "CNBVideoItem".
				presenateKey += "_" + videoType.toString() + "_" + otherDisplayName;
			}
		}

		//
		// Reuse the cached presenter for this key, or create one.
		CNUBaseCardPresenter baseCardPresenter = presenterMap.get(presenateKey);
		if(baseCardPresenter == null) {

			baseCardPresenter = createCardPresenter(item);
			// The card view class is fixed by the first item seen for a key; later items with the
			// same key reuse it even if getCardViewIdentifier would return a different name.
			baseCardPresenter.cardViewIdentifier = getCardViewIdentifier(item);
			presenterMap.put(presenateKey, baseCardPresenter);

		}

		return baseCardPresenter;
	}

	/**************************
	 *   Abstract Methods
	 **************************/

	abstract protected CNUBaseCardPresenter createCardPresenter(Object item);
	abstract protected String getCardViewIdentifier(Object item);

}
