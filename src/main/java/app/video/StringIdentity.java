/*
 * Identity function on String held in one INSTANCE; VideoViewModel maps the pending title through
 * it before filtering out repeated values.
 */
package app.video;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

final class StringIdentity extends Lambda<String> implements Function1<String, String> {
    public static final StringIdentity INSTANCE = new StringIdentity();

    StringIdentity() {
        super(1);
    }

    @Override
    public final String invoke(String p1) {
        return p1;
    }
}
