/*
 * Builds an AnalyticsTracker as a dynamic proxy whose handler adds one formatted string per
 * interface call to calls, which tests then compare against expected lists.
 */
package com.renvivex.commonui.testing;

import analytics.tracking.AnalyticsTracker;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** An AnalyticsTracker that records each call as "method(arg, arg…)". */
public final class RecordingAnalytics {
    public final List<String> calls = new ArrayList<>();
    public final AnalyticsTracker tracker = (AnalyticsTracker) Proxy.newProxyInstance(
            AnalyticsTracker.class.getClassLoader(), new Class<?>[]{AnalyticsTracker.class},
            (proxy, method, args) -> {
                // Calls declared on Object, such as toString or equals, run on this
                // RecordingAnalytics object and are not recorded.
                if (method.getDeclaringClass() == Object.class) return method.invoke(this, args);
                // A call with no arguments gets a null args array and records as "name()";
                // otherwise Arrays.toString brackets become parentheses, so track("home", 3)
                // records "track(home, 3)".
                calls.add(method.getName() + (args == null ? "()" : Arrays.toString(args).replace('[', '(').replace(']', ')')));
                return method.getReturnType() == String.class ? "" : null;
            });
}
