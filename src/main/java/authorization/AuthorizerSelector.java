/*
 * Chooses the Authorizer that gates playback of a VideoItem from its restriction flag, its source
 * tags and which of two sign-in stores holds credentials. selectAuthorizer is the only public
 * entry. Unrestricted or untagged items pass at once. For restricted items, the tags are filtered
 * to signed-in sources, sorted with the access source first, and mapped to one authorizer or a
 * chain. Per-source authorizers are built lazily once and reused, while a chain is built fresh for
 * each call.
 */
package authorization;

import app.access.AccessApiClient;
import app.auth2.PassAuthFlow;
import app.channel.items.RepositoryRegistry;
import app.video.item.VideoItem;

import auth.AuthTokenStore;

import kotlin.Lazy;
import kotlin.LazyKt;

import kotlin.collections.CollectionsKt;

import accessauth.AccessAuthorizer;

import keys.KeyPairSource;

import mvpd.MvpdAuthStore;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Intrinsics;

import passapi.PassApiClient;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Deque;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public final class AuthorizerSelector {

    private final MvpdAuthStore passSettings;

    private final AuthTokenStore accessSettings;

    private final AccessApiClient accessApiClient;
    private final KeyPairSource keyRing;

    private final PassApiClient passApiClient;

    private final ParamountFirstComparator comparator;

    /**
     * Built on the first getValue by the constructor's function and kept afterwards; the next four
     * Lazy fields follow the same pattern.
     */
    private final Lazy accessAuthorizer;

    private final  Lazy passApiAuthorizer;

    private final Lazy unknownSourceAuthorizer;

    private final  Lazy completeAuthorizer;

    private final Lazy noSourceAuthorizer;

    private final RepositoryRegistry daoRegistry;

    public AuthorizerSelector(MvpdAuthStore passSettings, AuthTokenStore accessSettings, AccessApiClient accessApiClient, RepositoryRegistry daoRegistry, KeyPairSource keyRing, PassApiClient passApiClient) {
        this.passSettings = passSettings;
        this.accessSettings = accessSettings;
        this.accessApiClient = accessApiClient;
        this.daoRegistry = daoRegistry;
        this.keyRing = keyRing;
        this.passApiClient = passApiClient;

        Function0 accessAuthorizeFunction = new Function0() {
            public final AccessAuthorizer invoke() {
                return new AccessAuthorizer(getAccessSettings(AuthorizerSelector.this), getAccessApiClient(AuthorizerSelector.this));
            }

        };
        accessAuthorizer = LazyKt.lazy(accessAuthorizeFunction);

        Function0 passApiAuthorizerFunction = new Function0() {
            public final PassAuthFlow invoke() {
                return new PassAuthFlow(getPassSettings(AuthorizerSelector.this), getPassApiClient(AuthorizerSelector.this), getDaoRegistry(AuthorizerSelector.this), getKeyRing(AuthorizerSelector.this));
            }
        };
        passApiAuthorizer = LazyKt.lazy(passApiAuthorizerFunction);

        unknownSourceAuthorizer = LazyKt.lazy(UnknownSourceAuthorizerFactory.instance);
        completeAuthorizer = LazyKt.lazy(CompleteAuthorizerFactory.instance);
        noSourceAuthorizer = LazyKt.lazy(NoSourceAuthorizerFactory.instance);

        comparator = new ParamountFirstComparator();
    }

    /**
     * These static accessors let the anonymous factory functions in the constructor read the
     * selector's private fields.
     */
    public static final AccessApiClient getAccessApiClient(AuthorizerSelector selector) {
        return selector.accessApiClient;
    }

    public static final AuthTokenStore getAccessSettings(AuthorizerSelector selector) {
        return selector.accessSettings;
    }

    public static final RepositoryRegistry getDaoRegistry(AuthorizerSelector selector) {
        return selector.daoRegistry;
    }

    public static final KeyPairSource getKeyRing(AuthorizerSelector selector) {
        return selector.keyRing;
    }

    public static final PassApiClient getPassApiClient(AuthorizerSelector selector) {
        return selector.passApiClient;
    }

    public static final MvpdAuthStore getPassSettings(AuthorizerSelector selector) {
        return selector.passSettings;
    }

    private final AccessAuthorizer getAccessAuthorizer() {
        return (AccessAuthorizer)this.accessAuthorizer.getValue();
    }

    private final PassAuthFlow getPassApiAuthorizer() {
        return (PassAuthFlow)this.passApiAuthorizer.getValue();
    }

    private final NoSourceAuthorizer getNoSourceAuthorizer() {
        return (NoSourceAuthorizer)this.noSourceAuthorizer.getValue();
    }

    private final CompleteAuthorizer getCompleteAuthorizer() {
        return (CompleteAuthorizer)this.completeAuthorizer.getValue();
    }

    private final UnknownSourceAuthorizer getUnknownSourceAuthorizer() {
        return (UnknownSourceAuthorizer)this.unknownSourceAuthorizer.getValue();
    }

    // keeps only the sources the user is signed into, paramountplus first
    private final List<String> filterSources(VideoItem videoItem) {

        Iterable sources = (Iterable)videoItem.getTags();
        Collection matched = (Collection)(new ArrayList());
        Iterator iterator = sources.iterator();

        while(iterator.hasNext()) {
            Object element = iterator.next();
            String source = (String)element;
            boolean signedIn;
            // A tag is kept only when the store behind it has credentials. The tag sent to the
            // access authorizer needs saved tokens, and the tag sent to the pass flow needs an
            // authenticated pass store. Any other tag is dropped, while duplicate tags stay.
            if(accessSettings.hasAuthTokens() && Intrinsics.areEqual(source, "paramountplus")) {
                signedIn = true;
            }  else
            {
                if(passSettings.isAuthenticated() && Intrinsics.areEqual(source, "adobe")) {
                    signedIn = true;
                } else {
                    signedIn = false;
                }
            }

            if(signedIn) {
              matched.add(element);
            }
        }
        // sortedWith is stable, so only entries holding the access tag move forward: with both
        // stores signed in, tags [pass, access] become [access, pass].
        return (List)CollectionsKt.sortedWith((Iterable)((List)matched), (Comparator)this.comparator);
    }

    private final Authorizer authorizerFor(String source) {
        // Matching is exact and case-sensitive; a string equal to neither tag gets the
        // unknown-source authorizer, whose Completable fails.
        return (Authorizer)(Intrinsics.areEqual(source, "paramountplus")? this.getAccessAuthorizer(): (Intrinsics.areEqual(source ,"adobe") ? (Authorizer)this.getPassApiAuthorizer(): (Authorizer)this.getUnknownSourceAuthorizer()));
    }

    private final Authorizer composeAuthorizers(List<String> sources) {
        Iterable sourceIterable = (Iterable)sources;
        // One authorizer per source, in sorted order; the list is presized to the source count.
        Collection authorizers = (Collection)(new ArrayList(CollectionsKt.collectionSizeOrDefault(sourceIterable, 10)));
        Iterator iterator = sourceIterable.iterator();

       while(iterator.hasNext()) {
            Object item = iterator.next();
            String source = (String)item;
            Authorizer authorizer = this.authorizerFor(source);
            authorizers.add(authorizer);
       }

       // A new deque per call matters because the chain pops authorizers while it runs; sharing
       // one would let one playback attempt use up another's authorizers.
       return (Authorizer)(new ChainedAuthorizer((Deque)(new LinkedList((Collection)((List)authorizers)))));
    }


    public final Authorizer selectAuthorizer(VideoItem videoItem) {
        Intrinsics.checkNotNullParameter(videoItem,"videoItem");

        // Unrestricted items, and restricted items with no tags, skip all source checks and get
        // the completing authorizer.
        if (videoItem.isRestricted() && !videoItem.getTags().isEmpty()) {

            List matchedSources = this.filterSources(videoItem);

            // Tags are present but none is signed in, so this returns the authorizer that fails
            // with a not-signed-in error.
            if (matchedSources.isEmpty()) {
                return this.getNoSourceAuthorizer();
            } else if (videoItem.getTags().size() == 1) {
                return this.authorizerFor((String)matchedSources.get(0));
            } else {
                return this.composeAuthorizers(matchedSources);
            }
        } else {
            return this.getCompleteAuthorizer();
        }
    }
}
