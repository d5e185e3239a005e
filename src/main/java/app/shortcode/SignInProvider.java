package app.shortcode;

import org.jetbrains.annotations.NotNull;

import java.util.List;

/**
 *Base class for creating a [SignInSession] for a list of providers.
 */
public abstract class SignInProvider {
    /**
     * In ShortCodeSignInProvider the returned session requests nothing until start is called.
     */
    @NotNull
    public abstract SignInSession createSession(@NotNull List<String> providers);
}
