// Stand-in for the Belsario cast SDK's command callback (SDK not served).
package tv.belsario.utils;

public interface ICommandCallback<T> {
    void onSuccess(T result);

    void onFailure(BelsarioError error);
}
