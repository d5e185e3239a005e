/*
 * Abstract base for row presenters built on RowLayoutPresenter that stores the row layout type
 * given at construction.
 */
package app.tv.presenters;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public abstract class BaseRowPresenter extends RowLayoutPresenter {

    private final String rowLayoutType;

    public BaseRowPresenter(final @NotNull String rowLayoutType) {
        // Parent's default-argument constructor.
        super();
        // Throws at once if the layout type is null.
        Intrinsics.checkNotNullParameter(rowLayoutType, "rowLayoutType");
        this.rowLayoutType = rowLayoutType;
    }
}
