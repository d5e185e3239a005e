/*
 * Holds one literal int id plus aliases of the generated R transition resources for page, rows and
 * state changes.
 */
package app.resources2;

public final class StringIds {
    public static final int stringIdA = 2132148242;
    public static final int page_transition = com.caldelin.ott.R.transition.page_transition;
    public static final int rowsTransition = com.caldelin.ott.R.transition.rows_transition;
    public static final int stateTransition = com.caldelin.ott.R.transition.state_transition;
}
