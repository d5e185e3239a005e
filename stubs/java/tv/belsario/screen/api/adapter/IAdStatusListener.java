// Stand-in for the Belsario cast SDK's ad status listener (SDK not served).
package tv.belsario.screen.api.adapter;

public interface IAdStatusListener {
    void onAdStart(String adId);

    void onAdCompleted();
}
