package viewmodel;

import javax.inject.Inject;

/**
 * State of one DVR segment card: the same item, layout type and focus as a live card.
 */
public class DvrItemViewModel extends LiveItemViewModel {
    @Inject
    public DvrItemViewModel() {
    }
}
