/*
 * Identity function on String held in one INSTANCE; VideoViewModel maps the pending countdown text
 * through it, then drops values equal to the previous one.
 */
package app.video;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

final class StringIdentityMapper extends Lambda<String> implements Function1<String, String> {
    public static final StringIdentityMapper INSTANCE = new StringIdentityMapper();

    StringIdentityMapper() {
        super(1);
    }

    @Override
    public final String invoke(String p1) {
        return p1;
    }
}
