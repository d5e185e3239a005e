/*
 * Orders source strings so that those containing the access source tag as a case-sensitive
 * substring come first; two strings on the same side compare as 0.
 */
package authorization;

import java.util.Comparator;

import kotlin.text.StringsKt;

public final  class ParamountFirstComparator implements Comparator<String> {

    @Override
    public int compare(String a, String b) {
        if(StringsKt.contains(a,"paramountplus", false) && !StringsKt.contains(b,"paramountplus", false)) {
            return -1;
        }
        else if(StringsKt.contains(b,"paramountplus", false) && !StringsKt.contains(a,"paramountplus", false)) {
            return 1;
        } else {
            return 0;
        }
    }
}
