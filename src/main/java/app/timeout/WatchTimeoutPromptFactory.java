/*
 * Stateless Dagger factory for WatchTimeoutPrompt: every get or newInstance call returns a new
 * prompt. The factory itself is a singleton created lazily by the nested holder class when
 * getInstance is first called.
 */
package app.timeout;

import dagger.internal.Factory;

public final class WatchTimeoutPromptFactory implements Factory<WatchTimeoutPrompt> {
    @Override
    public WatchTimeoutPrompt get() {
        return newInstance();
    }
    
    public static WatchTimeoutPromptFactory getInstance() {
        return WatchTimeoutPromptFactory.WatchTimeoutPromptFactoryHolder.getInstance();
    }
    
    public static WatchTimeoutPrompt newInstance() {
        return new WatchTimeoutPrompt();
    }
    
    private static final class WatchTimeoutPromptFactoryHolder {
        private static final WatchTimeoutPromptFactory INSTANCE = new WatchTimeoutPromptFactory();
        
        static WatchTimeoutPromptFactory getInstance() {
            return INSTANCE;
        }
    }
}
