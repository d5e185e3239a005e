package analytics.tracking;

public final class ResourceIds {
    public static final int primaryResId = 2131951649;
    public static final int secondaryResId = 2131952056;
}
