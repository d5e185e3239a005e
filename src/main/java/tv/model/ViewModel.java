package tv.model;

import androidx.databinding.BaseObservable;

import app.resources2.BindingIds;

/**
 * State of one swimlane's header: the channel's id and layout, its title (the header's name) and
 * its description (shown as the sub-header).
 */
public class ViewModel extends BaseObservable {
    private final String id;
    private final String layout;
    private String title;
    private String description;

    public ViewModel(String id, String layout) {
        this.id = id;
        this.layout = layout;
    }

    public String getId() {
        return id;
    }

    public String getLayout() {
        return layout;
    }

    public String getHeaderName() {
        return title;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
        notifyPropertyChanged(BindingIds.title);
    }

    public String getSubtitle() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
        notifyPropertyChanged(BindingIds.subtitle);
    }
}
