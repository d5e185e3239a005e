package deps

/**
 * The application graph as handed to code outside the application class.
 */
interface Dependencies

interface DependenciesProvider {
    fun provideDependencies(): Dependencies
}
