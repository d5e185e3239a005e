/*
 * Lets an implementing object hand out the AppComponent used for injection.
 */
package app.di2

interface ComponentProvider {
    val component: AppComponent
}
