/*
 * Builds and binds hero carousel cards for a Leanback grid, giving each card view its own
 * VideoItemViewModel stored as the view's tag. One shared selection listener on the parent grid
 * attaches the selected card's view model to the HeroCarouselController even while focus stays on
 * the grid, and a focus listener does the same for a card that takes focus. Binding fills the
 * model and then the title, description and image views from it. Unbinding empties the model, so a
 * recycled card holds no stale item.
 */
package app.carousel;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.leanback.widget.BaseGridView;
import androidx.leanback.widget.OnChildViewHolderSelectedListener;
import androidx.leanback.widget.Presenter;
import androidx.recyclerview.widget.RecyclerView;

import app.time.ResourceRepository;
import app.ui.video.VideoItemViewModel;
import app.video.item.VideoItem;

import calrevan.ViewHolderBase;

import com.bumptech.glide.Glide;
import com.caldelin.ott.R;

/**
 * Presents one hero carousel card: each holder keeps its own VideoItemViewModel, filled from the
 * bound item, and the card the carousel selects (or a focused card) becomes the background
 * controller's current carousel item. OK on a card plays it (releasePlayer → onItemSelected).
 */
public final class HeroItemPresenter extends ViewHolderBase {

    /**
     * Handed to every VideoItemViewModel this presenter creates, one per card view.
     */
    private final ResourceRepository resourceRepository;
    /**
     * The controller each card's view model is attached to when the card is selected or focused.
     */
    private final HeroCarouselController controller;

    /** The carousel's selection attaches its card: the focus may stay on the carousel's grid. */
    private final OnChildViewHolderSelectedListener selection = new OnChildViewHolderSelectedListener() {
        // Called by the grid when its selected child changes. child is null when nothing is
        // selected. The tag check skips views whose tag is not a VideoItemViewModel.
        @Override
        public void onChildViewHolderSelected(RecyclerView parent, RecyclerView.ViewHolder child, int position, int subposition) {
            if (child != null && child.itemView.getTag() instanceof VideoItemViewModel) ((VideoItemViewModel) child.itemView.getTag()).attachPlayer(controller);
        }
    };

    /**
     * Both dependencies are held for the presenter's whole life and shared by all cards it
     * creates.
     */
    public HeroItemPresenter(ResourceRepository resourceRepository, HeroCarouselController controller) {
        this.resourceRepository = resourceRepository;
        this.controller = controller;
    }

    @Override
    public Presenter.ViewHolder onCreateViewHolder(ViewGroup parent) {
        // onCreateViewHolder runs once per card, so the listener is removed before it is added.
        // This keeps a single registration of the same instance on the grid however many cards are
        // created. A parent that is not a BaseGridView gets no selection tracking, only focus
        // tracking.
        if (parent instanceof BaseGridView) {
            ((BaseGridView) parent).removeOnChildViewHolderSelectedListener(selection);
            ((BaseGridView) parent).addOnChildViewHolderSelectedListener(selection);
        }
        // The card is inflated with the parent for layout params but not attached; the grid
        // attaches it itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.hero_item, parent, false);
        // Each holder gets its own view model for its whole life, and bind and unbind only swap
        // the item inside it.
        final VideoItemViewModel viewModel = new VideoItemViewModel(resourceRepository);
        // The view model is kept as the view's tag, which is how onBindViewHolder,
        // onUnbindViewHolder and the selection listener find it from the view alone.
        view.setTag(viewModel);
        // Gaining focus attaches the card to the controller and marks it selected. Losing focus
        // only clears the selected state and leaves the controller as it was.
        view.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) viewModel.attachPlayer(controller);
            viewModel.setSelected(hasFocus);
        });
        // A click is handled entirely by the view model's releasePlayer.
        view.setOnClickListener(v -> viewModel.releasePlayer());
        return new Presenter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(Presenter.ViewHolder viewHolder, Object item) {
        View view = viewHolder.view;
        // The cast relies on onCreateViewHolder having put a VideoItemViewModel in the tag of
        // every view it made.
        VideoItemViewModel viewModel = (VideoItemViewModel) view.getTag();
        // An item of any other type is bound as null, so the view model holds no item for it.
        viewModel.setItem(item instanceof VideoItem ? (VideoItem) item : null);
        ((TextView) view.findViewById(R.id.heroTitle)).setText(viewModel.getTitle());
        ((TextView) view.findViewById(R.id.heroDescription)).setText(viewModel.getDescription());
        ImageView image = view.findViewById(R.id.heroImage);
        // The placeholder is set first, so a recycled card never keeps the previous item's image.
        // It is also what stays shown when no load is started below.
        image.setImageDrawable(viewModel.getPlaceholderDrawable());
        if (viewModel.getFormattedDate() != null) {
            Glide.with(image).load(viewModel.getFormattedDate()).placeholder(viewModel.getPlaceholderDrawable()).into(image);
        }
    }

    /**
     * Clearing the item on unbind lets the recycled card drop its reference until it is bound
     * again.
     */
    @Override
    public void onUnbindViewHolder(Presenter.ViewHolder viewHolder) {
        ((VideoItemViewModel) viewHolder.view.getTag()).setItem(null);
    }
}
