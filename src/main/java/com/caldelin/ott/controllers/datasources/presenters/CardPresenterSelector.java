package com.caldelin.ott.controllers.datasources.presenters;

import com.caldelin.cnbbusinesslogic.items.base.CNBBaseItem;

import controllers.datasources.presenters.CNUBaseCardPresenter;
import controllers.datasources.presenters.CNUBaseCardPresenterSelector;

/**
 * A PresenterSelector is used when there are multiple Presenter classes for different types of data.
 */
public class CardPresenterSelector extends CNUBaseCardPresenterSelector {

    @Override
    protected CNUBaseCardPresenter createCardPresenter(Object item) {
        // Every item gets the same presenter class. The card view identifier is what tells item
        // kinds apart.
        CardPresenter mCardPresenter = new CardPresenter();

        return mCardPresenter;
    }

    /**
     * Returns the card view identifier for the item, as mapped by
     * CardPresenter.cardViewIdentifierMapper, or null for non-CNBBaseItem objects.
     */
    @Override
    protected String getCardViewIdentifier(Object item) {
        // Non-item objects get no identifier.
        if (!(item instanceof CNBBaseItem)) {
            return null;
        }

        return CardPresenter.cardViewIdentifierMapper((CNBBaseItem) item);
    }

}
