// Stand-in for the Belsario cast SDK's command base (SDK not served): execute runs the action.
package tv.belsario.utils;

public abstract class Command<T> {
    protected abstract void action(ICommandCallback<T> callback);

    public void execute(ICommandCallback<T> callback) {
        action(callback);
    }
}
