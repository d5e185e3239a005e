// Stand-in for the Belsario cast SDK's custom event message (SDK not served).
package tv.belsario.screen.api.messages;

public class CustomEvent {
}
