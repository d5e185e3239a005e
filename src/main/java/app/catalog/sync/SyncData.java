/*
 * Immutable pair of a stored Page entity and the TransformResult computed for it, with value
 * semantics. Both parts must be non-null at construction, and equals compares both. hashCode
 * combines them as page hash times 31 plus result hash, so equal instances also hash alike. They
 * can therefore serve as map keys or set members, as long as the parts' own equals and hashCode
 * agree.
 */
package app.catalog.sync;

import com.renvivex.common.data.entities.page.Page;

import app.transform.TransformResult;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class SyncData {

    @NotNull
    private final Page page;

    @NotNull
    private final TransformResult transformResult;

    public SyncData(@NotNull Page page, @NotNull TransformResult transformResult) {
        Intrinsics.checkNotNullParameter(page, "page");
        Intrinsics.checkNotNullParameter(transformResult, "transformResult");
        this.page = page;
        this.transformResult = transformResult;
    }

    @NotNull
    public final Page getPage() {
        return this.page;
    }

    @NotNull
    public final TransformResult getTransformResult() {
        return this.transformResult;
    }

    public boolean equals(@Nullable Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof SyncData)) {
            return false;
        }
        SyncData syncData = (SyncData) other;
        if (!Intrinsics.areEqual(this.page, syncData.page)) {
            return false;
        }
        return Intrinsics.areEqual(this.transformResult, syncData.transformResult);
    }

    public int hashCode() {
        return (this.page.hashCode() * 31) + this.transformResult.hashCode();
    }

    @NotNull
    public String toString() {
        Page page = this.page;
        TransformResult transformResult = this.transformResult;
        return "SyncData(page=" + page + ", transformResult=" + transformResult + ")";
    }
}
